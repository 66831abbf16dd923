package disney.toystorywp;

import valrarix._engine30.Matrix4;
import valrarix._engine30.MeshObject;
import valrarix._engine30.Vector3;

/**
 * Physics-driven ball: a rigid body simulated in its own world, with gravity steered by the sensor
 * tilt and its pose copied back to the mesh each frame.
 */
public class LuxoBallScene extends MeshObject {
   static final Vector3 cameraOffset = new Vector3(500.0F, 400.0F, 750.0F);
   /**
    * Static scratch objects are shared by every instance, so two balls updating at once would
    * overwrite each other's values.
    */
   private static final a.b.c.l luxoBallModel = new a.b.c.l();
   private static final b.a.h offsetVector = new b.a.h();
   static final b.a.b_2 tempMatrix = new b.a.b_2();
   static final Matrix4 modelBuffer = new Matrix4();
   private float lightTimer;
   Matrix4 modelMatrix = new Matrix4();
   Vector3 position = new Vector3();
   b.a.c rotation;
   private Vector3 basePosition = new Vector3();
   private Vector3 tiltAngles = new Vector3();
   private Vector3 tiltRate = new Vector3();
   /**
    * Starts straight down along -Z; update() replaces it every frame from the tilt vector.
    */
   private final b.a.h gravity = new b.a.h(0.0F, 0.0F, -24.516624F);
   private boolean awake;
   private final ToyStoryScene sensor;
   private final a.b.b.b_2 world;
   private final a.b.b.h ballBody;
   private final a.b.b.h restBody;

   public LuxoBallScene(float x, float y, float z, boolean awake, ToyStoryScene sensor) {
      super();
      this.rotation = new b.a.c();
      // Held false until the hulls are built so the rest hull is added at most once, below.
      this.awake = false;
      this.meshName = "a_luxoball";
      this.textureName = "atlas3";
      this.shaderName = "tint_shade";
      this.basePosition.set(x, y, z);
      // The physics body works in offsets from basePosition; update() adds basePosition back when
      // placing the mesh.
      this.location.setFrom(this.basePosition);
      this.orientation.setAxisAngle(0.5F, 0.5F, 0.5F, 90.0F);
      this.orientation.refresh();
      this.shadowEnabled = true;
      this.shadowSize = 0.2F;
      this.renderHook = new ScenePreRender(this, this);
      this.sensor = sensor;
      CollisionConfiguration collisionConfig = new CollisionConfiguration(this);
      a.b.a.b.c dispatcher = new a.b.a.b.c(collisionConfig);
      b.a.h worldMin = new b.a.h(-10.0F, -5.0F, 0.0F);
      b.a.h worldMax = new b.a.h(10.0F, 5.0F, 20.0F);
      a.b.a.a.a_2 broadphase = new a.b.a.a.a_2(worldMin, worldMax);
      a.b.b.a.k solver = new a.b.b.a.k();
      this.world = new a.b.b.b_2(dispatcher, broadphase, solver, collisionConfig);
      this.world.a(this.gravity);
      // The box is 20 x 10 x 20, so it spans x -10..10, y -5..5 and z 0..20, matching the
      // broadphase bounds above.
      this.buildWalls(20.0F, 10.0F, 20.0F);
      luxoBallModel.a();
      a.b.c.e renderState = new a.b.c.e(luxoBallModel);
      this.ballBody = new a.b.b.h(0.0425F, renderState, null);
      this.ballBody.a(0.85F);
      this.ballBody.b(0.3F);
      this.ballBody.a(0.02F, 0.01F);
      this.ballBody.a(4);
      a.b.a.d.c shapeBase = new a.b.a.d.p(1.0F);
      this.ballBody.a(shapeBase);
      shapeBase.a(0.0425F, offsetVector);
      this.ballBody.a(0.0425F, offsetVector);
      this.ballBody.v();
      this.ballBody.a(luxoBallModel);
      // The ball starts 5 units above the floor in body space.
      luxoBallModel.b.a(0.0F, 0.0F, 5.0F);
      this.ballBody.b(luxoBallModel);
      this.world.b(this.ballBody);
      // Built but not added here; it joins the world only while awake.
      this.restBody = this.createBottomHull();
      this.addHullFront();
      this.addHullRight();
      this.addHullLeft();
      this.addHullBase();
      this.awake = awake;
      if (this.awake) {
         this.world.b(this.restBody);
      }

   }

