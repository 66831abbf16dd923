/*
 * Defines the Aliens scene character. It registers its animation clips, installs an idle
 * behaviour, and refreshes its tint from the scene's ambient colour on every update. It can also
 * draw an extra mesh over the base model. BlendRenderHook shades the base draw through the
 * controller, while AliensTintHook is passed only to the extra draw in render. Both tint and shade
 * hold the same ambient colour; update sets them and the hooks read them at draw time.
 */
package disney.toystorywp;

import valrarix._engine30.GL20;
import valrarix._engine30.Quaternion;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.Vector3;

public class AliensCharacter extends AnimatedCharacter {
    /**
     * Shared by both hooks, which send it to uniform slot 46.
     */
    static final Vector3 tintColor = new Vector3(0.5F, 0.5F, 1F);
    private RenderHook overlayHook = null;
    public Quaternion tint = null;
    private String skinName;
    private String animSet;
    private String animName;
    Quaternion shade;

    public AliensCharacter() {
        shaderName = "tint_shade_int";
        skinName = null;
        animSet = null;
        animName = null;
        name = "character";
        touchEnabled = true;
        touchRadius = 0.2F;
        touchOffset = new Vector3(0.0F, 0.0F, 150.25F);
        tint = new Quaternion();
        shade = new Quaternion();
        name = "Aliens";

        renderHook = new BlendRenderHook(this, this);
        overlayHook = new AliensTintHook(this, this);

        // These entry names match keys registered in initAnimSets.
        idleAnimations.add(new AnimationEntry(this, "aliens_idle", 0));
        lookAnimations.add(new AnimationEntry(this, "aliens_blinking", 0));
        lookAnimations.add(new AnimationEntry(this, "aliens_hopping", 0));
        lookAnimations.add(new AnimationEntry(this, "aliens_crane", 0));
        lookAnimations.add(new AnimationEntry(this, "aliens_totem", 0));
        lookAnimations.add(new AnimationEntry(this, "aliens_newtonscradle", 0));
        lookAnimations.add(new AnimationEntry(this, "aliens_glow", 0));
        // Makes idleBehavior the default state without locking. Because currentState starts null,
        // the controller's next update enters it.
        setState(idleBehavior, false);
    }

    @Override
    protected void initAnimSets() {
        super.initAnimSets();
        // Key aliens_idle points at the aliens_blinking mesh with 1 and 0.1 instead of 51 and 5.1.
        // Every other key names its own mesh, and each pairs a count with a tenth of that count.
        animSets.put("aliens_idle", new AnimationSpec("aliens_blinking", "aliens", 0, 1, 0.1F, false, false));
        animSets.put("aliens_blinking", new AnimationSpec("aliens_blinking", "aliens", 0, 51, 5.1F, false, false));
        animSets.put("aliens_hopping", new AnimationSpec("aliens_hopping", "aliens", 0, 54, 5.4F, false, false));
        animSets.put("aliens_crane", new AnimationSpec("aliens_crane", "aliens", 0, 46, 4.6F, false, false));
        animSets.put("aliens_totem", new AnimationSpec("aliens_totem", "aliens", 0, 64, 6.4F, false, false));
        animSets.put("aliens_newtonscradle", new AnimationSpec("aliens_newtonscradle", "aliens", 0, 70, 7F, false, false));
        animSets.put("aliens_glow", new AnimationSpec("aliens_glow", "aliens", 0, 63, 6.3F, false, false));
    }

    @Override
    public void update(float f) {
        super.update(f);

        // Copied every frame so the character follows scene lighting. shade then copies tint, so
        // both hooks send the same value.
        tint.set(ToyStoryScene.ambientColor);
        shade.set(tint);
    }

    @Override
    public void render(RenderState state) {
        super.render(state);
        // The extra draw happens only when animSet is set; it is null after construction.
        if(animSet != null) {
            // Draw the extra model without back-face culling (GL_CULL_FACE)
            GL20.gl.glDisable(2884);
            drawMesh(state, animSet, animName, skinName, animation, overlayHook);
            GL20.gl.glEnable(2884);
        }
    }
}
