/*
 * Butterfly sprite run by a small state machine. It flies from an off-screen start to its landing
 * spot (ApproachState), hovers there (WanderState), then flies off and removes itself
 * (PauseState). steerToward is the movement step those states call on each update, and it writes
 * motion, rotation and incline. draw picks between two render passes, depending on whether the
 * scene is in its reflection pass.
 */
package valrarix.ladybugs_free;

import valrarix._engine30.Animation;
import valrarix._engine30.RandomUtil;
import valrarix._engine30.Renderer;
import valrarix._engine30.Sprite;
import valrarix._engine30.Vector3;

public class Butterfly extends Sprite {
	
	//Animation
	Animation hoverAnimation, flyAnimation;
	private float incline = 90;
	
	//Track how we're moving
	private Vector3 velocity = new Vector3();
	private ButterflyState currentState = null;
	/**
	 * States are built once and reused. setState switches between them by reference, which is also
	 * how onTouched tests the current state.
	 */
	private ApproachState approachState = new ApproachState(this);
	WanderState wanderState = new WanderState(this);
	PauseState pauseState = new PauseState(this);
	private ButterflyShadow shadowPass = new ButterflyShadow(this);
	private ButterflyWing wingPass = new ButterflyWing(this);
	private String shadowName;
	private final LadybugScene scene;
	
	public Butterfly(Vector3 location, LadybugScene scene){
		super();
		this.scene = scene;
		
		//Shadow Setup
		hasShadow = true;
		shadowScale = 0.2f;
		
		//Animation setup
		float hoverSeconds = RandomUtil.range(1.75f, 2.15f);
		hoverAnimation = new Animation(0, 29, hoverSeconds, true);
		flyAnimation = new Animation(0, 29, 0.4f, true);
		
		//Start moving 
		motion = new Vector3(0, 0, 0);
		
		//Adjust our scale for prettiness
		float scale = RandomUtil.range(1.8f, 2.1f);
		size.setAll(scale);
		
		//Set ourself up to be rendered by the world properly
		shaderName = "animblended";
		pickModel();

		group = "butterfly";

		//Set our destination
		approachState.target = location;
		// The target is set before entering so the approach state has a destination on its first
		// update. location is kept by reference, not copied.
		setState(approachState);		
	}
	
	/**
	 * enter runs on every switch, even when switching to the state that is already current.
	 */
	void setState(ButterflyState state){
		currentState = state;
		currentState.enter();
	}
	
	private void pickModel(){
		int variant = RandomUtil.rangeInt(1, 4);
		meshName = "bf" + variant;
		
		if (variant <= 6){
			textureName = "bf";
			shadowName = "bf_sh";
		}
		else{
			textureName = "bf2";
			shadowName = "bf2_sh";
		}
	}
	
	private void drawShadow(Renderer renderer){
		wingPass.wingAngle = incline;
		wingPass.bobOffset = position.y;
		drawMesh(renderer, meshName, shadowName, shaderName, animation, wingPass);
	}
	
	/**
	 * Returns true once within 0.1 of destination; in that case motion keeps its last value, so
	 * the next state must set or clear it. Inside 1 unit the speed falls with distance, so speed
	 * 16 at distance 0.5 becomes 8. incline also eases toward the climb angle each call, by a
	 * fraction seconds of the gap.
	 */
	boolean steerToward(float seconds, Vector3 destination, float speed){
		//Vector toward the destination
		velocity.copyFrom(destination);
		velocity.subtract(position);
		
		//Scale by distance
		float distance = velocity.length();
		if (distance < 1){
			speed = speed * distance;
			
			if (distance < 0.1f){
				return true;
			}
		}

		//Calculate normalized velocity
		velocity.normalize();
		velocity.multiply(speed);
		
		//Calculate Facing Angle
		float facingLimit = 1.5f;
		// The facing closes a fraction 1.5 * seconds of the remaining angle each call, e.g. 2.4%
		// at 0.016 s per frame.
		float facingAngle = (Vector3.angle(velocity.z, velocity.x) - rotation.w) * (facingLimit * seconds);
		rotation.set(0, 1, 0, facingAngle + rotation.w);
		
		//Calculate Visual Incline
		incline = incline + ((Vector3.angle(destination.y - position.y, distance) - incline) * seconds);
		
		//Apply new velocity
		motion.copyFrom(velocity);
		return false;
	}
	
	/**
	 * Returns false when thatLocation is within 6 units of this butterfly's approach target, so
	 * another butterfly may not land there.
	 */
	public boolean isLandingZoneClear(Vector3 thatLocation){
		if (Vector3.distance(thatLocation, approachState.target) < 6.0f){
			return false;
		}
		else{
			return true;
		}
	}
	
	@Override
	public void update(float seconds){
		super.update(seconds);

		currentState.update(seconds);
	}
	
	@Override
	public void draw(Renderer renderer){
		if (meshName == null || shaderName == null){
			return;
		}
		
		// In the reflection pass the wing pass draws the mesh flattened with the shadowName
		// texture. Otherwise the full model is drawn tilted by incline.
		if (scene.isReflectionPass()){
			drawShadow(renderer);
		}
		else{
			shadowPass.angle = incline;
			drawMesh(renderer, meshName, textureName, shaderName, animation, shadowPass);
		}
	}
	
	@Override
	protected void onTouched(float minX, float maxX, float minZ, int pointerIndex){
		super.onTouched(minX, maxX, minZ, pointerIndex);

		// Only a wandering butterfly reacts to a touch; one still approaching ignores it.
		if (currentState == wanderState){
			setState(pauseState);
		}
	}
	
}
