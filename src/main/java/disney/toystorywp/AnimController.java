/*
 * Scene object that plays named animation clips and runs a behaviour state machine. requestAnim
 * records a pending clip, and update switches to it only when the running animation may be
 * interrupted, taking texture, mesh and animation from the AnimationSpec map that initAnimSets
 * fills. update also advances currentState and falls back to the default state set by setState
 * when the current state finishes or a lock is released. ControllerRenderHook lets the current
 * state set shader values while drawing, and loadResources hands each spec to the render state.
 */
package disney.toystorywp;

import valrarix._engine30.DebugLog;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;
import valrarix._engine30.Utility;

import java.util.Collection;
import java.util.HashMap;

public class AnimController extends SceneObject {
    protected HashMap animSets = new HashMap();
    /**
     * Name of the loaded clip. requestedFlag holds that clip's looping flag, and when it is true a
     * new request can cut in at once.
     */
    private String requestedName = "";
    private boolean requestedFlag = false;
    private String pendingName = "";
    private boolean pendingFlag = false;
    /**
     * Loop count recorded at the last blocked check; a higher count later means a loop has
     * completed.
     */
    private int frameCount = 0;
    AnimState currentState = null;
    private AnimState defaultState = null;
    private boolean stateLocked = false;

    public AnimController() {
        shaderName = "tint_shade_int";
        renderHook = new ControllerRenderHook(this);
        // Runs inside the constructor, so a subclass override executes before that subclass's own
        // field initialisers.
        initAnimSets();
    }

    protected void initAnimSets() {
        animSets.clear();
    }

    @Override
    public synchronized void update(float f) {
        super.update(f);
        // Switch to the pending anim set once the running animation may be interrupted
        if(!Utility.stringsEqual(requestedName, pendingName) || pendingFlag) {
            // A swap is allowed when nothing is playing, the clip loops, it has finished a loop
            // since the last check (frameCount 0, loop count 1), or it sits on its end frame.
            if(animation == null || requestedFlag || animation.getLoopCount() > frameCount || animation.getFrame() == animation.getEndFrame()) {
                // Cleared first, so an empty or unknown name leaves nothing to draw.
                textureName = "";
                meshName = null;
                animation = null;
                requestedName = pendingName;
                // A forced request is served once; asking again for the same name without the flag
                // does nothing.
                pendingFlag = false;
                if(!Utility.isEmpty(requestedName)) {
                    AnimationSpec animSetSpec = (AnimationSpec) animSets.get(requestedName);
                    if (animSetSpec != null) {
                        textureName = animSetSpec.group;
                        meshName = animSetSpec.name;
                        animation = animSetSpec.animation;
                        requestedFlag = animSetSpec.looping;
                        frameCount = 0;
                        if(animation != null) {
                            // Restarts the animation from the beginning, even when the same clip
                            // was already playing.
                            animation.stop();
                            animation.reset();
                            animation.start();
                        }
                    }
                }
            } else if(animation != null) {
                frameCount = animation.getLoopCount();
            } else {
                frameCount = 0;
            }
        }
        // A state whose update returns true is finished, and the default state is entered again.
        if(currentState != null && currentState.update(f)) {
            currentState = defaultState;
            stateLocked = false;
            if(currentState != null)
                currentState.onEnter();
        }
        // For example, after setState(s, true) the current state keeps running until isReady()
        // returns true, and then s is entered. A null current state switches at once.
        if(currentState != defaultState || stateLocked) if(currentState == null || stateLocked && currentState.isReady()) {
            currentState = defaultState;
            stateLocked = false;
            if(currentState != null)
                currentState.onEnter();
        }
    }
    /**
     * Only records the target; the switch happens in update.
     */
    protected synchronized void setState(AnimState state, boolean flag) {
        defaultState = state;
        stateLocked = flag;
    }

    @Override
    public void render(RenderState state) {
        if(renderHook != null && !(renderHook instanceof ControllerRenderHook)) {
            throw new RuntimeException("Invalid RenderHook!");
        } else {
            super.render(state);
        }
    }

    /**
     * Synchronized with update so the name and flag are read as a pair. A true flag forces a
     * restart even for the same name.
     */
    public synchronized void requestAnim(String name, boolean flag) {
        pendingName = name;
        pendingFlag = flag;
    }

    @Override
    public void loadResources(RenderState state) {
        // Load anim sets
        for (AnimationSpec animSetSpec : (Collection<AnimationSpec>)animSets.values()) {
            DebugLog.log("Reading AnimSet: " + animSetSpec.name + " & " + animSetSpec.group);
            animSetSpec.applyTo(state);
        }
    }
}
