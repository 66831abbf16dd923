package disney.toystorywp;

/**
 * Hands out ContactConstraints from a pool, so constraints are reused rather than allocated every
 * time.
 */
public class ContactConstraintFactory extends a.b.a.b.a_2
{
    private final a.b.d.j contactPool = a.b.d.j.a(ContactConstraint.class);

    @Override
    public a.b.a.a.l a(a.b.a.a.m manifold, a.b.a.b.e a, a.b.a.b.e b)
    {
        ContactConstraint c = (ContactConstraint)contactPool.a();
        // The a_3 flag decides whether the bodies are treated as flipped.
        if (!a_3)
        {
            c.init(null, manifold, a, b, false);
        }
        else
        {
            c.init(null, manifold, a, b, true);
        }
        return c;
    }

    @Override
    public void a(a.b.a.a.l constraint)
    {
        // Returns the constraint to the pool; it must be a ContactConstraint.
        contactPool.a((ContactConstraint)constraint);
    }
}