   // Encloses the play area with six static planes, each bounded to a slab 20 units thick.
   private void buildWalls(float width, float depth, float height) {
      float halfWidth = 0.5F * width;
      float halfDepth = 0.5F * depth;
      b.a.h normal = new b.a.h();
      b.a.h min = new b.a.h();
      b.a.h max = new b.a.h();
      normal.a(1.0F, 0.0F, 0.0F);
      min.a(-halfWidth - 20.0F, -halfDepth, 0.0F);
      max.a(-halfWidth, halfDepth, height);
      this.addWallPlane(normal, -halfWidth, min, max);
      normal.a(-1.0F, 0.0F, 0.0F);
      min.a(halfWidth, -halfDepth, 0.0F);
      max.a(halfWidth + 20.0F, halfDepth, height);
      this.addWallPlane(normal, -halfWidth, min, max);
      normal.a(0.0F, 1.0F, 0.0F);
      min.a(-halfWidth, -halfDepth - 20.0F, 0.0F);
      max.a(halfWidth, -halfDepth, height);
      this.addWallPlane(normal, -halfDepth, min, max);
      normal.a(0.0F, -1.0F, 0.0F);
      min.a(-halfWidth, halfDepth, 0.0F);
      max.a(halfWidth, halfDepth + 20.0F, height);
      this.addWallPlane(normal, -halfDepth, min, max);
      normal.a(0.0F, 0.0F, 1.0F);
      min.a(-halfWidth, -halfDepth, -20.0F);
      max.a(halfWidth, halfDepth, 0.0F);
      this.addWallPlane(normal, 0.0F, min, max);
      normal.a(0.0F, 0.0F, -1.0F);
      min.a(-halfWidth, -halfDepth, height);
      max.a(halfWidth, halfDepth, height + 20.0F);
      this.addWallPlane(normal, -height, min, max);
   }

   /**
    * Distance is passed as given, so the sign convention belongs to WallPlaneShape; for example, a
    * width of 20 gives -10 for both side walls.
    */
   private void addWallPlane(b.a.h normal, float distance, b.a.h min, b.a.h max) {
      WallPlaneShape wallShape = new WallPlaneShape(normal, distance);
      wallShape.setBounds(min, max);
      a.b.c.l transform = new a.b.c.l();
      transform.a();
      a.b.c.e renderState = new a.b.c.e(transform);
      a.b.b.h rigidBody = new a.b.b.h(0.0F, renderState, wallShape, new b.a.h());
      rigidBody.b(0.9F);
      rigidBody.a(0.65F);
      this.world.b(rigidBody);
   }

   private void addHullFront() {
      a.b.c.l transform = new a.b.c.l();
      transform.a();
      a.b.c.e renderState = new a.b.c.e(transform);
      a.b.a.d.g hullShape = new a.b.a.d.g(8);
      hullShape.a(0, new b.a.h(-2.3222F, 3.3808F, 3.3701F));
      hullShape.a(1, new b.a.h(3.0025F, 4.4544F, 3.3701F));
      hullShape.a(2, new b.a.h(2.4512F, 6.1955F, 3.3701F));
      hullShape.a(3, new b.a.h(-2.5979F, 5.3105F, 3.3701F));
      hullShape.a(4, new b.a.h(-2.3222F, 3.3808F, 0.0F));
      hullShape.a(5, new b.a.h(3.0025F, 4.4544F, 0.0F));
      hullShape.a(6, new b.a.h(2.4512F, 6.1955F, 0.0F));
      hullShape.a(7, new b.a.h(-2.5979F, 5.3105F, 0.0F));
      a.b.b.h hullBody = new a.b.b.h(0.0F, renderState, hullShape, new b.a.h());
      hullBody.a(0.65F);
      hullBody.b(0.9F);
      this.world.b(hullBody);
   }

