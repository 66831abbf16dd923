/*
 * Simulates a ball in a JBullet rigid-body world. Each update turns sensor gravity and linear
 * acceleration into world gravity and a push on the ball, steps the simulation, and copies the
 * ball's position (offset by basePosition) and its orientation into the scene object. The world
 * holds six bounded wall planes and four static hulls, plus a fifth hull only while awake. A tap
 * arms a countdown whose first frame adds an upward kick.
 */
package disney.toystorywp;

import com.bulletphysics.collision.broadphase.AxisSweep3;
import com.bulletphysics.collision.dispatch.CollisionDispatcher;
import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.ConvexHullShape;
import com.bulletphysics.collision.shapes.SphereShape;
import com.bulletphysics.dynamics.DiscreteDynamicsWorld;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.Transform;
import com.bulletphysics.util.ObjectArrayList;
import javax.vecmath.Matrix4f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;
import valrarix._engine30.Matrix4;
import valrarix._engine30.SceneObject;
import valrarix._engine30.Vector3;

public class LuxoBallScene extends SceneObject {
   /**
    * Fixed point that ScenePreRender moves into object space to get the light direction uniform.
    */
   static final Vector3 cameraOffset = new Vector3(500.0F, 400.0F, 750.0F);
   /**
    * These static fields are scratch objects shared by every instance and overwritten on each use.
    */
   private static final Transform ballTransform = new Transform();
   private static final Vector3f scratchVector = new Vector3f();
   static final Matrix4f tempMatrix = new Matrix4f();
   static final Matrix4 modelBuffer = new Matrix4();
   /**
    * Counts down from 3 after a tap, and taps are ignored while it is above zero.
    */
   private float kickTimer;
   Matrix4 modelMatrix = new Matrix4();
   Vector3 lightDirection = new Vector3();
   /**
    * Physics orientation of the ball, refreshed each update; it shadows the inherited rotation
    * that the constructor sets.
    */
   Quat4f rotation;
   /**
    * Scene position of the physics origin, to which the ball's physics coordinates are added.
    */
   private Vector3 basePosition = new Vector3();
   private Vector3 tiltAngles = new Vector3();
   private Vector3 tiltRate = new Vector3();
   /**
    * World gravity, rewritten in place each update from the sensor.
    */
   private final Vector3f gravity = new Vector3f(0.0F, 0.0F, -24.516624F);
   private boolean awake;
   private final ToyStoryScene sensor;
   private final DiscreteDynamicsWorld world;
   private final RigidBody ballBody;
   /**
    * The one hull that setAwake adds or removes; the other hulls stay in the world for the
    * object's lifetime.
    */
   private final RigidBody restBody;

