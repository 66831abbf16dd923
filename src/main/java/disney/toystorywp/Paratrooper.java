/*
 * A touchable toy soldier that starts at a random shared spawn point and is interpolated toward a
 * random tag point over about 10.5 seconds of frame time. On landing it claims that tag slot, then
 * it fades out and frees the slot when it is removed. initSpawns must fill the static spawn list
 * before any soldier is built. A touch scores pickedHeight once and, unless the scene is lite,
 * adds a particle burst. Two render hooks upload the body and chute colours for the two draws.
 */
package disney.toystorywp;

import android.opengl.GLES10;

import valrarix._engine30.FrameAnimation;
import valrarix._engine30.GL20;
import valrarix._engine30.MathUtil;
import valrarix._engine30.Quaternion;
import valrarix._engine30.RandomUtils;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;
import valrarix._engine30.Vector3;

import java.util.ArrayList;

public class Paratrooper extends SceneObject {
	private static float spawnCount = 15;
	
	private static ArrayList spawnPoints = new ArrayList(); 
	
	private static final int[] landingHeights = new int[] { 10, 15, 20, 25, 30 };
	
	static final Vector3 shadeTint = new Vector3(0.5f, 0.5f, 1);
	
	private final ToyStoryScene world;
	private final WallpaperStore store;
		
	/**
	 * The loop runs for i = 0 to 14 although spawnCount is a float, so each call appends fifteen
	 * points and never clears the list. Each point has x in [-20, 20], y in [0, 20] and z fixed at
	 * 25.
	 */
	public static void initSpawns() {
		Vector3 point = new Vector3();
		for (int i = 0; i < spawnCount; i++) {
			point.set(RandomUtils.randomFloat(-20f, 20f), RandomUtils.randomFloat(0f, 20f), 25);
			spawnPoints.add(new Vector3(point));
		}		
	}
	
	public static void loadTextures(RenderState drawData)  {
		drawData.meshes.loadMesh("paratrooper");
		drawData.textures.getTexture("paratrooper");			
	}
	
	// 0 = falling, 1 = landed
	private int state = 0;
	
	private final int firstIndex = 0;
	private final int secondIndex = 1;
	private float fallSpeed = 10.5f;
	private float elapsed = 0;
	private Vector3 fallPos = new Vector3();
	private Vector3 spawnPos = new Vector3();
	private Vector3 landingSpot = new Vector3();
	private int spawnIndex = 0;
	/**
	 * Slots are picked in [0, 25), so soldierTagPoints and soldierHidden must each hold at least
	 * 25 entries.
	 */
	private int landingCount = 25;
	
	private float shadeAlpha = 0;
	
	private FrameAnimation timer = new FrameAnimation(0, 59, 3, false);
	
	private RenderHook chutePass = null;
	
	public Quaternion bodyModel = null;
	Quaternion chuteModel;
	
	private String chuteShader;
	private String chuteMesh;
	private String chuteTexture;

	private boolean landed = false;
	
	private final int pickedHeight;
	
	public Paratrooper(ToyStoryScene world, WallpaperStore store) {
		super();
		// randomInt is exclusive at the top, so the index stays within the five
		// heights, and the chosen value is the score a touch adds.
		pickedHeight = landingHeights[RandomUtils.randomInt(0, landingHeights.length)];
		this.world = world;
		this.store = store;
		this.shaderName = "tint_shade";
		this.meshName = "paratrooper";
		this.textureName = "paratrooper";
		
		this.chuteShader = "tint_shade";
		this.chuteMesh = "paratrooper_chute";
		this.chuteTexture = "paratrooper";
		
		this.name = "toysoldier";
		this.touchEnabled = true;
		this.touchRadius = 0.1f;
		
		this.bodyModel = new Quaternion();
		this.chuteModel = new Quaternion();
		
		Vector3 start = new Vector3(RandomUtils.randomFloat(-1f, 1f), RandomUtils.randomFloat(-1f, 1f), 0);
		this.shade.set(start, 0.0f);
		
		int index = RandomUtils.randomInt(0, spawnPoints.size());
		
		// Set before spawnPos is copied from it, so the lerp below starts at the spawn point.
		this.position.copyFrom((Vector3)spawnPoints.get(index));
		
		spawnPos.copyFrom(position);
		
		spawnIndex = RandomUtils.randomInt(0, landingCount);
		landingSpot.copyFrom(ToyStoryScene.soldierTagPoints[spawnIndex]);
		// The target sits 1.65 units above the tag point on z, and update applies the same offset
		// when it re-picks a slot.
		landingSpot.add(0, 0, 1.65f);
		
		this.renderHook = new ParatrooperBodyPass(this, this);
		this.chutePass = new ParatrooperChutePass(this, this);
	}	