   private void addHullRight() {
      a.b.c.l transform = new a.b.c.l();
      transform.a();
      a.b.c.e renderState = new a.b.c.e(transform);
      a.b.a.d.g hullShape = new a.b.a.d.g(8);
      hullShape.a(0, new b.a.h(6.6994F, 2.8451F, 1.5803F));
      hullShape.a(1, new b.a.h(5.6339F, 2.8451F, 1.5803F));
      hullShape.a(2, new b.a.h(6.6994F, 4.8299F, 1.5803F));
      hullShape.a(3, new b.a.h(5.6339F, 4.8299F, 1.5803F));
      hullShape.a(4, new b.a.h(6.6994F, 2.8451F, 0.0F));
      hullShape.a(5, new b.a.h(5.6339F, 2.8451F, 0.0F));
      hullShape.a(6, new b.a.h(6.6994F, 4.8299F, 0.0F));
      hullShape.a(7, new b.a.h(5.6339F, 4.8299F, 0.0F));
      a.b.b.h hullBody = new a.b.b.h(0.0F, renderState, hullShape, new b.a.h());
      hullBody.a(0.65F);
      hullBody.b(0.9F);
      this.world.b(hullBody);
   }

   private void addHullLeft() {
      a.b.c.l transform = new a.b.c.l();
      transform.a();
      a.b.c.e renderState = new a.b.c.e(transform);
      a.b.a.d.g hullShape = new a.b.a.d.g(8);
      hullShape.a(0, new b.a.h(-5.1677F, 3.0331F, 2.2071F));
      hullShape.a(1, new b.a.h(-6.5675F, 3.0331F, 2.2071F));
      hullShape.a(2, new b.a.h(-5.1677F, 4.9971F, 2.2071F));
      hullShape.a(3, new b.a.h(-6.5675F, 4.9971F, 2.2071F));
      hullShape.a(4, new b.a.h(-5.1677F, 3.0331F, 0.0F));
      hullShape.a(5, new b.a.h(-6.5675F, 3.0331F, 0.0F));
      hullShape.a(6, new b.a.h(-5.1677F, 4.9971F, 0.0F));
      hullShape.a(7, new b.a.h(-6.5675F, 4.9971F, 0.0F));
      a.b.b.h hullBody = new a.b.b.h(0.0F, renderState, hullShape, new b.a.h());
      hullBody.a(0.65F);
      hullBody.b(0.9F);
      this.world.b(hullBody);
   }

   private void addHullBase() {
      a.b.c.l transform = new a.b.c.l();
      transform.a();
      a.b.c.e renderState = new a.b.c.e(transform);
      a.b.a.d.g hullShape = new a.b.a.d.g(10);
      hullShape.a(0, new b.a.h(-8.0718F, -4.9951F, 1.2878F));
      hullShape.a(1, new b.a.h(-5.2931F, -4.9951F, 0.4521F));
      hullShape.a(2, new b.a.h(-8.0718F, 0.2544F, 1.2878F));
      hullShape.a(3, new b.a.h(-5.2931F, 0.2544F, 0.4521F));
      hullShape.a(4, new b.a.h(-6.7974F, -4.9951F, 1.2878F));
      hullShape.a(5, new b.a.h(-6.7974F, 0.2544F, 1.2878F));
      hullShape.a(6, new b.a.h(-8.0718F, -4.9951F, -2.0F));
      hullShape.a(7, new b.a.h(-5.2931F, -4.9951F, -2.0F));
      hullShape.a(8, new b.a.h(-8.0718F, 0.2544F, -2.0F));
      hullShape.a(9, new b.a.h(-5.2931F, 0.2544F, -2.0F));
      a.b.b.h hullBody = new a.b.b.h(0.0F, renderState, hullShape, new b.a.h());
      hullBody.a(0.65F);
      hullBody.b(0.9F);
      this.world.b(hullBody);
   }