   public LuxoBallScene(float x, float y, float z, boolean awake, ToyStoryScene sensor) {
      super();
      this.rotation = new Quat4f();
      this.awake = false;
      this.meshName = "a_luxoball";
      this.textureName = "atlas3";
      this.shaderName = "tint_shade";
      this.basePosition.set(x, y, z);
      this.position.copyFrom(this.basePosition);
      super.rotation.set(0.5F, 0.5F, 0.5F, 90.0F);
      this.touchEnabled = true;
      this.touchRadius = 0.2F;
      this.renderHook = new ScenePreRender(this, this);
      this.sensor = sensor;
      CollisionConfiguration collisionConfig = new CollisionConfiguration(this);
      CollisionDispatcher dispatcher = new CollisionDispatcher(collisionConfig);
      Vector3f worldMin = new Vector3f(-10.0F, -5.0F, 0.0F);
      Vector3f worldMax = new Vector3f(10.0F, 5.0F, 20.0F);
      AxisSweep3 broadphase = new AxisSweep3(worldMin, worldMax);
      SequentialImpulseConstraintSolver solver = new SequentialImpulseConstraintSolver();
      this.world = new DiscreteDynamicsWorld(dispatcher, broadphase, solver, collisionConfig);
      this.world.setGravity(this.gravity);
      // With width 20, depth 10 and height 20, the planes sit at x = ±10, y = ±5, z = 0 and z =
      // 20, which are the faces of the broadphase box above.
      this.buildWalls(20.0F, 10.0F, 20.0F);
      ballTransform.setIdentity();
      DefaultMotionState motionState = new DefaultMotionState(ballTransform);
      // The ball starts without a shape. The sphere is attached next and its inertia is computed
      // from the same 0.0425 mass before setMassProps, so mass and inertia agree.
      this.ballBody = new RigidBody(0.0425F, motionState, null);
      this.ballBody.setRestitution(0.85F);
      this.ballBody.setFriction(0.3F);
      this.ballBody.setDamping(0.02F, 0.01F);
      this.ballBody.setActivationState(4);
      CollisionShape ballShape = new SphereShape(1.0F);
      this.ballBody.setCollisionShape(ballShape);
      ballShape.calculateLocalInertia(0.0425F, scratchVector);
      this.ballBody.setMassProps(0.0425F, scratchVector);
      this.ballBody.clearForces();
      // The ball is placed 5 units above the floor at the centre of the box, and setAwake repeats
      // these steps to reset it.
      this.ballBody.getWorldTransform(ballTransform);
      ballTransform.origin.set(0.0F, 0.0F, 5.0F);
      this.ballBody.setWorldTransform(ballTransform);
      this.world.addRigidBody(this.ballBody);
      // Built here, but added to the world only when the object starts awake.
      this.restBody = this.createBottomHull();
      this.addHullFront();
      this.addHullRight();
      this.addHullLeft();
      this.addHullBase();
      this.awake = awake;
      if (this.awake) {
         this.world.addRigidBody(this.restBody);
      }

   }

   // Encloses the play area with six static planes, each bounded to a slab 20 units thick.
   private void buildWalls(float width, float depth, float height) {
      float halfWidth = 0.5F * width;
      float halfDepth = 0.5F * depth;
      Vector3f normal = new Vector3f();
      Vector3f min = new Vector3f();
      Vector3f max = new Vector3f();
      normal.set(1.0F, 0.0F, 0.0F);
      // Each plane is n·p = distance with n pointing into the box. Normal (1,0,0) with -10 puts a
      // wall at x = -10, and (-1,0,0) with -10 puts one at x = 10; each slab lies just outside the
      // box.
      min.set(-halfWidth - 20.0F, -halfDepth, 0.0F);
      max.set(-halfWidth, halfDepth, height);
      this.addWallPlane(normal, -halfWidth, min, max);
      normal.set(-1.0F, 0.0F, 0.0F);
      min.set(halfWidth, -halfDepth, 0.0F);
      max.set(halfWidth + 20.0F, halfDepth, height);
      this.addWallPlane(normal, -halfWidth, min, max);
      normal.set(0.0F, 1.0F, 0.0F);
      min.set(-halfWidth, -halfDepth - 20.0F, 0.0F);
      max.set(halfWidth, -halfDepth, height);
      this.addWallPlane(normal, -halfDepth, min, max);
      normal.set(0.0F, -1.0F, 0.0F);
      min.set(-halfWidth, halfDepth, 0.0F);
      max.set(halfWidth, halfDepth + 20.0F, height);
      this.addWallPlane(normal, -halfDepth, min, max);
      normal.set(0.0F, 0.0F, 1.0F);
      min.set(-halfWidth, -halfDepth, -20.0F);
      max.set(halfWidth, halfDepth, 0.0F);
      // Floor at z = 0 and ceiling at z = height, with their slabs below and above the box.
      this.addWallPlane(normal, 0.0F, min, max);
      normal.set(0.0F, 0.0F, -1.0F);
      min.set(-halfWidth, -halfDepth, height);
      max.set(halfWidth, halfDepth, height + 20.0F);
      this.addWallPlane(normal, -height, min, max);
   }

