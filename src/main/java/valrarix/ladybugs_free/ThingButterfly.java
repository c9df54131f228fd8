/*
 * A butterfly that flies to a given landing point, rests there for a few seconds, then flies off
 * and removes itself, drawing itself and a flattened shadow each frame. Its constructor picks
 * random sizes, timings and a mesh, then starts the landing behavior. Each update passes control
 * to whichever Behavior object is current, and that object calls switchBehavior() to hand off in
 * the order landing, idle, leaving. All three behaviors steer by calling moveTowardsDestination(),
 * which sets velocity, yaw and the incline field that render() and renderShadow() use.
 */
package valrarix.ladybugs_free;

import valrarix._engine.AnimPlayer;
import valrarix._engine.GlobalRand;
import valrarix._engine.Mesh;
import valrarix._engine.MeshManager;
import valrarix._engine.TextureManager;
import valrarix._engine.Thing;
import valrarix._engine.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class ThingButterfly extends Thing {
	/**
	 * Pitch in degrees applied around the X axis when drawing; moveTowardsDestination() eases it
	 * toward the slope to the target.
	 */
	private float incline = 90;
	private String texNameShadow;
	/**
	 * Reused for every steering calculation so that no vector is allocated per frame.
	 */
	private Vector3 scratchVec = new Vector3();
	
	/**
	 * Set only through switchBehavior() so that start() always runs on entry.
	 */
	private Behavior behaviorCurrent = null;
	private BehaviorLanding behaviorLanding = new BehaviorLanding();
	private BehaviorIdle behaviorIdle = new BehaviorIdle();
	private BehaviorLeaving behaviorLeaving = new BehaviorLeaving();
	
	private AnimPlayer animIdle, animFly;
	
	public ThingButterfly(Vector3 dest) {
		float idleTime = GlobalRand.floatRange(1.75f, 2.15f);
		// Frames 0 to 29 looped; the idle loop length is randomized so several butterflies do not
		// flap in step.
		animIdle = new AnimPlayer(0, 29, idleTime, true);
		animFly = new AnimPlayer(0, 29, 0.4f, true);
		
		velocity = new Vector3(0, 0, 0);					//Startup information
		float randScale = GlobalRand.floatRange(1.8f, 2.1f);
		scale.set(randScale);
		
		assignModel();
		
		targetName = "butterfly";
		
		behaviorLanding.landDest = dest;
		switchBehavior(behaviorLanding);

		animInterpolate = true;
	}
	
	private void assignModel() {
		int maxVariants = 4;
		// The result is appended to "bf" to form the mesh name, so a draw of 3 gives "bf3".
		int meshNum = GlobalRand.intRange(1, maxVariants);
		meshName = "bf" + meshNum;
		
		if(meshNum <= 6) {
			texName = "bf";
			texNameShadow = "bf_sh";
		}else {
			texName = "bf2";
			texNameShadow = "bf2_sh";
		}
	}
	
	public void update(float timeDelta) {
		super.update(timeDelta);
		// Runs after the base update, and may replace behaviorCurrent or delete this thing.
		behaviorCurrent.update(timeDelta);
	}

	private interface Behavior {
		public void start();
		public void update(float timeDelta);
	}
	
	private void switchBehavior(Behavior newCurrent) {
		behaviorCurrent = newCurrent;
		behaviorCurrent.start();
	}
	
	private class BehaviorLanding implements Behavior {
		/**
		 * Kept after landing, so landingZoneClear() still measures against it while idling or
		 * leaving.
		 */
		public Vector3 landDest;
		
		@Override
		public void start() {
			anim = animFly;
		}

		@Override
		public void update(float timeDelta) {
			boolean result = moveTowardsDestination(timeDelta, landDest, 16.0f);
			if(result) switchBehavior(behaviorIdle);	//If at destination, get ready to idle
		}
	}

	private class BehaviorLeaving implements Behavior {
		Vector3 leaveDest;
		
		@Override
		public void start() {
			anim = animFly;
			// Exit points lie 13 to 17 units out on each of X and Z, with each sign chosen by a
			// coin flip, so the butterfly leaves toward one of four diagonal regions below its
			// height.
			float x = GlobalRand.floatRange(13.0f, 17.0f);
			float z = GlobalRand.floatRange(13.0f, 17.0f);
			
			if(GlobalRand.flipCoin()) x *= -1.0f;
			if(GlobalRand.flipCoin()) z *= -1.0f;
			
			leaveDest = new Vector3(x, -5.0f, z);
		}

		@Override
		public void update(float timeDelta) {
			boolean result = moveTowardsDestination(timeDelta, leaveDest, 10.0f);
			if(result) {
				// Arriving at the exit point ends this butterfly's life, so no later behavior is
				// needed.
				delete();					//Remove self from repository
			}
		}
	}

	private class BehaviorIdle implements Behavior{
		float timeRemaining;
		
		@Override
		public void start() {
			anim = animIdle;
			timeRemaining = GlobalRand.floatRange(3.5f, 7.5f);
			// Without clearing it the butterfly would keep drifting at its last flight velocity
			// while resting.
			velocity.set(0);												//Remove any existing velocity
		}

		@Override
		public void update(float timeDelta) {
			timeRemaining -= timeDelta;
			if(timeRemaining < 0) {
				switchBehavior(behaviorLeaving);							//Once neccessary time has elapsed, leave the area
			}
		}
	}
		
	public boolean landingZoneClear(Vector3 dest) {
		// Returns false when the proposed point is within 6 units of this butterfly's landing
		// point, so a new butterfly should not land there.
		if(Vector3.distanceBetween(dest, behaviorLanding.landDest) < 6.0f) return false;		//Too close
		else return true;
	}
	
	/**
	 * Returns true once within 0.1 units, leaving velocity as it was; otherwise sets velocity
	 * toward destVec at landSpeed and eases yaw and incline, returning false.
	 */
	boolean moveTowardsDestination(float timeDelta, Vector3 destVec, float landSpeed) {
		scratchVec.set(destVec);
		scratchVec.subtract(this.origin);
		float magnitude = scratchVec.magnitude();						//Get distance between the butterfly and the desired landing site
		
		//Slow down if close to the landing location
		if(magnitude < 1.0f) {										//If close to the destination
			// Speed scales with distance inside 1 unit, so at 0.5 units a landSpeed of 16 becomes
			// 8 and the butterfly settles gently.
			landSpeed *= magnitude;	//Lower the landing speed
			
			if(magnitude < 0.1f) return true;							//If at the destination, return true
		}
		
		scratchVec.normalize();
		scratchVec.multiply(landSpeed);									//Multiply ideal velocity by landing speed
		
		//Reduce rotation amount if mid-flight
		float newangle = Vector3.angleFrom2dVector(scratchVec.x, scratchVec.z);	//Find the Y rotation of the ideal velocity
		float delta = (newangle-angles.a);								//Find difference between that angle and current angle
		// Turning covers 1.5 times timeDelta of the gap each call, so a 90 degree gap with
		// timeDelta 0.02 turns 2.7 degrees.
		delta *= 1.5f * timeDelta;										//Reduce angle difference based on timeDelta
		angles.set(0, 1, 0, angles.a + delta);
		
		// The slope angle comes from horizontal distance against height difference, and incline
		// closes timeDelta of that gap per call.
		float newincline = Vector3.angleFrom2dVector(magnitude, destVec.y-origin.y);
		delta = (newincline - incline) * timeDelta;
		incline += delta;
		
		velocity.set(scratchVec);
		
		return false;	//Not there yet
	}
	
	@Override
	public void render(GL10 gl, TextureManager texManager, MeshManager meshManager) {
		Mesh mesh = meshManager.getMeshByName(gl, meshName);

		//Render the butterfly
		gl.glDepthMask(true);
		// Premultiplied-alpha blending, and the alpha test drops texels with alpha below 0.1 so
		// they leave no depth.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GEQUAL, 0.1f);
        
		gl.glPushMatrix();
		gl.glTranslatef(origin.x, origin.y, origin.z);
		gl.glScalef(scale.x, scale.y, scale.z);
		gl.glRotatef(angles.a, angles.x, angles.y, angles.z);
		// Pitch is applied after yaw so it tilts the body about its own X axis.
		gl.glRotatef(incline, 1, 0, 0);
		
		texManager.bindTextureID(gl, texName);
		if(anim == null) {
			mesh.render(gl);
		}else{
			if(animInterpolate == true) {
				mesh.renderFrameInterpolated(gl, anim.getCurrentFrame(), anim.getBlendFrame(), anim.getBlendFrameAmount());
			}else {
				mesh.renderFrame(gl, anim.getCurrentFrame());
			}
		}
		
		gl.glPopMatrix();
		gl.glDisable(GL10.GL_ALPHA_TEST);

		// Drawn after the body and with depth writes off, so the shadow does not hide the body or
		// other objects.
		renderShadow(gl, texManager, mesh);
	}
	
	private void renderShadow(GL10 gl, TextureManager texManager, Mesh mesh) {
		//Render the butterfly's shadow
		gl.glDepthMask(false);
		gl.glPushMatrix();
		// Scaling Y to 0 flattens the mesh onto a fixed height of 10 directly under the butterfly.
		gl.glTranslatef(origin.x, 10, origin.z);
		gl.glScalef(scale.x, 0, scale.z);
		gl.glRotatef(angles.a, angles.x, angles.y, angles.z);
		gl.glRotatef(incline, 1, 0, 0);
		
		texManager.bindTextureID(gl, texNameShadow);
		// Multiplies the framebuffer by the shadow texture, darkening what is beneath it; render()
		// resets the blend function and depth mask before the next body draw.
		gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ZERO);
		
		if(anim == null) {
			mesh.render(gl);
			
		}else{
			if(animInterpolate == true) {
				mesh.renderFrameInterpolatedAgain(gl, anim.getCurrentFrame(), anim.getBlendFrame(), anim.getBlendFrameAmount());
			}else {
				mesh.renderFrame(gl, anim.getCurrentFrame());
			}
		}
		
		gl.glPopMatrix();
	}
}
