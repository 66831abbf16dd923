package disney.toystorywp;

import valrarix._engine30.AnimationPlayer;
import valrarix._engine30.DebugLog;
import valrarix._engine30.MeshTag;
import valrarix._engine30.Quaternion;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;
import valrarix._engine30.Vector3;

import java.util.Calendar;

public class DartArm extends SceneObject {
    static final Vector3 tintColor = Vector3.of(0.5F, 0.5F, 1F);
    public Quaternion tint;
    private float elapsed;
    private Dart dartThrow;
    private final ToyStoryScene camera;
    private final WallpaperStore boardData;
    private MeshTag armNode;

    public DartArm(RenderState state, ToyStoryScene camera, WallpaperStore board) {
        tint = new Quaternion(0.4F,0.4F,0.4F, 1F);
        elapsed = 4F;
        dartThrow = null;
        this.camera = camera;
        boardData = board;
        objectType = "arm";
        animation = new AnimationPlayer(0, 20, 1.1F, false);
        animation.setProgress(1.0F);
        armNode = state.spriteBatch.getModel("andyarm_02").getTag("ch_andy_m_f00_ta");

        scale = new Vector3(0.0065F, 0.0065F, 0.0065F);
        renderAdditions = new DartArmTintHook(this, this);
    }

    public void throwDart() {
        if(elapsed < time - 2.0F) {
            int attempts = 0;
            int storedAttempts = boardData.getDartboardAttempts();
            long lastAttempt = boardData.getDartboardLastAttempt();
            long currentTimeMillis = System.currentTimeMillis();
            boolean debugMode = camera.isDebugMode();

            // Attempts only count for the day of the last attempt
            if(!debugMode) {
                Calendar attemptTime = Calendar.getInstance();
                attemptTime.setTimeInMillis(lastAttempt);

                Calendar currentTime = Calendar.getInstance();
                currentTime.setTimeInMillis(currentTimeMillis);

                if(attemptTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR) &&
                        attemptTime.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH) &&
                        attemptTime.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH))
                {
                    attempts = storedAttempts;
                }
            }

            if(attempts < 10) {
                elapsed = time;
                animation.reset();
                dartThrow = new Dart(boardData, debugMode);
                world.add(dartThrow);
                if(!debugMode) {
                    ++attempts;
                    boardData.setDartboardAttempts(attempts);
                    boardData.setLastAttempt(currentTimeMillis);
                }
            } else {
                DebugLog.log("DARTBORD: too many attempts, last attempt at [" + lastAttempt + "]");
            }
        }
    }

    @Override
    public void update(float f) {
        super.update(f);
        if(animation.getProgress() >= 1.0F) {
            hidden = true;
        } else if(animation.getProgress() >= 0.85F) {
            // Release the dart from the hand position
            if(dartThrow != null) {
                Vector3 dartPos = new Vector3();
                armNode.interpolate(dartPos, animation.getFrame(), animation.getNextFrame(), animation.getBlend());
                dartPos.scale(scale.x, scale.y, scale.z);
                dartPos.rotate(rotation.angle);
                dartPos.add(position);
                dartThrow.position.set(dartPos);
                dartThrow.aimAtBoard();
                dartThrow = null;
            }
        } else {
            hidden = false;
        }
    }

    @Override
    public void render(RenderState state) {
        position.set(state.getCamera().getPosition());
        position.offset(-0.5F, 0.5F, 0.0F);
        rotation.angle = state.getCamera().getViewTransform().getHeading() + 90F;

        // Keep the held dart in the hand
        if(dartThrow != null) {
            armNode.interpolate(dartThrow.position, animation.getFrame(), animation.getNextFrame(), animation.getBlend());
            dartThrow.position.scale(scale.x, scale.y, scale.z);
            dartThrow.position.rotate(rotation.angle);
            dartThrow.position.add(position);
        }

        drawModel(state, "andyarm_02", "arm", "tint_shade_anim", animation, renderAdditions);
    }
}
