package disney.toystorywp;

/**
 * Picks the collision algorithm for each pair of proxy types.
 */
class CollisionConfiguration extends a.b.a.b.b_2 {
   final LuxoBallScene owner;
   private final a.b.a.b.a_2 staticFilter;
   private final a.b.a.b.a_2 staticPlaneFilter;
   private final a.b.a.b.a_2 dynamicFilter;
   private final a.b.a.b.a_2 fallbackFilter;

   public CollisionConfiguration(LuxoBallScene owner) {
      super();
      this.owner = owner;
      this.staticFilter = new ContactConstraintFactory();
      this.staticPlaneFilter = new ContactConstraintFactory();
      // used when the plane comes first in the pair
      this.staticPlaneFilter.a_3 = true;
      a.b.a.c.x simplexSolver = new a.b.a.c.x();
      a.b.a.c.h penetrationSolver = new a.b.a.c.h();
      this.dynamicFilter = new a.b.a.b.n(simplexSolver, penetrationSolver);
      this.fallbackFilter = new a.b.a.b.q();
   }

   @Override
   public a.b.a.b.a_2 a(a.b.a.a.h firstType, a.b.a.a.h secondType) {
      a.b.a.b.a_2 filter;
      if (firstType.a() && secondType == a.b.a.a.h.STATIC_PLANE_PROXYTYPE) {
         filter = this.staticFilter;
      } else if (secondType.a() && firstType == a.b.a.a.h.STATIC_PLANE_PROXYTYPE) {
         filter = this.staticPlaneFilter;
      } else if (firstType.a() && secondType.a()) {
         filter = this.dynamicFilter;
      } else {
         filter = this.fallbackFilter;
      }

      return filter;
   }
}
