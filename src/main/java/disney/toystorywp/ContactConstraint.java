package disney.toystorywp;

/**
 * A pooled contact constraint that pairs a convex body with a PairedDistanceJoint plane; flipped
 * records which body holds which role.
 */
public class ContactConstraint extends a.b.a.a.l
{
    private boolean flipped;

    private a.b.a.c.s contact;
    private boolean contactValid;

    private final a.b.c.l sweep = new a.b.c.l();
    
    private final b.a.a_2 tmpTransform = new b.a.a_2();
    private final b.a.h tmpA = new b.a.h();
    private final b.a.h tmpB = new b.a.h();
    private final b.a.h tmpC = new b.a.h();

    @Override
    public void a()
    {
        // A contact is released only if this object created it in init.
        if (contact != null && contactValid)
        {
            a_3.a(contact);
            contact = null;
        }
    }

    @Override
    public void a(a.b.a.b.e bodyA, a.b.a.b.e bodyB, a.b.a.a.p ctx, a.b.a.b.r out)
    {
        if (contact != null)
        {
            out.a(contact);

            // flipped says whether bodyB is the convex shape.
            a.b.a.b.e convexBody = flipped ? bodyB : bodyA;
            a.b.a.b.e planeBody = flipped ? bodyA : bodyB;
            a.b.a.d.i collA = (a.b.a.d.i)convexBody.f();
            // The cast throws unless the plane body's shape is a PairedDistanceJoint.
            PairedDistanceJoint planeShape = (PairedDistanceJoint)planeBody.f();

            // deepest point of the convex shape along the negated plane normal
            convexBody.a(sweep);
            tmpTransform.a(sweep.a_3);
            
            planeShape.a(tmpB);
            tmpC.d(tmpB);
            
            tmpTransform.a(tmpC);
            collA.b(tmpC, tmpA);
            sweep.a(tmpA);

            // depth
            float d = tmpB.a(tmpA) - planeShape.g();
            // A point is added only when the depth is below the threshold.
            if (d < a.b.b_2.d())
            {
                // Moves the point back along the normal by the depth, onto the plane surface.
                tmpA.a -= tmpB.a * d;
                tmpA.b_3 -= tmpB.b_3 * d;
                tmpA.c -= tmpB.c * d;
                out.a(tmpB, tmpA, d);
            }

            // refresh contacts of an owned manifold
            if (contactValid && contact.c() != 0)
            {
                out.a();
            }
        }
    }

    @Override
    public float b(a.b.a.b.e bodyA, a.b.a.b.e bodyB, a.b.a.a.p ctx, a.b.a.b.r out)
    {
        // Always returns 1.
        return 1;
    }

    public void init(a.b.a.c.s contact, a.b.a.a.m manifold, a.b.a.b.e bodyA, a.b.a.b.e bodyB, boolean flipped)
    {
        // Called again on every reuse from the pool, so all state is reset here.
        super.a(manifold);

        contactValid = false;
        this.contact = contact;
        this.flipped = flipped;

        a.b.a.b.e convexBody = flipped ? bodyB : bodyA;
        a.b.a.b.e planeBody = flipped ? bodyA : bodyB;

        // A contact is created only when none was passed in and the pair passes the a_3.b check;
        // only in that case is it marked as owned.
        if (this.contact == null && a_3.b(convexBody, planeBody))
        {
            this.contact = a_3.a((Object) convexBody, (Object) planeBody);
            contactValid = true;
        }
    }

    @Override
    public void a(a.b.d.i drain)
    {
        if (contact != null && contactValid)
        {
            drain.add(contact);
        }
    }
}