   /**
    * Unlike the other hulls, this one is returned rather than added, so setAwake can add and
    * remove it.
    */
   private a.b.b.h createBottomHull() {
      a.b.c.l transform = new a.b.c.l();
      transform.a();
      a.b.c.e renderState = new a.b.c.e(transform);
      a.b.a.d.g hullShape = new a.b.a.d.g(8);
      hullShape.a(0, new b.a.h(5.7131F, -2.7097F, 4.2F));
      hullShape.a(1, new b.a.h(7.5671F, -2.7097F, 4.2F));
      hullShape.a(2, new b.a.h(7.5671F, -5.0F, 4.2F));
      hullShape.a(3, new b.a.h(5.7131F, -5.0F, 4.2F));
      hullShape.a(4, new b.a.h(5.7131F, -2.7097F, 0.0F));
      hullShape.a(5, new b.a.h(7.5671F, -2.7097F, 0.0F));
      hullShape.a(6, new b.a.h(7.5671F, -5.0F, 0.0F));
      hullShape.a(7, new b.a.h(5.7131F, -5.0F, 0.0F));
      a.b.b.h hullBody = new a.b.b.h(0.0F, renderState, hullShape, new b.a.h());
      hullBody.a(0.65F);
      hullBody.b(0.9F);
      return hullBody;
   }

   @Override
   public void update(float delta) {
      super.update(delta);
      this.sensor.getTouchPosition(this.tiltAngles);
      this.tiltAngles.normalize();
      // For a unit vector, asin(y) is the tilt in degrees; for example, y = -1 gives -90.
      float angle = (float)Math.toDegrees(Math.asin((double)this.tiltAngles.y));
      // keep gravity pointing at least 45 degrees downward
      if (angle > -45.0F) {
         // Sets y to about -0.7071; renormalising then shifts it when x or z are nonzero, so the
         // limit is approximate.
         this.tiltAngles.y = (float)Math.sin(Math.toRadians(-45.0D));
         this.tiltAngles.normalize();
      }

      // Scales the unit tilt to the same magnitude as the initial gravity.
      this.tiltAngles.scale(24.516624F);
      // Axes are remapped: sensor (x, y, z) becomes physics (x, -z, y), so sensor y drives the
      // vertical axis.
      this.gravity.a(this.tiltAngles.x * 1.0F, -this.tiltAngles.z * 1.0F, this.tiltAngles.y * 1.0F);
      this.world.a(this.gravity);
      this.sensor.getTouchOffset(this.tiltRate);
      // Touch offset uses the same axis remap, scaled by 1.5, and is applied to the ball as a push
      // each frame.
      offsetVector.a(this.tiltRate.x * 1.0F * 1.5F, -this.tiltRate.z * 1.0F * 1.5F, this.tiltRate.y * 1.0F * 1.5F);
      this.ballBody.d(offsetVector);
      // Steps the world by delta, with 4 passed as the step limit.
      this.world.a(delta, 4);
      if (this.lightTimer > 0.0F) {
         // an upward kick only on the first step after a tap
         if (this.lightTimer >= 3.0F) {
            offsetVector.a(0.0F, 0.0F, 25.0F);
            this.ballBody.d(offsetVector);
         }

         this.lightTimer -= delta;
      }

      this.ballBody.a(luxoBallModel);
      // Converts the body position back to scene space by adding the fixed base.
      float ballX = luxoBallModel.b.a / 1.0F + this.basePosition.x;
      float ballY = luxoBallModel.b.b_3 / 1.0F + this.basePosition.y;
      float ballZ = luxoBallModel.b.c / 1.0F + this.basePosition.z;
      this.location.set(ballX, ballY, ballZ);
      luxoBallModel.a(this.rotation);
   }

   @Override
   protected void onTouch(float x, float y, float z, int action) {
      super.onTouch(x, y, z, action);
      // Taps are ignored until the 3-second timer runs out.
      if (this.lightTimer <= 0.0F) {
         this.lightTimer = 3.0F;
      }

   }

   /**
    * Always resets the ball to 5 units above its base and refreshes the body, even when the awake
    * state is unchanged.
    */
   public void setAwake(boolean awake) {
      this.location.setFrom(this.basePosition);
      this.ballBody.v();
      this.ballBody.a(luxoBallModel);
      luxoBallModel.b.a(0.0F, 0.0F, 5.0F);
      this.ballBody.b(luxoBallModel);
      // Only a change adds or removes the rest hull, so it is never added twice.
      if (awake != this.awake) {
         this.awake = awake;
         if (this.awake) {
            this.world.b(this.restBody);
         } else {
            this.world.a(this.restBody);
         }
      }

   }
}
