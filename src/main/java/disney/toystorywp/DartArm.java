/*
 * Draws a first-person arm fixed beside the camera that throws a Dart into the scene, with at most
 * ten counted throws per calendar day. throwDart checks a cooldown and the attempt count stored in
 * WallpaperStore, restarts the arm animation and adds a new Dart. render keeps that dart in the
 * hand by following a mesh tag, and update releases it at 85% progress and aims it at the board.
 * The arm disables itself when its animation completes.
 */
package disney.toystorywp;

import valrarix._engine30.FrameAnimation;
import valrarix._engine30.DebugLog;
import valrarix._engine30.MeshTag;
import valrarix._engine30.Quaternion;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;
import valrarix._engine30.Vector3;

import java.util.Calendar;

public class DartArm extends SceneObject {
    static final Vector3 tintColor = new Vector3(0.5F, 0.5F, 1F);
    public Quaternion tint;
    /**
     * Age at the last throw. Starting at 4 means the first throw needs an age above 6.
     */
    private float elapsed;
    private Dart dartThrow;
    private final ToyStoryScene camera;
    private final WallpaperStore boardData;
    /**
     * Mesh tag interpolated per frame to place the dart in the hand.
     */
    private MeshTag armNode;

    public DartArm(RenderState state, ToyStoryScene camera, WallpaperStore board) {
        tint = new Quaternion(0.4F,0.4F,0.4F, 1F);
        elapsed = 4F;
        dartThrow = null;
        this.camera = camera;
        boardData = board;
        name = "arm";
        animation = new FrameAnimation(0, 20, 1.1F, false);
        // Starts at full progress so update keeps the arm disabled until the first throw.
        animation.setProgress(1.0F);
        armNode = state.meshes.getMesh("andyarm_02").getTag("ch_andy_m_f00_ta");

        scale = new Vector3(0.0065F, 0.0065F, 0.0065F);
        renderHook = new DartArmTintHook(this, this);
    }

    public void throwDart() {
        // Two-second cooldown: a throw at age 10 allows the next one once age passes 12.
        if(elapsed < age - 2.0F) {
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

                // Stored attempts count only on the same year, month and day. Otherwise, and
                // always in debug mode, attempts stays 0.
                if(attemptTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR) &&
                        attemptTime.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH) &&
                        attemptTime.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH))
                {
                    attempts = storedAttempts;
                }
            }

            // Ten throws per day. Debug mode never increments the count, so it has no limit.
            if(attempts < 10) {
                elapsed = age;
                animation.reset();
                dartThrow = new Dart(boardData, debugMode);
                scene.add(dartThrow);
                if(!debugMode) {
                    ++attempts;
                    boardData.setDartboardAttempts(attempts);
                    // Saves this throw's time so the next call can compare calendar days.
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
        // Progress at 1 or above hides the arm, 0.85 up to 1 is the release window, and anything
        // lower shows the arm.
        if(animation.getProgress() >= 1.0F) {
            enabled = false;
        } else if(animation.getProgress() >= 0.85F) {
            // Release the dart from the hand position
            if(dartThrow != null) {
                Vector3 dartPos = new Vector3();
                // Applies the same transform as render: tag position, scale, Z rotation by
                // rotation.w, then the arm position. Clearing dartThrow afterwards limits the
                // release to once per throw.
                armNode.interpolate(dartPos, animation.getFrame(), animation.getNextFrame(), animation.getBlend());
                dartPos.scale(scale.x, scale.y, scale.z);
                dartPos.rotateZ(rotation.w);
                dartPos.add(position);
                dartThrow.position.copyFrom(dartPos);
                dartThrow.aimAtBoard();
                dartThrow = null;
            }
        } else {
            enabled = true;
        }
    }

    @Override
    public void render(RenderState state) {
        // Follows the camera each frame, offset by -0.5 in x and 0.5 in y, and turned 90 past the
        // view angle.
        position.copyFrom(state.getCamera().getPosition());
        position.add(-0.5F, 0.5F, 0.0F);
        rotation.w = state.getCamera().getViewTransform().angle() + 90F;

        // Keep the held dart in the hand
        if(dartThrow != null) {
            // Writes directly into the dart's position, so the dart moves with the hand until
            // release.
            armNode.interpolate(dartThrow.position, animation.getFrame(), animation.getNextFrame(), animation.getBlend());
            dartThrow.position.scale(scale.x, scale.y, scale.z);
            dartThrow.position.rotateZ(rotation.w);
            dartThrow.position.add(position);
        }

        drawMesh(state, "andyarm_02", "arm", "tint_shade_anim", animation, renderHook);
    }
}
