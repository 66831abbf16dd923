package disney.toystorywp;

import com.bulletphysics.collision.broadphase.BroadphaseNativeType;
import com.bulletphysics.collision.dispatch.CollisionAlgorithmCreateFunc;
import com.bulletphysics.collision.dispatch.ConvexConvexAlgorithm;
import com.bulletphysics.collision.dispatch.EmptyAlgorithm;
import com.bulletphysics.collision.narrowphase.GjkEpaPenetrationDepthSolver;
import com.bulletphysics.collision.narrowphase.VoronoiSimplexSolver;

/**
 * Picks the collision algorithm for each pair of proxy types.
 */
class CollisionConfiguration extends com.bulletphysics.collision.dispatch.CollisionConfiguration {
   final LuxoBallScene owner;
   private final CollisionAlgorithmCreateFunc staticFilter;
   private final CollisionAlgorithmCreateFunc staticPlaneFilter;
   private final CollisionAlgorithmCreateFunc dynamicFilter;
   private final CollisionAlgorithmCreateFunc fallbackFilter;

   public CollisionConfiguration(LuxoBallScene owner) {
      super();
      this.owner = owner;
      this.staticFilter = new ContactConstraintFactory();
      this.staticPlaneFilter = new ContactConstraintFactory();
      // used when the plane comes first in the pair
      this.staticPlaneFilter.swapped = true;
      VoronoiSimplexSolver simplexSolver = new VoronoiSimplexSolver();
      GjkEpaPenetrationDepthSolver penetrationSolver = new GjkEpaPenetrationDepthSolver();
      this.dynamicFilter = new ConvexConvexAlgorithm.CreateFunc(simplexSolver, penetrationSolver);
      this.fallbackFilter = new EmptyAlgorithm.CreateFunc();
   }

   @Override
   public CollisionAlgorithmCreateFunc getCollisionAlgorithmCreateFunc(BroadphaseNativeType firstType, BroadphaseNativeType secondType) {
      CollisionAlgorithmCreateFunc filter;
      if (firstType.isConvex() && secondType == BroadphaseNativeType.STATIC_PLANE_PROXYTYPE) {
         filter = this.staticFilter;
      } else if (secondType.isConvex() && firstType == BroadphaseNativeType.STATIC_PLANE_PROXYTYPE) {
         filter = this.staticPlaneFilter;
      } else if (firstType.isConvex() && secondType.isConvex()) {
         filter = this.dynamicFilter;
      } else {
         filter = this.fallbackFilter;
      }

      return filter;
   }
}
