/*
 * Drives the ladybug wallpaper scene. It reads the shared preferences, keeps ladybugs and
 * butterflies in one SpriteManager, and eases the camera toward a target set from the horizontal
 * offset. Preference loaders and surface creation only set needsReload; drawFrame then unloads and
 * reloads all media before ticking the timer. Each frame updates butterflies, camera, fern
 * animation and sprites, then draws the ground, a reflection pass of the sprites, the normal
 * sprite pass and finally the fern shadows. reflectionPass is the shared flag that sprites read
 * through isReflectionPass to choose how, or whether, to draw.
 */
package valrarix.ladybugs_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.util.Log;

import valrarix._engine30.Animation;
import valrarix._engine30.BaseScene;
import valrarix._engine30.Camera;
import valrarix._engine30.FrameTimer;
import valrarix._engine30.GL20;
import valrarix._engine30.LightSet;
import valrarix._engine30.Mesh;
import valrarix._engine30.RandomUtil;
import valrarix._engine30.Shader;
import valrarix._engine30.Sprite;
import valrarix._engine30.SpriteManager;
import valrarix._engine30.Vector3;
import valrarix._engine30.Vector4;

public class LadybugScene extends BaseScene implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set by the preference loaders and onSurfaceCreated; cleared only at the end of
	 * reloadTextures.
	 */
	boolean needsReload;
	
	//Constant Variables
	float groundScale = 1.95f;
	float fernScale = 2.15f;
	LightSet lights = new LightSet();
	
	//Graphics
	Camera camera = new Camera(1);
	Animation fernAnimation = null;
	/**
	 * True only during the first sprites.draw call in drawFrame.
	 */
	boolean reflectionPass = false;
	String backgroundName = "bg1";
	float cameraSpeed = 1;
	boolean shadowsEnabled = true;
	
	//Gameplay
	int colorScheme = 0;
	int ladybugCount = 7;
	/**
	 * butterflyDelay is the mean gap in seconds between spawns, and a negative value disables
	 * them. butterflyTimer counts down to the next spawn.
	 */
	float butterflyDelay = 4, butterflyTimer = 0;
	
	//System
	FrameTimer frameTimer = new FrameTimer();
	SpriteManager sprites = new SpriteManager();
	SharedPreferences preferences;
	
	//Camera State
	Vector4 clearColor = new Vector4(0.25f, 0.25f, 0.25f, 1);
	/**
	 * The eye sits at y -21 looking toward the ground at y 10; only x and z are eased toward
	 * cameraTarget.
	 */
	Vector3 cameraPosition = new Vector3(0, -21, 0);
	Vector3 cameraTarget = new Vector3(0, -21, 0);
	
	//Constructor
	public LadybugScene() {
		super();
		// Reads every setting once with a null key, which also loads the colour scheme, before
		// registering for later changes.
		preferences = context.getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		
		//Load the current preferences
		onSharedPreferenceChanged(preferences, null);
		
		//Listen for preference changes
		preferences.registerOnSharedPreferenceChangeListener(this);
	}
	
	private void loadBackground(SharedPreferences sharedPreferences){
		boolean useCustom = sharedPreferences.getBoolean("pref_usecustombg", false);
		String target = sharedPreferences.getString("pref_custombg", "bg1");
		
		// The custom background is used only when enabled and when its texture is known to the
		// renderer; otherwise the chosen built-in one is used.
		if (!useCustom || renderer.textures.hasTexture(target) == false){
			target = sharedPreferences.getString("pref_background", "bg1");
		}
		
		// Only a real change of name flags a reload, so rereading the same preference costs
		// nothing.
		if (target.contentEquals(backgroundName) == false){
			backgroundName = target;
			needsReload = true;
		}
	}

	private boolean isSpaceFree(Vector3 proposedLocation, Sprite[] otherSprites){
		// No existing butterflies means any spot is free.
		if (otherSprites == null){
			return true;
		}
		
		for (int i = 0; i < otherSprites.length; i++){
			// The array must hold only Butterfly sprites, as spawnButterfly passes the butterfly
			// group. Any butterfly whose target lies within 6 of the spot blocks it.
			Butterfly butterfly = (Butterfly)otherSprites[i];
			
			if (butterfly.isLandingZoneClear(proposedLocation) == false){
				return false;
			}
		}
		
		return true;
	}
	
	private void updateCamera(float seconds){
		// Each frame closes a fraction speed * seconds of the gap to cameraTarget; with
		// cameraSpeed 1 and 0.016 s that is 3.5 * 0.016 = 5.6%.
		float speed = 3.5f * cameraSpeed;

		//Interpolate the camera
		cameraPosition.x = cameraPosition.x + (speed * seconds * (cameraTarget.x - cameraPosition.x));
		cameraPosition.z = cameraPosition.z + (speed * seconds * (cameraTarget.z - cameraPosition.z));
		
		//Set up the camera projection
		camera.setProjection(50, 8, 400);
		camera.setAspectRatio(getAspectRatio());
		
		//Halve the camera height in landscape
		if (isLandscape()){
			// In landscape the eye moves from y -21 to -10.5, 20.5 units from the ground plane at
			// y 10 instead of 31. Both views look along y with z as up.
			camera.lookAt(
					cameraPosition.x, cameraPosition.y * 0.5f, cameraPosition.z,
					cameraPosition.x, 10, cameraPosition.z,
					0, 0, 1);		
		}
		else{
			camera.lookAt(
					cameraPosition.x, cameraPosition.y, cameraPosition.z,
					cameraPosition.x, 10, cameraPosition.z,
					0, 0, 1);
		}
		
		//Activate the new camera
		renderer.setCamera(camera);
	}
	
	/**
	 * parseInt throws NumberFormatException for a non-numeric value. spawnLadybugs then rebuilds
	 * the group only if the count changed.
	 */
	private void loadLadybugCount(SharedPreferences sharedPreferences){
		//Parse Input
		ladybugCount = Integer.parseInt(sharedPreferences.getString("pref_numladybugs", "7"));
		this.spawnLadybugs();
	}
	
	private void updateButterflies(float seconds){
		// With a delay of 0 the timer resets to 0, so a spawn is tried on every frame.
		if (butterflyDelay < 0){
			return;
		}
		
		butterflyTimer = butterflyTimer - seconds;
		if (butterflyTimer <= 0){
			spawnButterfly();
			// The next gap is random between half and one and a half times the delay, e.g. 2 to 6
			// s for 4. It resets even when spawnButterfly gives up.
			butterflyTimer = RandomUtil.range(butterflyDelay * 0.5f, butterflyDelay * 1.5f);
		}
	}
	
	private void loadButterflyDelay(SharedPreferences sharedPreferences){
		//Parse Input
		butterflyDelay = Float.parseFloat(sharedPreferences.getString("pref_butterflydelay", "4"));
		// Every preference change rereads this value, so any change restarts the countdown.
		butterflyTimer = butterflyDelay;
	}
	
	private void loadCameraSpeed(SharedPreferences sharedPreferences){
		//Parse Input
		cameraSpeed = Float.parseFloat(sharedPreferences.getString("pref_cameraspeed", "1"));
		// Maps the stored value v to 0.5 + v / 2, so "1" gives 1.0 and "3" gives 2.0.
		cameraSpeed = 0.5f + (cameraSpeed * 0.5f);
	}
	
	private void loadShadowSetting(SharedPreferences sharedPreferences){
		shadowsEnabled = sharedPreferences.getBoolean("pref_bshadow", true);
	}
	
	/**
	 * Only 0, 1 and 2 are recognised; any other value leaves colorScheme as it was. A switch to a
	 * different scheme flags a reload so the matching skins get loaded, and skins are
	 * re-randomised on every call.
	 */
	private void loadColorScheme(SharedPreferences sharedPreferences){
		//Parse Input
		String value = sharedPreferences.getString("pref_colors", "0");
		
		//Check if we need to reload the graphics
		if (Integer.parseInt(value) == 0){
			if (colorScheme != 0){
				needsReload = true;
			}
			colorScheme = 0;
		}
		else if (Integer.parseInt(value) == 1){
			if (colorScheme != 1){
				needsReload = true;
			}
			colorScheme = 1;
		}
		else if (Integer.parseInt(value) == 2){
			if (colorScheme != 2){
				needsReload = true;
			}
			colorScheme = 2;
		}
		
		//Respawn ladybugs and assign new skins
		spawnLadybugs();
		assignLadybugSkins();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onSurfaceCreated() {
		// Shaders are recreated and needsReload is set so that drawFrame reloads all media for
		// this surface.
		super.onSurfaceCreated();
		
		renderer.shaders.createShader("simple", "simple_vs", "simple_ps");
		renderer.shaders.createShader("animblended", "animblended_vs", "simple_ps");
		
		needsReload = true;
		
		// The fern animation is created once and survives later surface creations, keeping its
		// phase.
		if (fernAnimation == null){
			fernAnimation = new Animation(0, 29, 9f, true);
		}
		
		frameTimer.reset();
		spawnLadybugs();
	}

	@Override
	public void drawFrame() {
		//Reload media
		if (needsReload){
			// Everything is unloaded first, then reloadTextures loads the set for the current
			// background and colour scheme.
			renderer.textures.unloadTextures();
			renderer.meshes.unloadMeshes();
			reloadTextures();
		}
		
		//Timer
		frameTimer.tick();
		float seconds = frameTimer.delta;
		

		//Update things
		updateButterflies(seconds);
		updateCamera(seconds);
		fernAnimation.update(seconds);
		// Sprites update before lighting and drawing, so this frame draws their new positions.
		sprites.update(seconds);
		sprites.setLights(lights);

		//Set up GL state and clear the depth buffer
		GL20.gl.glDisable(GLES20.GL_DITHER);
		GL20.gl.glEnable(GLES20.GL_BLEND);
		GL20.gl.glEnable(GLES20.GL_DEPTH_TEST);
		GL20.gl.glDepthMask(true);
		GL20.gl.glDepthFunc(GLES20.GL_LEQUAL);
		GL20.gl.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GL20.gl.glCullFace(GLES20.GL_BACK);
		GL20.gl.glClearColor(clearColor.x, clearColor.y, clearColor.z, clearColor.w);
		GL20.gl.glDepthMask(true);
		// Only depth is cleared; the colour buffer is painted over by the ground drawn next.
		GL20.gl.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
		GL20.gl.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		//Render The Scene
		GL20.gl.glDepthMask(false);
		// The ground is drawn with depth writes and blending off, so it never hides the sprites
		// drawn after it.
		drawGround();
		
		//Render Reflections
		GL20.gl.glDepthMask(true);
		// In this pass butterflies draw their flattened dark copy and ladybugs draw nothing. The
		// flag must be reset before the normal pass.
		reflectionPass = true;
		sprites.draw(renderer);
		reflectionPass = false;
		
		//Render regular Objects
		sprites.draw(renderer);
		
		GL20.gl.glDepthMask(false);
		// Fern shadows use depth test ALWAYS, so they cover everything; LEQUAL is restored
		// afterwards.
		if (shadowsEnabled){
			//Render Shadows
			GL20.gl.glDepthFunc(GLES20.GL_ALWAYS);
			drawFernShadows();
			GL20.gl.glDepthFunc(GLES20.GL_LEQUAL);
		}
	}
	
	private void drawGround(){
		//Grab the standard shader for this graphics pass
		Shader shader = renderer.shaders.getShader("simple");
		renderer.useShader(shader);
		
		//Get the mesh and bind the texture
		Mesh groundMesh = renderer.meshes.getMesh("plane_16x16");
		renderer.textures.bindTexture(backgroundName);
		
		//Apply Transforms
		renderer.loadIdentity();
		renderer.translate(0, 10, 0);
		// Landscape scales the ground 1.5 times, as pickNewTarget spreads ladybug targets 1.5
		// times wider on x there.
		if (isLandscape()){
			renderer.scale(groundScale * 1.5f, groundScale * 1.5f, groundScale * 1.5f);
		}
		else{
			renderer.scale(groundScale, groundScale, groundScale);
		}
		renderer.applyTransform();
		
		//Draw the mesh
		GL20.gl.glDisable(GLES20.GL_BLEND);
		groundMesh.draw(shader);
	}
	
	private void drawFernShadows(){
		//Grab the animated shader for this graphics pass
		Shader shader = renderer.shaders.getShader("animblended");
		renderer.useShader(shader);
		
		//Get the mesh and bind the texture
		Mesh fernMesh = renderer.meshes.getMesh("fernshadows");
		renderer.textures.bindTexture("fshadow");
		
		//Apply Transforms
		renderer.loadIdentity();
		renderer.translate(0, 10, 0);
		renderer.scale(fernScale, fernScale, fernScale);
		renderer.applyTransform();
		
		//Draw the mesh
		GL20.gl.glEnable(GLES20.GL_BLEND);
		// DST_COLOR, ZERO multiplies the framebuffer by the shadow texture, so white texels leave
		// the scene unchanged and darker ones darken it.
		GL20.gl.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ZERO);
		fernMesh.drawBlended(shader, fernAnimation.getFrame(), fernAnimation.getNextFrame(), fernAnimation.getBlend());
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Log.v(VersionDefinition.TAG, "Wallpaper Preference Changed: " + key);
		
		// Every change reloads all of these settings whatever the key. The colour scheme reloads
		// only for a null key or pref_colors, since loading it re-rolls every skin.
		loadBackground(sharedPreferences);
		loadCameraSpeed(sharedPreferences);
		loadShadowSetting(sharedPreferences);
		loadLadybugCount(sharedPreferences);
		loadButterflyDelay(sharedPreferences);
		
		if (key == null){
			loadColorScheme(sharedPreferences);
		}
		else if (key.contentEquals("pref_colors")){
			loadColorScheme(sharedPreferences);
		}
	}

	/**
	 * Only a change in count replaces the group. New ladybugs get skins of the current colour
	 * scheme and spawn within ±12 in x and z at y = 10.
	 */
	private void spawnLadybugs(){
		//Look for early exit
		if (sprites.count("ladybug") == ladybugCount){
			return;
		}
		
		//Otherwise spawn new ladybugs
		sprites.removeGroup("ladybug");
		for (int i = 0; i < ladybugCount; i++){
				float x = RandomUtil.range(-12f, 12f);
				float z = RandomUtil.range(-12f, 12f);
				// Each ladybug starts with ladybug1, which assignLadybugSkins below overwrites for
				// the current scheme. It also receives the SpriteManager for path checks and this
				// scene for reflection and panning queries.
				Ladybug ladybug = new Ladybug(new Vector3(x, 10, z), "ladybug", "ladybug1", sprites, this);
				ladybug.group = "ladybug";
				sprites.add(ladybug);
		}
		assignLadybugSkins();
	}
	
	private void spawnButterfly(){
		//Grab Existing Butterflies
		Sprite[] otherSprites = null;
		if (sprites.count("butterfly") > 0){
			otherSprites = sprites.getGroup("butterfly");
		}
		
		//Pick a free spawn location, giving up if none is found in time
		Vector3 location = new Vector3();
		// Starting at 9, the free-space check runs at most 8 times; the ninth candidate is dropped
		// and no butterfly spawns this time. With no butterflies present the first candidate is
		// taken.
		int attempts = 9;
		do {
			// Landing spots lie between -12 and 12 in x and z, at y 9.
			location.set(RandomUtil.range(-6f, 6f) * 2, 9, RandomUtil.range(-12f, 12f));
			if (--attempts <= 0){
				return;
			}
		} while (otherSprites != null && !isSpaceFree(location, otherSprites));
		
		//Create the Butterfly
		Butterfly butterfly = new Butterfly(location, this);
		
		
		//Calculate movement vector
		float x = RandomUtil.range(10f, 15f);
		float z = RandomUtil.range(10f, 15f);
		// The start point is 10 to 15 out on each axis with random signs at y -5, and the
		// butterfly then flies in to its landing spot.
		if (RandomUtil.nextBool()){
			x = x * -1.0f;
		}
		if (RandomUtil.nextBool()){
			z = z * -1.0f;
		}
		
		//Assign Movement and Add To Renderer
		butterfly.position.set(x, -5, z);
		sprites.add(butterfly);

	}
	
	private void assignLadybugSkins(){
		// Skin names drawn per scheme must match the textures loaded in reloadTextures: ladybug1-2
		// always, 3-4 from scheme 1 and 5-6 for scheme 2.
		Sprite[] ladybugs = sprites.getGroup("ladybug");
		
		for (int i = 0; i < ladybugs.length; i++){
			switch (colorScheme){
			case 1:
				ladybugs[i].textureName = "ladybug" + RandomUtil.rangeInt(1, 5);
				break;
			case 2:
				ladybugs[i].textureName = "ladybug" + RandomUtil.rangeInt(1, 7);
				break;
			default:
				ladybugs[i].textureName = "ladybug" + RandomUtil.rangeInt(1, 3);
				break;
			}
		}
	}
	
	@Override
	public void onOffsetsChanged(float xOffset, float yOffset){
		// Maps xOffset 0..1 to a camera target x of -6..6, so 0.5 gives 0; updateCamera then eases
		// toward it.
		super.onOffsetsChanged(xOffset, yOffset);
		
		//Update Camera
		cameraTarget.x = -6.0f + (6.0f * (xOffset * 2.0f));
	}
	
	@Override
	public void onTouch(float x, float y, int pointerCount){
		super.onTouch(x, y, pointerCount);
		
		// Hands the touch and screen size to the sprite manager, which drives the sprites'
		// onTouched handlers.
		sprites.touch(x, y, screenWidth(), screenHeight(), pointerCount);
	}
	
	public boolean isReflectionPass(){
		return reflectionPass;
	}
	
	public boolean isPanning(){
		// Landscape counts as panning, which widens ladybug targets on x.
		return isLandscape();
	}
	
	/**
	 * Loads every mesh and texture the scene can draw. The extra ladybug skins depend on
	 * colorScheme, so a scheme change needs a reload. needsReload is cleared at the end.
	 */
	public void reloadTextures(){
		//Base Scene Resources
		renderer.meshes.loadMesh("plane_16x16");
		renderer.textures.loadTexture(backgroundName);
		renderer.meshes.loadAnimatedMesh("fernshadows", true);
		renderer.textures.loadTexture("fshadow");
		
		//Ladybugs
		renderer.meshes.loadMesh("ladybug");
		
		renderer.textures.loadTexture("ladybug1");
		renderer.textures.loadTexture("ladybug2");
		
		//Butterflies
		renderer.meshes.loadMesh("bf1");
		renderer.meshes.loadMesh("bf2");
		renderer.meshes.loadMesh("bf3");
		renderer.meshes.loadMesh("bf4");
		renderer.meshes.loadMesh("bf5");
		renderer.meshes.loadMesh("bf6");
		renderer.meshes.loadMesh("bf7");
		renderer.meshes.loadMesh("bf8");
		renderer.meshes.loadMesh("bf9");
		
		renderer.textures.loadTexture("bf");
		renderer.textures.loadTextureWithFlags("bf_sh", false, true);
		
		if (colorScheme > 0){
			renderer.textures.loadTexture("ladybug3");
			renderer.textures.loadTexture("ladybug4");
		}
		
		if (colorScheme > 1){
			renderer.textures.loadTexture("ladybug5");
			renderer.textures.loadTexture("ladybug6");
		}
		
		//Done
		needsReload = false;
	}

	public void scareLadybugs(){
		
		Sprite[] ladybugs = sprites.getGroup("ladybug");
		
		// Every ladybug enters its landing state through startFleeing.
		for (int i = 0; i < ladybugs.length; i++){
			Ladybug ladybug = (Ladybug)ladybugs[i];
			ladybug.startFleeing();
		}
	}

}