   /**
    * Each wall is a zero-mass, and so static, body at the identity transform, so its shape alone
    * carries the plane and its bounds.
    */
   private void addWallPlane(Vector3f normal, float distance, Vector3f min, Vector3f max) {
      WallPlaneShape wallShape = new WallPlaneShape(normal, distance);
      wallShape.setBounds(min, max);
      Transform transform = new Transform();
      transform.setIdentity();
      DefaultMotionState motionState = new DefaultMotionState(transform);
      RigidBody rigidBody = new RigidBody(0.0F, motionState, wallShape, new Vector3f());
      rigidBody.setFriction(0.9F);
      rigidBody.setRestitution(0.65F);
      this.world.addRigidBody(rigidBody);
   }

   /**
    * Static prism whose top outline is the four points at z 3.3701 and whose base is the same
    * outline on the floor.
    */
   private void addHullFront() {
      Transform transform = new Transform();
      transform.setIdentity();
      DefaultMotionState motionState = new DefaultMotionState(transform);
      ObjectArrayList<Vector3f> hullPoints = new ObjectArrayList<Vector3f>(8);
      hullPoints.add(new Vector3f(-2.3222F, 3.3808F, 3.3701F));
      hullPoints.add(new Vector3f(3.0025F, 4.4544F, 3.3701F));
      hullPoints.add(new Vector3f(2.4512F, 6.1955F, 3.3701F));
      hullPoints.add(new Vector3f(-2.5979F, 5.3105F, 3.3701F));
      hullPoints.add(new Vector3f(-2.3222F, 3.3808F, 0.0F));
      hullPoints.add(new Vector3f(3.0025F, 4.4544F, 0.0F));
      hullPoints.add(new Vector3f(2.4512F, 6.1955F, 0.0F));
      hullPoints.add(new Vector3f(-2.5979F, 5.3105F, 0.0F));
      RigidBody hullBody = new RigidBody(0.0F, motionState, new ConvexHullShape(hullPoints), new Vector3f());
      hullBody.setRestitution(0.65F);
      hullBody.setFriction(0.9F);
      this.world.addRigidBody(hullBody);
   }

   /**
    * Static box from x 5.63 to 6.70 and y 2.85 to 4.83, rising 1.58 from the floor.
    */
   private void addHullRight() {
      Transform transform = new Transform();
      transform.setIdentity();
      DefaultMotionState motionState = new DefaultMotionState(transform);
      ObjectArrayList<Vector3f> hullPoints = new ObjectArrayList<Vector3f>(8);
      hullPoints.add(new Vector3f(6.6994F, 2.8451F, 1.5803F));
      hullPoints.add(new Vector3f(5.6339F, 2.8451F, 1.5803F));
      hullPoints.add(new Vector3f(6.6994F, 4.8299F, 1.5803F));
      hullPoints.add(new Vector3f(5.6339F, 4.8299F, 1.5803F));
      hullPoints.add(new Vector3f(6.6994F, 2.8451F, 0.0F));
      hullPoints.add(new Vector3f(5.6339F, 2.8451F, 0.0F));
      hullPoints.add(new Vector3f(6.6994F, 4.8299F, 0.0F));
      hullPoints.add(new Vector3f(5.6339F, 4.8299F, 0.0F));
      RigidBody hullBody = new RigidBody(0.0F, motionState, new ConvexHullShape(hullPoints), new Vector3f());
      hullBody.setRestitution(0.65F);
      hullBody.setFriction(0.9F);
      this.world.addRigidBody(hullBody);
   }