	/**
	 * Coming within 0.1 units counts as landed. The soldier snaps to the spot, marks the slot
	 * taken so other soldiers re-pick, and lives 4.5 more seconds of age.
	 */
	private void checkLanding() {
		if (position.distance(landingSpot) < 0.1f) {
			state = 1;
			position.copyFrom(landingSpot);
			ToyStoryScene.soldierHidden[spawnIndex] = true;
			lifetime = age + 4.5f;
		}
	}
	
	@Override
	public void update(float dt)
	{
		super.update(dt);
		
		bodyModel.set(ToyStoryScene.ambientColor);
		chuteModel.set(bodyModel);
		// Chute alpha is 0.8 while the timer's progress is 0 and shrinks as the timer advances.
		// Only the landed state advances the timer.
		chuteModel.w = 0.8f * (1 - timer.getProgress());
		
		// Interpolation factor: 10.5 seconds of accumulated dt give elapsed = 1, which is the
		// landing spot.
		elapsed = (dt / fallSpeed) + elapsed;
		
		if (state == 0) {
			if (!ToyStoryScene.soldierHidden[spawnIndex]) {
				Vector3.lerp(fallPos, spawnPos, landingSpot, elapsed);
				
				position.copyFrom(fallPos);
				checkLanding();
			} else {
				// landing spot already taken, pick another one
				spawnIndex = RandomUtils.randomInt(0, landingCount);
				// elapsed keeps its value, so the next lerp resumes at the same fraction of the
				// way, now toward the new target.
				landingSpot.copyFrom(ToyStoryScene.soldierTagPoints[spawnIndex]);
				landingSpot.add(0, 0, 1.65f);
			}
				
			shadeAlpha = MathUtil.mapRange(age, 0, 10, 0, 0.7f);
		} else if (state == 1) {
			timer.update(dt);
			if ((age + 1) > lifetime) {
				// In the last second before lifetime, alpha falls from 1 to 0. For example,
				// lifetime 14.5 and age 14 give w = 0.5. It is redone every frame because
				// bodyModel is reset from ambientColor above.
				bodyModel.w = lifetime - age;
			}
			shadeAlpha = 0;
		}
	}
	
	@Override
	protected synchronized void onTouch(float x, float y, float strength, int index) {
		boolean lite = world.isLite();
		// The points and the burst come before kill: once killed, the GL thread may detach the
		// soldier (scene = null) at any moment. The landed flag keeps a repeated touch from
		// scoring twice.
		
		// Add bonus points
		if (!landed) {
			if (!lite) {
				store.addPoints(pickedHeight);
				store.setSoldierCount(store.getSoldierCount() + 1);
			}
			
			landed = true;
		}
		
		// Particle effects
		if (!lite) {
			ParticleBurst burst = new ParticleBurst(pickedHeight);
			burst.position.copyFrom(this.position);
			scene.add(burst);
		}
		kill();
	}
	
	@Override
	public void render(RenderState drawData) {
		
		GL20.gl.glEnable(GLES10.GL_BLEND);
		GL20.gl.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		
		// The body draw gets the falling-time shade alpha, and zeroing it afterwards keeps that
		// value off the chute draw.
		shade.w = shadeAlpha;
		drawMesh(drawData, meshName, textureName, shaderName, null, renderHook);

		shade.w = 0.0f;
		// With culling off, the back faces of the chute are drawn too. Culling is restored
		// afterwards for other objects.
		GL20.gl.glDisable(GLES10.GL_CULL_FACE);
		
		drawMesh(drawData, chuteMesh, chuteTexture, chuteShader, timer, chutePass);
		
		GL20.gl.glEnable(GLES10.GL_CULL_FACE);
	}
	
	@Override
	public void onRemoved() {
		// Frees the claimed slot so that later soldiers may land there.
		ToyStoryScene.soldierHidden[spawnIndex] = false;
	}
	
}
