package disney.toystorywp;

/**
 * Only the overrides shown here are defined; everything else is inherited unchanged.
 */
public class PairedDistanceJoint extends a.b.a.d.q {

	public PairedDistanceJoint(b.a.h anchor1, float dist) {
		super(anchor1, dist);
	}

	@Override
	public void a(a.b.c.l sweep, b.a.h radius1, b.a.h radius3) {
		radius1.a((b.a.d)a_3);
		radius3.a((b.a.d)c);
	}

	/**
	 * Copies a_3 into f1 and c into f2.
	 */
	public void applyForces(b.a.h f1, b.a.h f2) {
		a_3.a((b.a.d)f1);
		c.a((b.a.d)f2);
	}
}
