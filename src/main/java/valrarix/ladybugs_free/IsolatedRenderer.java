/*
 * Drives an OpenGL ES 1.x ladybug scene. The constructor reads preferences and spawns ladybugs.
 * onSurfaceChanged sets GL state and loads textures and meshes whenever a new GL instance arrives.
 * drawFrame advances time, spawns butterflies, eases the camera and renders the background, then
 * things, then fern shadows. Preference changes arrive through the registered listener: they
 * either update fields directly or set reloadAssets, which makes the next drawFrame unload and
 * precache every asset. The static IS_LANDSCAPE flag, set from the surface ratio, is also read by
 * ThingBug when it picks destinations.
 */
package valrarix.ladybugs_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLU;

import valrarix._engine.AnimPlayer;
import valrarix._engine.GlobalRand;
import valrarix._engine.GlobalTime;
import valrarix._engine.Mesh;
import valrarix._engine.MeshManager;
import valrarix._engine.TextureManager;
import valrarix._engine.Thing;
import valrarix._engine.ThingManager;
import valrarix._engine.Vector3;
import valrarix._engine.Vector4;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class IsolatedRenderer implements SharedPreferences.OnSharedPreferenceChangeListener
{
	// Rendering resources
	Context context;
	TextureManager textureManager;
	MeshManager meshManager;
	
	// Rendering variables
	float BG_PADDING = 1.95f;
	/**
	 * Scale factors for the background plane and the fern-shadow plane. In landscape the
	 * background also gets an extra 1.5x, giving 2.925.
	 */
	float SHADOWS_PADDING = 2.15f;
	/**
	 * Static so ThingBug can widen its destination range; true when width exceeds height.
	 */
	static boolean IS_LANDSCAPE = false;
	/**
	 * The camera sits below the scene on the y axis and looks toward y = BACKGROUND_DISTANCE,
	 * where the background plane, ladybugs and butterfly landing spots lie.
	 */
	static final float CAMERA_Y_POSITION = -22f;
	static final float CAMERA_X_RANGE = 6f;
	static final float CAMERA_Z_RANGE = 12f;
	static final float BACKGROUND_DISTANCE = 10f;
	Vector4 clearColor;
	float screenRatio = 1f;
	float screenWidth = 320f;
	float screenHeight = 480f;
	Vector3 cameraPos;
	/**
	 * Target that cameraPos eases toward each frame; only its x is changed, by updateOffset.
	 */
	Vector3 desiredCameraPos;
	/**
	 * Created lazily in onSurfaceChanged. drawFrame calls shadowsAnim.update without a null check,
	 * so onSurfaceChanged must run before the first frame.
	 */
	AnimPlayer shadowsAnim = null;
	
	// Game state
	GlobalTime globalTime = new GlobalTime();
	ThingManager thingManager = new ThingManager();
	
	// Preferences
	static final int PREF_COLORS_RED = 0;
	static final int PREF_COLORS_REAL = 1;
	static final int PREF_COLORS_RAINBOW = 2;
	SharedPreferences prefs;
	/**
	 * Static and public; precacheAssets passes it when building the nine butterfly meshes.
	 */
	static public boolean pref_useInterpolation = false;
	String pref_background = "bg1";
	float pref_cameraSpeed = 1f;
	boolean pref_shadows = true;
	/**
	 * Chooses which ladybug textures are cached and picked. RED uses ladybug1-2, REAL adds 3-4,
	 * and RAINBOW adds 5-6.
	 */
	int pref_colors = PREF_COLORS_RED;
	int pref_numLadybugs = 7;
	float pref_butterflyDelay = 4f;
	/**
	 * Counts down by each frame's timeDelta; a butterfly spawn is tried once it reaches zero or
	 * below.
	 */
	float butterflyTimer = 0f;
	
	// Reference to the last active GL object, to determine if it has changed since our last frame
	private GL10 oldGL = null;
	
	// Flag to re-load OpenGL assets when true
	boolean reloadAssets;

	public IsolatedRenderer(Context c)
	{
		// Construct our texture & mesh managers (does not construct GL assets yet)
		textureManager = new TextureManager(c);
		meshManager = new MeshManager(c);
		
		// Runs after both managers exist, because backgroundFromPrefs calls
		// textureManager.fileExistsOrIsLoaded. thingManager is already set by its field
		// initialiser, so the initial spawn works.
		setContext(c);
		
        // Create default instances for clearColor and camera state (easier to track state this way)
		clearColor = new Vector4(0.25f, 0.25f, 0.25f, 1f);
		cameraPos = new Vector3(0f, CAMERA_Y_POSITION, 0f);
		desiredCameraPos = new Vector3(0f, CAMERA_Y_POSITION, 0f);
	}

	private void setContext(Context c)
	{
		// Store context
		context = c;
		
		// Get and store preferences information
		prefs = context.getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// A null key makes every reader run once, colorsFromPrefs included, and
		// numLadybugsFromPrefs spawns the first ladybugs.
		this.onSharedPreferenceChanged( prefs, null );
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	public void onPause()
	{
    	// NoOp
	}
	
	public void onResume()
	{
		// NoOp
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// NoOp
	}
	
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		// Set the viewport and remember resolution
		gl.glViewport(0, 0, w, h);
		// For example, 480x800 gives 0.6 (portrait) and 800x480 gives about 1.67 (landscape).
		screenRatio = (float) w / h;
		screenWidth = (float)w;
		screenHeight = (float)h;
		IS_LANDSCAPE = screenRatio > 1f;
		
        // Set render defaults
		setRenderDefaults(gl);
				
		// Setup projection parameters
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// drawFrame rebuilds the projection each frame with a 50-degree field of view and a camera
		// that follows cameraPos, so this setup only holds until the first frame.
		GLU.gluPerspective(gl, 35.0f, screenRatio, 8f, 400f);
		GLU.gluLookAt(gl, cameraPos.x, cameraPos.y, cameraPos.z, 
				0f, BACKGROUND_DISTANCE, 0f, 0f, 0f, 1f);
					
		// Detect if we're using a new GL10 context, then reload assets if so
        if (gl != oldGL)
        {
                // oldGL starts null, so the first call always comes here. Unloading and precaching
                // against the new instance gives the managers assets for it before drawFrame runs.
                android.util.Log.v(VersionDefinition.TAG, "Wallpaper recieved new GL10 instance, clearing textureManager!");
                oldGL = gl;
                textureManager.unload(gl);
                meshManager.unload(gl);
                precacheAssets(gl);
                reloadAssets = false;
        }
                		
		// Create animation players
		if (shadowsAnim == null)
		{
			// Loops frames 0-29 of the fernshadows mesh.
			shadowsAnim = new AnimPlayer(0, 29, 9f, true);
		}
        
		// Reset and spawn
		globalTime.reset();
		// Returns early when the ladybug count already matches, so a rotation keeps the existing
		// bugs.
		spawnLadybugs();
	}
	
	public void setRenderDefaults(GL10 gl)
	{
		// Set basic rendering optimizations
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glShadeModel(GL10.GL_SMOOTH);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        // Set basic blending defaults
        gl.glEnable(GL10.GL_BLEND);
        // Sets the threshold, but drawFrame enables the alpha test only for the object pass.
        // Fragments with alpha under 0.2 are discarded there.
        gl.glAlphaFunc(GL10.GL_GEQUAL, 0.2f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthMask(true);
		gl.glDepthFunc(GL10.GL_LEQUAL);

        // Set texture environment parameters
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        
        // Enable required GL buffers
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);

        // Default to standard blending
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Cull back faces
		gl.glCullFace(GL10.GL_BACK);

        gl.glActiveTexture(GL10.GL_TEXTURE0);
        
		// Reset matrix stacks to root state
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glPopMatrix();
        gl.glPopMatrix();
        gl.glLoadIdentity();

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glPopMatrix();
        gl.glLoadIdentity();

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
        gl.glPopMatrix();
        gl.glLoadIdentity();
	}
	
	public void precacheAssets(GL10 gl)
	{
		// Precache all textures and meshes
		meshManager.createMeshFromFile(gl, "plane_16x16");
		textureManager.loadTextureFromPath(gl, pref_background);
		
	    meshManager.createMeshFromFile(gl, "fernshadows", true);
	    textureManager.loadTextureFromPath(gl, "fshadow");

	    meshManager.createMeshFromFile(gl, "ladybug");
		textureManager.loadTextureFromPath(gl, "ladybug1");
		textureManager.loadTextureFromPath(gl, "ladybug2");
		
	    // These meshes depend on pref_useInterpolation, which is why changing that preference sets
	    // reloadAssets.
	    meshManager.createMeshFromFile(gl, "bf1", pref_useInterpolation);
	    meshManager.createMeshFromFile(gl, "bf2", pref_useInterpolation);
	    meshManager.createMeshFromFile(gl, "bf3", pref_useInterpolation);
	    meshManager.createMeshFromFile(gl, "bf4", pref_useInterpolation);
	    meshManager.createMeshFromFile(gl, "bf5", pref_useInterpolation);
	    meshManager.createMeshFromFile(gl, "bf6", pref_useInterpolation);
	    meshManager.createMeshFromFile(gl, "bf7", pref_useInterpolation);
	    meshManager.createMeshFromFile(gl, "bf8", pref_useInterpolation);
	    meshManager.createMeshFromFile(gl, "bf9", pref_useInterpolation);
		
	    textureManager.loadTextureFromPath(gl, "bf");
	    textureManager.loadTextureFromPath(gl, "bf_sh", false, true);
				
		// Only cache ladybugs textures that we need
		if (pref_colors > PREF_COLORS_RED)
		{
			textureManager.loadTextureFromPath(gl, "ladybug3");
			textureManager.loadTextureFromPath(gl, "ladybug4");
		}
		
		// Extra ladybugs
		if (pref_colors > PREF_COLORS_REAL)
		{
			textureManager.loadTextureFromPath(gl, "ladybug5");
			textureManager.loadTextureFromPath(gl, "ladybug6");
		}
		
		// Clear reloadassets flag if it was set
		reloadAssets = false;
	}
	
	public void updateOffset(float percentage)
	{
		// Maps the wallpaper offset to the x range -6 to 6. For example, 0 gives -6, 0.5 gives 0
		// and 1 gives 6.
		desiredCameraPos.x = -CAMERA_X_RANGE + CAMERA_X_RANGE*percentage*2f;
	}
	
	public void doubleClick()
	{
		// Every thing named "ladybug" is cast to ThingBug. spawnLadybugs is the only code here
		// that adds that name, and it always adds ThingBug instances.
		Thing[] bugs =
			thingManager.getByTargetname("ladybug");
		for (int i=0; i<bugs.length; i++)
		{
			ThingBug bug = (ThingBug) bugs[i];
			bug.superDance();
		}
	}
	
	private void updateCameraPosition(float timeDelta)
	{
		// Each frame moves the camera by lerpSpeed times the remaining gap. With pref_cameraSpeed
		// 1 and a 0.02 s frame, it covers 7% of the gap.
		float lerpSpeed = timeDelta * (3.5f * pref_cameraSpeed);
		float xDelta = (desiredCameraPos.x - cameraPos.x) * lerpSpeed;
		float zDelta = (desiredCameraPos.z - cameraPos.z) * lerpSpeed;
		cameraPos.x += xDelta;
		cameraPos.z += zDelta;
	}
	
	public void drawFrame(GL10 gl)
	{		
		// Set by preference readers; precacheAssets clears it, so the reload runs once per change.
		if (reloadAssets)
		{
			textureManager.unload(gl);
			meshManager.unload(gl);
			precacheAssets(gl);
		}
		
		// Update deltaTime counter
		globalTime.updateTime();
		float timeDelta = globalTime.sTimeDelta;
		
		// Update and advance timers
		tryButterflySpawn(timeDelta);
		
		// Update camera position
		updateCameraPosition(timeDelta);
		
		// Tick animations
		shadowsAnim.update(timeDelta);
		
		// Think
		thingManager.update(timeDelta);
		
		// Setup for background rendering
	    gl.glDepthMask(true);
		// Only the depth buffer is cleared. The colour buffer keeps the last frame until the
		// background pass draws over it.
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
        // Restored here because renderFernShadows leaves multiplicative blending active at the end
        // of the previous frame.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // Setup scene camera
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 50f, screenRatio, 8f, 400f);
        
        // Landscape halves the camera's y, from -22 to -11, moving it nearer the plane at y = 10.
        // renderBackground also enlarges the plane by 1.5x.
        if (IS_LANDSCAPE)
        {
	        GLU.gluLookAt(gl, cameraPos.x, 0.5f*cameraPos.y, cameraPos.z, 
				cameraPos.x, BACKGROUND_DISTANCE, cameraPos.z, 0f, 0f, 1f);        
        } else {
	        // The look-at target shares the camera's x and z, so panning slides the view instead
	        // of rotating it; +z is up.
	        GLU.gluLookAt(gl, cameraPos.x, cameraPos.y, cameraPos.z, 
					cameraPos.x, BACKGROUND_DISTANCE, cameraPos.z, 0f, 0f, 1f);
        }
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Middle or background layers
    	gl.glDepthMask(false);
		// With depth writes off, the background leaves the cleared depth buffer untouched, so
		// things at the plane's depth are not rejected by it.
		renderBackground(gl);
		
		gl.glDepthMask(true);		
		gl.glEnable(GL10.GL_ALPHA_TEST);
		
		// Objects
		thingManager.render(gl, textureManager, meshManager);
		
		// Setup for foreground rendering
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDepthMask(false);
		
        if (pref_shadows)
        {
        	// GL_ALWAYS draws the shadows over everything regardless of depth. LEQUAL is restored
        	// for the next frame.
        	gl.glDepthFunc(GL10.GL_ALWAYS);
			renderFernShadows(gl);
			gl.glDepthFunc(GL10.GL_LEQUAL);
        }
	}
	
	private void renderBackground(GL10 gl)
	{
		Mesh m = meshManager.getMeshByName(gl, "plane_16x16");
		
		textureManager.bindTextureID(gl, pref_background);
		
		gl.glPushMatrix();

		// The plane sits at y = BACKGROUND_DISTANCE, the point the camera looks toward.
		gl.glTranslatef(0f, BACKGROUND_DISTANCE, 0f);
		if (IS_LANDSCAPE)
		{
			gl.glScalef(1.5f*BG_PADDING, 1.5f*BG_PADDING, 1.5f*BG_PADDING);
		} else {
			gl.glScalef(BG_PADDING, BG_PADDING, BG_PADDING);
		}

		// Draw the background object
		m.render(gl);
		
		gl.glPopMatrix();
	}
	
	private void renderFernShadows(GL10 gl)
	{
		Mesh m =
			meshManager.getMeshByName(gl, "fernshadows");
		
		textureManager.bindTextureID(gl, "fshadow");
		
		gl.glPushMatrix();

		gl.glTranslatef(0f, BACKGROUND_DISTANCE, 0f);
		gl.glScalef(SHADOWS_PADDING, SHADOWS_PADDING, SHADOWS_PADDING);
		// DST_COLOR with ZERO writes texture times framebuffer, so white texels leave the scene
		// unchanged and darker ones darken it.
		gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ZERO);

		// The AnimPlayer supplies two frames and a blend amount, and the mesh interpolates between
		// them.
		m.renderFrameInterpolated(gl,
				shadowsAnim.getCurrentFrame(),
				shadowsAnim.getBlendFrame(),
				shadowsAnim.getBlendFrameAmount());
		
		gl.glPopMatrix();
	}
	
	private void spawnLadybugs()
	{
		// A count mismatch clears every ladybug and respawns them all, so any count change rerolls
		// every position. A count of 0 leaves none.
		if (thingManager.countByTargetname("ladybug") == pref_numLadybugs) {
			return;
		}
		
		// First clear the old ladybugs
		thingManager.clearByTargetname("ladybug");
		
		// Now increment until we reach count of ladybugs
		for (int i=0; i<pref_numLadybugs; i++)
		{
			float X = GlobalRand.floatRange(-12f, 12f);
			float Z = GlobalRand.floatRange(-12f, 12f);
			
			// Placed on the background plane; the ladybug1 texture is replaced right after by
			// applyLadybugColors.
			ThingBug ladybug = new ThingBug(new Vector3(X, BACKGROUND_DISTANCE, Z), "ladybug", "ladybug1");
			ladybug.targetName = "ladybug";
			thingManager.add(ladybug);
		}
		applyLadybugColors();
	}
	
	private void tryButterflySpawn(float timeDelta)
	{
		// A negative delay disables butterfly spawning entirely.
		if (pref_butterflyDelay < 0) {
			return;
		}
		
		butterflyTimer -= timeDelta;
		if (butterflyTimer <= 0)
		{
			spawnButterfly();
			// For a delay of 4, the next interval comes from GlobalRand.floatRange(2, 6).
			butterflyTimer = GlobalRand.floatRange(pref_butterflyDelay*0.5f, pref_butterflyDelay*1.5f);
		}
	}
	
	private void spawnButterfly()
	{
		float X, Z;
		
		// Check to be sure that we have room
		Thing[] others = null;
		// others stays null when no butterfly exists, which ends the loop after the first pick.
		if (thingManager.countByTargetname("butterfly") > 0) {
			others = thingManager.getByTargetname("butterfly");			
		}
		
		// Choose a random spawn point
		Vector3 dest = new Vector3();
		// The counter drops before the check. The first eight picks are tested, and the ninth pick
		// returns without spawning.
		int triesRemaining = 9;
		do
		{
			X = GlobalRand.floatRange(-6f, 6f);
			Z = GlobalRand.floatRange(-12f, 12f);
			// Doubling widens x to -12 to 12, matching z.
			X *= 2f;
			
			// One unit nearer the camera than the background plane.
			dest.set(X, BACKGROUND_DISTANCE-1f, Z);		
			triesRemaining --;
			if (triesRemaining <= 0) return;
			
		} while (others != null && !landingZoneClear(dest, others));
		
		// We have an available spot, construct butterfly
		ThingButterfly thing = new ThingButterfly(dest);	
		
		// Determine spawn planes
		X = GlobalRand.floatRange(10f, 15f);
		// The start point is 10-15 units out on each axis with random signs, at y = -5, between
		// the camera and the plane.
		Z = GlobalRand.floatRange(10f, 15f);
			
		// Randomly choose which spawn plane
		if (GlobalRand.flipCoin()) {
			X *= -1f;
		}
		if (GlobalRand.flipCoin()) {
			Z *= -1f;
		}
			
		// Move Butterfly Somewhere Off-Screen	
		thing.origin.set(X, -5f, Z);
		// The constructor receives dest; origin is then moved to the off-screen start before the
		// butterfly is added.
		thingManager.add(thing);
	}
	
	private boolean landingZoneClear(Vector3 dest, Thing[] others)
	{
		// Fails as soon as any existing butterfly reports the spot blocked; a null or empty list
		// counts as clear. Every "butterfly" thing must be a ThingButterfly for the cast to hold.
		if (others != null)
		{
			for (int i=0; i<others.length; i++)
			{
				ThingButterfly comp = (ThingButterfly) others[i];
				if (!comp.landingZoneClear(dest))
				{
					return false;
				}
			}
			return true;
		} else {
			return true;
		}
	}
	
	private void applyLadybugColors()
	{
		Thing[] bugs =
			thingManager.getByTargetname("ladybug");
		
		for (int i=0; i<bugs.length; i++)
		{
			// The random upper bound grows with the mode (3, 5, 7), in step with the extra
			// textures precacheAssets loads for REAL and RAINBOW.
			switch (pref_colors)
			{
			  case PREF_COLORS_REAL:
				  bugs[i].texName = "ladybug" + GlobalRand.intRange(1, 5);
				  break;
			  case PREF_COLORS_RAINBOW:
				  bugs[i].texName = "ladybug" + GlobalRand.intRange(1, 7);
				  break;
			  case PREF_COLORS_RED:
			  default:
				  bugs[i].texName = "ladybug" + GlobalRand.intRange(1, 3);
				  break;
			}
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences ssp, String key)
	{
		// Every reader except colours runs on each change. Colours run only for the initial null
		// key or for "pref_colors".
		android.util.Log.v(VersionDefinition.TAG, "Wallpaper Preference Changed: " + key);
		backgroundFromPrefs(ssp);
		cameraSpeedFromPrefs(ssp);
		shadowsFromPrefs(ssp);
		numLadybugsFromPrefs(ssp);
		butterflyDelayFromPrefs(ssp);
		if (key == null) {
			colorsFromPrefs(ssp);
		} else if (key.contentEquals("pref_colors")) {
			colorsFromPrefs(ssp);
		}
		interpolationFromPrefs(ssp);
	}
	
	private void interpolationFromPrefs(SharedPreferences ssp)
	{
		boolean old = pref_useInterpolation;
		pref_useInterpolation = ssp.getBoolean("pref_useinterpolation", false);
		// Only an actual change triggers a full asset reload.
		if (pref_useInterpolation != old)
		{
			reloadAssets = true;
		}
	}
	
	private void backgroundFromPrefs(SharedPreferences ssp)
	{
		boolean useCustom = ssp.getBoolean("pref_usecustombg", false);
		String svalue = ssp.getString("pref_custombg", "bg1");
		
		// FALLBACK - default to the preference background if this isn't valid
		if (!useCustom || !textureManager.fileExistsOrIsLoaded(svalue))
		{
			svalue = ssp.getString("pref_background", "bg1");
		}
		
		// Set if changed
		if (!svalue.contentEquals(pref_background))
		{
			pref_background = svalue;
			reloadAssets = true;
		}
	}
	
	private void numLadybugsFromPrefs(SharedPreferences ssp)
	{
		String svalue = ssp.getString("pref_numladybugs", "7");
		// A non-integer string throws NumberFormatException out of the listener.
		pref_numLadybugs = Integer.parseInt(svalue);
		// Respawns only if the count changed.
		spawnLadybugs();
	}
	
	private void butterflyDelayFromPrefs(SharedPreferences ssp)
	{
		String svalue = ssp.getString("pref_butterflydelay", "4");
		pref_butterflyDelay = Float.parseFloat( svalue );
		// Every preference change restarts the countdown at the full delay; for example, 4 means
		// the next try comes 4 s later.
		butterflyTimer = pref_butterflyDelay;
	}
	
	private void cameraSpeedFromPrefs(SharedPreferences ssp)
	{
		String svalue = ssp.getString("pref_cameraspeed", "1");
		// For example, "0" gives 0.5, "1" gives 1.0 and "3" gives 2.0.
		pref_cameraSpeed = 0.5f + Float.parseFloat(svalue) * 0.5f;
	}
	
	private void shadowsFromPrefs(SharedPreferences ssp)
	{
		pref_shadows = ssp.getBoolean("pref_bshadow", true);
	}
	
	private void colorsFromPrefs(SharedPreferences ssp)
	{
		String svalue = ssp.getString("pref_colors", "0");
		// Values other than 0, 1 and 2 leave pref_colors and reloadAssets unchanged, but the bugs
		// are still recoloured below.
		if (Integer.parseInt(svalue) == PREF_COLORS_RED)
		{
			if (pref_colors != PREF_COLORS_RED) {
				reloadAssets = true;
			}
			pref_colors = PREF_COLORS_RED;
		} else if (Integer.parseInt(svalue) == PREF_COLORS_REAL) {
			if (pref_colors != PREF_COLORS_REAL) {
				reloadAssets = true;
			}
			pref_colors = PREF_COLORS_REAL;
		} else if (Integer.parseInt(svalue) == PREF_COLORS_RAINBOW) {
			if (pref_colors != PREF_COLORS_RAINBOW) {
				reloadAssets = true;
			}
			pref_colors = PREF_COLORS_RAINBOW;
		}
		// spawnLadybugs colours the bugs itself when it respawns. The next call rerolls every
		// bug's texture either way.
		spawnLadybugs();
		applyLadybugColors();
	}

}