   /**
    * Static box from x -6.57 to -5.17 and y 3.03 to 5.00, rising 2.21 from the floor.
    */
   private void addHullLeft() {
      Transform transform = new Transform();
      transform.setIdentity();
      DefaultMotionState motionState = new DefaultMotionState(transform);
      ObjectArrayList<Vector3f> hullPoints = new ObjectArrayList<Vector3f>(8);
      hullPoints.add(new Vector3f(-5.1677F, 3.0331F, 2.2071F));
      hullPoints.add(new Vector3f(-6.5675F, 3.0331F, 2.2071F));
      hullPoints.add(new Vector3f(-5.1677F, 4.9971F, 2.2071F));
      hullPoints.add(new Vector3f(-6.5675F, 4.9971F, 2.2071F));
      hullPoints.add(new Vector3f(-5.1677F, 3.0331F, 0.0F));
      hullPoints.add(new Vector3f(-6.5675F, 3.0331F, 0.0F));
      hullPoints.add(new Vector3f(-5.1677F, 4.9971F, 0.0F));
      hullPoints.add(new Vector3f(-6.5675F, 4.9971F, 0.0F));
      RigidBody hullBody = new RigidBody(0.0F, motionState, new ConvexHullShape(hullPoints), new Vector3f());
      hullBody.setRestitution(0.65F);
      hullBody.setFriction(0.9F);
      this.world.addRigidBody(hullBody);
   }

   /**
    * Static hull over y -5.00 to 0.25. Its top is flat at z 1.29 from x -8.07 to -6.80, then
    * slopes down to 0.45 at x -5.29, and its base sits 2 units below the floor.
    */
   private void addHullBase() {
      Transform transform = new Transform();
      transform.setIdentity();
      DefaultMotionState motionState = new DefaultMotionState(transform);
      ObjectArrayList<Vector3f> hullPoints = new ObjectArrayList<Vector3f>(10);
      hullPoints.add(new Vector3f(-8.0718F, -4.9951F, 1.2878F));
      hullPoints.add(new Vector3f(-5.2931F, -4.9951F, 0.4521F));
      hullPoints.add(new Vector3f(-8.0718F, 0.2544F, 1.2878F));
      hullPoints.add(new Vector3f(-5.2931F, 0.2544F, 0.4521F));
      hullPoints.add(new Vector3f(-6.7974F, -4.9951F, 1.2878F));
      hullPoints.add(new Vector3f(-6.7974F, 0.2544F, 1.2878F));
      hullPoints.add(new Vector3f(-8.0718F, -4.9951F, -2.0F));
      hullPoints.add(new Vector3f(-5.2931F, -4.9951F, -2.0F));
      hullPoints.add(new Vector3f(-8.0718F, 0.2544F, -2.0F));
      hullPoints.add(new Vector3f(-5.2931F, 0.2544F, -2.0F));
      RigidBody hullBody = new RigidBody(0.0F, motionState, new ConvexHullShape(hullPoints), new Vector3f());
      hullBody.setRestitution(0.65F);
      hullBody.setFriction(0.9F);
      this.world.addRigidBody(hullBody);
   }

   /**
    * Builds the optional hull, a box from x 5.71 to 7.57 and y -5.00 to -2.71 that rises 4.2
    * against the y = -5 wall. Unlike the other hull methods, it does not add the body to the
    * world.
    */
   private RigidBody createBottomHull() {
      Transform transform = new Transform();
      transform.setIdentity();
      DefaultMotionState motionState = new DefaultMotionState(transform);
      ObjectArrayList<Vector3f> hullPoints = new ObjectArrayList<Vector3f>(8);
      hullPoints.add(new Vector3f(5.7131F, -2.7097F, 4.2F));
      hullPoints.add(new Vector3f(7.5671F, -2.7097F, 4.2F));
      hullPoints.add(new Vector3f(7.5671F, -5.0F, 4.2F));
      hullPoints.add(new Vector3f(5.7131F, -5.0F, 4.2F));
      hullPoints.add(new Vector3f(5.7131F, -2.7097F, 0.0F));
      hullPoints.add(new Vector3f(7.5671F, -2.7097F, 0.0F));
      hullPoints.add(new Vector3f(7.5671F, -5.0F, 0.0F));
      hullPoints.add(new Vector3f(5.7131F, -5.0F, 0.0F));
      RigidBody hullBody = new RigidBody(0.0F, motionState, new ConvexHullShape(hullPoints), new Vector3f());
      hullBody.setRestitution(0.65F);
      hullBody.setFriction(0.9F);
      return hullBody;
   }

