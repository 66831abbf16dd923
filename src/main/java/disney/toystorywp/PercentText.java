package disney.toystorywp;

import valrarix._engine30.BitmapText;
import valrarix._engine30.RenderState;
import valrarix._engine30.ThingManager;
import valrarix._engine30.SceneObject;
import valrarix._engine30.Vector3;

/**
 * Text that fades out when touched and fades back in on the next touch.
 *
 */
public class PercentText extends SceneObject {
	//States for idle, faded out, fading out and fading in.
	private final static int IDLE = 0;
	/**
	 * Values out of order: FADING is 2 and FADEOUT is 1. The switch relies on these names, not on
	 * the numbers.
	 */
	private final static int FADING = 2;
	private final static int FADEOUT = 1;
	private final static int FADEIN = 3;
	
	private float stateStartTime = 0;
	private int state = 0;
	
	private float alpha = 1;
	
	private BitmapText material;
	
	/**
	 * Create a new counter text instance.  The text is set up for
	 * use as a world-space object. 
	 */
	public PercentText() {
		//Plane 2x2, tint shader, invisible texture.
		this.meshName = "plane_2x2";
		this.shaderName = "tint";
		this.textureName = "invisible";
		
		this.material = ToyStoryScene.counterFont;
		
		this.touchEnabled = true;
		this.touchRadius = 0.15f;
		this.touchOffset = new Vector3(0, 0, 1.5f);
		
		this.renderHook = new PercentTextRenderState(this, this);
	}
	
	/**
	 * Convenience to add a single percentage text object to a scene.
	 * 
	 * @param p The place to add it.
	 * @param force Replace an existing one if true.
	 */
	public static void addPercentText(ThingManager p, boolean force) {
		String id = "pctext";
		// This keeps at most one text object with the tag "pctext". With force set, the existing
		// one is replaced.
		if (p.countByName(id) == 0 || force) {
			p.removeByName(id);
			PercentText text = new PercentText();
			text.position.set(-5.9f, 31.2f, 12.55f);
			text.rotation.set(0, 0, 1, 10.8f);
			
			text.name = id;
			p.add(text);
		}
	}
	
	@Override
	public void update(float timeDelta) {
		super.update(timeDelta);
		
		float complete;
		
		switch (this.state) {
		case FADING:
			//Fading out
			complete = (this.age - this.stateStartTime) / 0.5f;
			if (complete >= 1) {
				this.state = FADEOUT;
				this.alpha = 0;
			}
			else {
				this.alpha = 1 - complete;
			}
			break;
		case FADEOUT:
			//Fade out done, stay out.
			this.alpha = 0;
			break;
		case FADEIN:
			//Fading in
			complete = (this.age - this.stateStartTime) / 0.5f;
			if (complete >= 1) {
				this.state = IDLE;
				this.alpha = 1;
			}
			else {
				this.alpha = complete;
			}
			break;
		default:
			this.alpha = 1;
			break;
		}
	}
	
	@Override
	protected void onTouch(float x, float y, float strength, int index) {
		// Only touches of pointer 0 toggle the fade. Touches made while a fade is running are
		// ignored.
		if (index == 0) {
			//Start fading out if idle, or fading in if faded out.
			if (this.state == IDLE) {
				this.stateStartTime = this.age;
				this.state = FADING;
			}
			else if (this.state == FADEOUT) {
				this.stateStartTime = this.age;
				this.state = FADEIN;
			}
		}
	}
	
	@Override
	public void render(RenderState r) {
		super.render(r);
		
		// The color is fixed at red 76/255 with full green. Alpha carries the fade.
		this.material.setColor((float)76 / 255, 1.0f, 0, this.alpha);
		this.material.draw(r, this.position.x, this.position.y, this.position.z, this.rotation, true);
	}
}
