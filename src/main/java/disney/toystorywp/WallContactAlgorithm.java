/*
 * Bullet collision algorithm for a convex body against a WallPlaneShape. init records which of the
 * two bodies is the convex one and may create its own manifold. Each step, processCollision finds
 * the convex shape's deepest point toward the plane and adds a contact when it lies within the
 * breaking threshold. destroy and getAllContactManifolds act only on a manifold this object
 * created.
 */
package disney.toystorywp;

import com.bulletphysics.BulletGlobals;
import com.bulletphysics.collision.broadphase.CollisionAlgorithm;
import com.bulletphysics.collision.broadphase.CollisionAlgorithmConstructionInfo;
import com.bulletphysics.collision.broadphase.DispatcherInfo;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.ManifoldResult;
import com.bulletphysics.collision.narrowphase.PersistentManifold;
import com.bulletphysics.collision.shapes.ConvexShape;
import com.bulletphysics.linearmath.Transform;
import com.bulletphysics.util.ObjectArrayList;
import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

/**
 * A pooled collision algorithm that pairs a convex body with a WallPlaneShape plane; flipped
 * records which body holds which role.
 */
public class WallContactAlgorithm extends CollisionAlgorithm
{
    private boolean flipped;

    private PersistentManifold contact;
    /**
     * True only when init created the manifold itself; a manifold passed in is never released or
     * reported here.
     */
    private boolean contactValid;

    private final Transform convexTransform = new Transform();
    
    private final Matrix3f tmpBasis = new Matrix3f();
    private final Vector3f tmpA = new Vector3f();
    private final Vector3f tmpB = new Vector3f();
    private final Vector3f tmpC = new Vector3f();

    @Override
    public void destroy()
    {
        if (contact != null && contactValid)
        {
            dispatcher.releaseManifold(contact);
            contact = null;
        }
    }

    @Override
    public void processCollision(CollisionObject bodyA, CollisionObject bodyB, DispatcherInfo ctx, ManifoldResult out)
    {
        // Without a manifold there is nowhere to write contacts, so the pair is skipped.
        if (contact != null)
        {
            out.setPersistentManifold(contact);

            CollisionObject convexBody = flipped ? bodyB : bodyA;
            CollisionObject planeBody = flipped ? bodyA : bodyB;
            ConvexShape convexShape = (ConvexShape)convexBody.getCollisionShape();
            // The cast throws unless the plane body's shape is a WallPlaneShape.
            WallPlaneShape planeShape = (WallPlaneShape)planeBody.getCollisionShape();

            // deepest point of the convex shape along the negated plane normal
            convexBody.getWorldTransform(convexTransform);
            // The transpose of the rotation is its inverse, so it takes the world-space direction
            // into the convex shape's local space for the support query, and the found point is
            // then moved back to world space.
            tmpBasis.transpose(convexTransform.basis);
            
            planeShape.getPlaneNormal(tmpB);
            tmpC.negate(tmpB);
            
            tmpBasis.transform(tmpC);
            convexShape.localGetSupportingVertex(tmpC, tmpA);
            convexTransform.transform(tmpA);

            // depth
            float d = tmpB.dot(tmpA) - planeShape.getPlaneConstant();
            // d is the signed distance of that point from the plane and is negative when the point
            // is inside. With normal (0,0,1), constant 0 and a support point at z = -0.05, d =
            // -0.05 and a contact is added; at z = 5 none is added.
            if (d < BulletGlobals.getContactBreakingThreshold())
            {
                // Moves the point back along the normal by d so that it lies on the plane surface.
                tmpA.x -= tmpB.x * d;
                tmpA.y -= tmpB.y * d;
                tmpA.z -= tmpB.z * d;
                out.addContactPoint(tmpB, tmpA, d);
            }

            // refresh contacts of an owned manifold
            if (contactValid && contact.getNumContacts() != 0)
            {
                out.refreshContactPoints();
            }
        }
    }

    @Override
    public float calculateTimeOfImpact(CollisionObject bodyA, CollisionObject bodyB, DispatcherInfo ctx, ManifoldResult out)
    {
        // A fixed 1, the full step, so this pair never reports an earlier impact time.
        return 1;
    }

    public void init(PersistentManifold contact, CollisionAlgorithmConstructionInfo info, CollisionObject bodyA, CollisionObject bodyB, boolean flipped)
    {
        super.init(info);

        contactValid = false;
        this.contact = contact;
        this.flipped = flipped;

        CollisionObject convexBody = flipped ? bodyB : bodyA;
        CollisionObject planeBody = flipped ? bodyA : bodyB;

        // A contact is created only when none was passed in and the pair passes the needsCollision check;
        // only in that case is it marked as owned.
        if (this.contact == null && dispatcher.needsCollision(convexBody, planeBody))
        {
            this.contact = dispatcher.getNewManifold(convexBody, planeBody);
            contactValid = true;
        }
    }

    @Override
    public void getAllContactManifolds(ObjectArrayList<PersistentManifold> manifoldArray)
    {
        if (contact != null && contactValid)
        {
            manifoldArray.add(contact);
        }
    }
}