   @Override
   public void update(float delta) {
      super.update(delta);
      // Sensor gravity supplies only a direction; it is normalized before its y component is read
      // as the sine of the tilt.
      this.sensor.getGravity(this.tiltAngles);
      this.tiltAngles.normalize();
      float angle = (float)Math.toDegrees(Math.asin(this.tiltAngles.y));
      // keep gravity pointing at least 45 degrees downward
      if (angle > -45.0F) {
         // Only y is replaced. A reading of (1, 0, 0) has angle 0, so y becomes about -0.707 and
         // the vector renormalizes to about (0.816, -0.577, 0).
         this.tiltAngles.y = (float)Math.sin(Math.toRadians(-45.0D));
         this.tiltAngles.normalize();
      }

      // Scaled to the magnitude of the initial gravity, then remapped so that sensor x, -z and y
      // become world x, y and z. Because the clamped sensor y becomes world z, gravity's z is
      // negative for any non-zero reading.
      this.tiltAngles.scale(24.516624F);
      this.gravity.set(this.tiltAngles.x, -this.tiltAngles.z, this.tiltAngles.y);
      this.world.setGravity(this.gravity);
      this.sensor.getLinearAcceleration(this.tiltRate);
      // Linear acceleration uses the same axis remap, scaled by 1.5, and is applied to the ball as a push
      // each frame.
      scratchVector.set(this.tiltRate.x * 1.5F, -this.tiltRate.z * 1.5F, this.tiltRate.y * 1.5F);
      this.ballBody.applyCentralForce(scratchVector);
      this.world.stepSimulation(delta, 4);
      if (this.kickTimer > 0.0F) {
         // an upward kick only on the first step after a tap
         if (this.kickTimer >= 3.0F) {
            // The kick is added after this frame's step, so it is not part of the step just taken.
            scratchVector.set(0.0F, 0.0F, 25.0F);
            this.ballBody.applyCentralForce(scratchVector);
         }

         this.kickTimer -= delta;
      }

      this.ballBody.getWorldTransform(ballTransform);
      // Physics coordinates are relative to basePosition: a base of (1, 2, 3) with the ball at its
      // start (0, 0, 5) places the object at (1, 2, 8).
      float ballX = ballTransform.origin.x + this.basePosition.x;
      float ballY = ballTransform.origin.y + this.basePosition.y;
      float ballZ = ballTransform.origin.z + this.basePosition.z;
      this.position.set(ballX, ballY, ballZ);
      // Orientation goes to this.rotation, which ScenePreRender turns into the model matrix.
      ballTransform.getRotation(this.rotation);
   }

   @Override
   protected void onTouch(float x, float y, float strength, int index) {
      super.onTouch(x, y, strength, index);
      // A tap arms the kick only when no countdown is running, so repeated taps during one change
      // nothing.
      if (this.kickTimer <= 0.0F) {
         this.kickTimer = 3.0F;
      }

   }

   /**
    * Every call puts the ball back at its start point and clears its forces, even when the awake
    * state is unchanged. restBody is added or removed only on a change, so it is never added
    * twice.
    */
   public void setAwake(boolean awake) {
      this.position.copyFrom(this.basePosition);
      this.ballBody.clearForces();
      this.ballBody.getWorldTransform(ballTransform);
      ballTransform.origin.set(0.0F, 0.0F, 5.0F);
      this.ballBody.setWorldTransform(ballTransform);
      if (awake != this.awake) {
         this.awake = awake;
         if (this.awake) {
            this.world.addRigidBody(this.restBody);
         } else {
            this.world.removeRigidBody(this.restBody);
         }
      }

   }
}
