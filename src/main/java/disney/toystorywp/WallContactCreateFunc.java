package disney.toystorywp;

import com.bulletphysics.collision.broadphase.CollisionAlgorithm;
import com.bulletphysics.collision.broadphase.CollisionAlgorithmConstructionInfo;
import com.bulletphysics.collision.dispatch.CollisionAlgorithmCreateFunc;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.util.ObjectPool;

/**
 * Hands out WallContactAlgorithms from a pool, so algorithms are reused rather than allocated every
 * time.
 */
public class WallContactCreateFunc extends CollisionAlgorithmCreateFunc
{
    private final ObjectPool<WallContactAlgorithm> algorithmPool = ObjectPool.get(WallContactAlgorithm.class);

    @Override
    public CollisionAlgorithm createCollisionAlgorithm(CollisionAlgorithmConstructionInfo info, CollisionObject a, CollisionObject b)
    {
        WallContactAlgorithm c = algorithmPool.get();
        // The swapped flag decides whether the bodies are treated as flipped.
        if (!swapped)
        {
            c.init(null, info, a, b, false);
        }
        else
        {
            c.init(null, info, a, b, true);
        }
        return c;
    }

    @Override
    public void releaseCollisionAlgorithm(CollisionAlgorithm algorithm)
    {
        // Returns the algorithm to the pool; it must be a WallContactAlgorithm.
        algorithmPool.release((WallContactAlgorithm)algorithm);
    }
}
