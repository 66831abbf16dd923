package disney.toystorywp;

import valrarix._engine30.BezierCurve;
import valrarix._engine30.SceneObject;
import valrarix._engine30.Vector3;

/**
 * A dart flying at the dartboard.
 *
 */
public class Dart extends SceneObject {
	//Set when the dart lands close enough to the centre to score.
	private boolean stuck = false;
	//Float to keep track of time spent in the air.
	private float flightTime = 0;
	//Curve to follow.
	private BezierCurve body = null;
	private final boolean quiet;
	private final WallpaperStore store;
	
	/**
	 * Create a new dart instance.  Render matches are set up.
	 * 
	 * @param store Target bank for dropping off points when this dart sticks.
	 * @param quiet If true, no points are awarded when this dart scores.
	 */
	public Dart(WallpaperStore store, boolean quiet) {
		this.store = store;
		this.quiet = quiet;
		// Dart mesh and texture.
		this.meshName = "dart";
		this.textureName = "dart";
		
		this.shaderName = "tint_shade";
		
		this.lifetime = 6;
		this.renderHook = new DartRenderState(this, this);
	}
	
	/**
	 * Throw the dart at the dartboard.  Sets up the initial curve
	 * and animation parameters, to be followed by update.
	 */
	public void aimAtBoard() {
		Dartboard board = (Dartboard)this.scene.findByTag("dartboard");
		
		Vector3 target = new Vector3(board.centroid);
		
		// Pick a random landing spot on the board; a spot close to the centre scores.
		Vector3 otherPoint = new Vector3();
		Dartboard.boardBounds.randomize(otherPoint);
		target.add(otherPoint);
		// Only landing offsets within 0.6 of the centroid score.
		if (otherPoint.length() < 0.6f) {
			this.stuck = true;
		}
		
		// Control point: halfway to the target, raised by one unit.
		Vector3 ctrl = new Vector3(this.position);
		ctrl.add(target);
		ctrl.scale(0.5f);
		ctrl.add(0, 0, 1);
	
		// The curve starts at the dart's own position.
		this.body = new BezierCurve(this.position, target, ctrl);
		
		// Aim angle.
		float aimAngle = Vector3.angleDegrees(target.x - this.position.x, target.y - this.position.y);
		
		this.rotation.set(0, 0, 1, aimAngle);
	}
	
	@Override
	public void update(float timeDelta) {
		if (this.body != null) {
			if (this.flightTime < 1) {
				// A speed of 1.3 makes the flight last about 0.77 seconds. Because flightTime can
				// overshoot 1 on the last step, the end point is then copied exactly.
				this.flightTime += timeDelta * 1.3f;
				this.body.evaluateAt(this.flightTime, this.position);
			}
			else {
				this.position.copyFrom(this.body.getEndPoint());
				if (this.stuck) {
					if (this.quiet == false) {
						ParticleBurst bam = new ParticleBurst(50);
						bam.position.copyFrom(this.position);
						this.scene.add(bam);
						this.store.addPoints(50);
					}
					// Clearing the flag means points are awarded only once per dart.
					this.stuck = false;
				}
			}
		}
		
		super.update(timeDelta);
	}
	
	final static Vector3 tint = new Vector3(0.5f, 0.5f, 1.0f);
}
