package disney.toystorywp;

import com.bulletphysics.collision.broadphase.CollisionAlgorithm;
import com.bulletphysics.collision.broadphase.CollisionAlgorithmConstructionInfo;
import com.bulletphysics.collision.dispatch.CollisionAlgorithmCreateFunc;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.util.ObjectPool;

/**
 * Hands out ContactConstraints from a pool, so constraints are reused rather than allocated every
 * time.
 */
public class ContactConstraintFactory extends CollisionAlgorithmCreateFunc
{
    private final ObjectPool<ContactConstraint> contactPool = ObjectPool.get(ContactConstraint.class);

    @Override
    public CollisionAlgorithm createCollisionAlgorithm(CollisionAlgorithmConstructionInfo manifold, CollisionObject a, CollisionObject b)
    {
        ContactConstraint c = (ContactConstraint)contactPool.get();
        // The swapped flag decides whether the bodies are treated as flipped.
        if (!swapped)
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
    public void releaseCollisionAlgorithm(CollisionAlgorithm constraint)
    {
        // Returns the constraint to the pool; it must be a ContactConstraint.
        contactPool.release((ContactConstraint)constraint);
    }
}
