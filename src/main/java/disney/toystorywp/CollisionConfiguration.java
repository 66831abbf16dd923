/*
 * Chooses the collision algorithm for each pair of broadphase shape types in the ball's physics
 * world. A convex shape against a static plane uses a wall contact algorithm in either order, and
 * two convex shapes use the convex-convex algorithm. Every other pair gets an algorithm that
 * produces no contacts. The four create funcs are built once and reused for every pair.
 */
package disney.toystorywp;

import com.bulletphysics.collision.broadphase.BroadphaseNativeType;
import com.bulletphysics.collision.dispatch.CollisionAlgorithmCreateFunc;
import com.bulletphysics.collision.dispatch.ConvexConvexAlgorithm;
import com.bulletphysics.collision.dispatch.EmptyAlgorithm;
import com.bulletphysics.collision.narrowphase.GjkEpaPenetrationDepthSolver;
import com.bulletphysics.collision.narrowphase.VoronoiSimplexSolver;

class CollisionConfiguration extends com.bulletphysics.collision.dispatch.CollisionConfiguration {
   final LuxoBallScene owner;
   private final CollisionAlgorithmCreateFunc convexPlaneCreateFunc;
   private final CollisionAlgorithmCreateFunc planeConvexCreateFunc;
   private final CollisionAlgorithmCreateFunc convexConvexCreateFunc;
   private final CollisionAlgorithmCreateFunc emptyCreateFunc;

   public CollisionConfiguration(LuxoBallScene owner) {
      super();
      this.owner = owner;
      this.convexPlaneCreateFunc = new WallContactCreateFunc();
      this.planeConvexCreateFunc = new WallContactCreateFunc();
      // used when the plane comes first in the pair
      this.planeConvexCreateFunc.swapped = true;
      VoronoiSimplexSolver simplexSolver = new VoronoiSimplexSolver();
      GjkEpaPenetrationDepthSolver penetrationSolver = new GjkEpaPenetrationDepthSolver();
      // One simplex solver and one penetration depth solver are built here and handed to the
      // convex-convex create func, which handles the sphere against the convex hulls.
      this.convexConvexCreateFunc = new ConvexConvexAlgorithm.CreateFunc(simplexSolver, penetrationSolver);
      this.emptyCreateFunc = new EmptyAlgorithm.CreateFunc();
   }

   @Override
   public CollisionAlgorithmCreateFunc getCollisionAlgorithmCreateFunc(BroadphaseNativeType firstType, BroadphaseNativeType secondType) {
      CollisionAlgorithmCreateFunc createFunc;
      // The plane checks come before the convex-convex check, so a convex shape against a static
      // plane always gets a wall contact func.
      if (firstType.isConvex() && secondType == BroadphaseNativeType.STATIC_PLANE_PROXYTYPE) {
         createFunc = this.convexPlaneCreateFunc;
      } else if (secondType.isConvex() && firstType == BroadphaseNativeType.STATIC_PLANE_PROXYTYPE) {
         createFunc = this.planeConvexCreateFunc;
      } else if (firstType.isConvex() && secondType.isConvex()) {
         createFunc = this.convexConvexCreateFunc;
      } else {
         createFunc = this.emptyCreateFunc;
      }

      return createFunc;
   }
}
