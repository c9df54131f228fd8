/*
 * Ladybug sprite that roams the ground using an integer state. State 0 walks to a random target, 1
 * turns in place toward the heading, 2 pauses on a turn or idle animation, and 3 plays the landing
 * animation after startFleeing. update drives the transitions each tick: isPathClear asks the
 * shared SpriteManager whether a sprite sits just ahead, and loop counts of the current animation
 * time the pauses. pickNewTarget is always followed by updateHeading so the heading matches the
 * new target. The ladybug draws only outside the scene's reflection pass.
 */
package valrarix.ladybugs_free;

import valrarix._engine30.Animation;
import valrarix._engine30.RandomUtil;
import valrarix._engine30.Renderer;
import valrarix._engine30.Sprite;
import valrarix._engine30.SpriteManager;
import valrarix._engine30.Vector3;
import valrarix._engine30.Vector4;

public class Ladybug extends Sprite {

	private Vector3 target;
	private Vector4 heading;
	public int state = 0;
	private float speedScale = 1, turnThreshold = 1, elapsed = 0;
	private boolean isFast = false;
	
	private Animation walkAnimation, idleAnimation, turnAnimation, landAnimation;
	
	private final SpriteManager world;
	private final LadybugScene scene;
	
	public Ladybug(Vector3 location, String mesh, String skin, SpriteManager world, LadybugScene scene){
		this.world = world;
		this.scene = scene;
		
		meshName = mesh;
		textureName = skin;
		shaderName = "animblended";

		// The passed vector becomes the position itself, not a copy.
		position = location;
		
		target = new Vector3();
		heading = new Vector4();
		
		//Modify with small random amounts to seem less robotic
		turnThreshold = RandomUtil.range(0.75f, 0.95f);
		speedScale = RandomUtil.range(0.9f, 1.1f);
	
		//Modify our scale for prettiness and a little randomness
		float scale = RandomUtil.range(0.35f, 0.45f);
		size.setAll(scale);
		
		//Shadow
		hasShadow = true;
		shadowScale = 0.1f;
		shadow = new LadybugShadow(this, this);
		
		//Animation Stuff
		walkAnimation = new Animation(0, 15, 0.8f, true);
		idleAnimation = new Animation(16, 29, 0.9f, true);
		turnAnimation = new Animation(30, 44, 0.7f, true);
		landAnimation = new Animation(45, 64, 0.75f, true);
		setState(0);
		
		//Set The Target and Heading
		pickNewTarget();
		updateHeading();
		// Copying the heading into rotation makes the ladybug start already facing its first
		// target, so it walks off in state 0 without a turn.
		rotation.set(heading.x, heading.y, heading.z, heading.w);
	}
	
	private void setState(int newState){
		switch(newState){
		case 0:
			state = newState;
			playAnimation(walkAnimation);
			break;
		case 1:
			state = newState;
			playAnimation(walkAnimation);
			break;
		case 2:
			state = newState;
			// A random draw chooses between the turn and the idle animation for the pause.
			if (RandomUtil.rangeInt(0, 2) == 0){
				playAnimation(turnAnimation);
			}
			else{
				playAnimation(idleAnimation);
			}
			break;
		case 3:
			state = newState;
			playAnimation(landAnimation);
			break;
		default:
			break;
		}
	}
	
	private void playAnimation(Animation askedAnimation){
		animation = askedAnimation;
		animation.start();
	}
	
	private void moveTowardTarget(float seconds){
		//Modify movespeed for naturalism
		float moveSpeed = 1 ;
		if (isFast){
			// Fast runs scale time itself, so distance covered and elapsed both grow 1.66 times
			// faster.
			seconds = seconds * 1.66f;	
		}
		
		//Animate
		elapsed += seconds;
		
		//Calculate Velocity
		float vX = target.x - position.x, vZ = target.z - position.z;
		float dist = (float) Math.sqrt((vX * vX) + (vZ * vZ));
		
		// Slows near the target: at dist 1 moveSpeed becomes 0.125 + 0.5 = 0.625, with a floor of
		// 0.125 at dist 0.
		if (dist < 1.75f){
			moveSpeed = moveSpeed * (0.125f + (dist / 2.0f));
		}
		
		if (elapsed < 3.0f){
			// elapsed is never reset here, so this ramp only covers the first three seconds of
			// walking. The factor at elapsed 0 is 0.125 / 3 ≈ 0.04, and at 2 it is (0.125 + 1.75)
			// / 3 = 0.625.
			moveSpeed = (float) (moveSpeed * ((0.125 + elapsed * 0.875) / 3.0));
		}
		
		// With zero distance both components are already zero, and the branch avoids dividing by
		// zero.
		if (dist > 0){
			vX = vX / dist;
			vZ = vZ / dist;
		}
		else{
			vX = 0;
		}
		
		//Apply Velocity
		position.x += vX * seconds * speedScale * moveSpeed;
		position.z += vZ * seconds * speedScale * moveSpeed;
		
		//Have we arrived yet?
		if (dist < 0.25f){
			// Arrival sets the state directly rather than through setState, so this pause always
			// plays the turn animation.
			state = 2;
			playAnimation(turnAnimation);
		}		
	}
	
	private void updateHeading(){
		//Calculate Angle
		float angle = Vector3.angle(target.z - position.z, target.x - position.x);
		
		//Apply Heading
		heading.set(0, 1, 0, angle);
	}
	
	private boolean isPathClear(){
		//Calculate Targeting Angle
		float vX = target.x - position.x, vZ = target.z - position.z;
		float vY = 0;
		
		// Below length 1 the raw vector is used, so a target closer than 1 pulls the probe point
		// in from the usual 1.75 ahead.
		float mag = Vector3.magnitude(vX, vY, vZ);
		if (mag < 1){
			mag = 1;
		}
		
		//Calculate projected position and see if anything is there
		float checkRadius = 1.75f;
		float projectedX = position.x + (vX / mag) * checkRadius;
		float projectedZ = position.z + (vZ / mag) * checkRadius;		
		Sprite watchForCollisions = world.findNear(projectedX, position.y, projectedZ, checkRadius);
		
		// The probe circle reaches back to the ladybug's own position, so finding itself counts as
		// clear.
		return watchForCollisions == null || watchForCollisions == this;
	}
	
	private void pickNewTarget(){
		//Pick a new location to target
		float locationLimit = 17;
		float x = RandomUtil.range(-locationLimit, locationLimit);
		float z = RandomUtil.range(-locationLimit, locationLimit);
		
		//Apply a small multiplier between the original x / z co-ords to get
		// roughly (but not exactly) the same aspect ratio as the camera
		if (scene.isPanning()){
			// Landscape widens the x range from ±17 to ±25.5.
			x = x * 1.5f;
		}
		
		// y stays at the current height, and moveTowardTarget ignores y anyway.
		target.set(x, position.y, z);

		//Determine if we should fly FAST
		if (RandomUtil.rangeInt(0, 6) == 0){
			// A random draw marks roughly one walk in several as fast.
			isFast = true;
		}
		else{
			isFast = false;
		}
	}
	
	@Override
	protected void onTouched(float minX, float maxX, float minZ, int pointerIndex){
		super.onTouched(minX, maxX, minZ, pointerIndex);

		// Only a walking ladybug stops when touched.
		if (state == 0){
			setState(2);
		}
	}
	
	@Override
	public void update(float seconds){
		super.update(seconds);

		if (state == 0){
			// A blocked walker either turns (state 1, keeping its old heading) or pauses (state 2,
			// which later picks a new target).
			if (isPathClear() == false){
				int i = RandomUtil.random.nextInt(2);
				if (i > 0){
					setState(1);
				}
				else{
					setState(2);
				}
			}
			else{
				moveTowardTarget(seconds);
			}
		}
		else if (state == 1){
			// Turns by a fixed turnThreshold per update, not scaled by time. Each step resets the
			// loop count, so the one-loop wait below starts only once the ladybug faces within the
			// threshold.
			float rAngle = rotation.w - heading.w;
			
			if (rAngle > turnThreshold){
				rotation.w = rotation.w - turnThreshold;
				animation.resetLoops();
			}
			else if (rAngle < -turnThreshold){
				rotation.w = rotation.w + turnThreshold;
				animation.resetLoops();
			}
			else{
				if (animation.getLoopCount() >= 1){
					if (isPathClear()){
						setState(0);
					}
					else{
						setState(2);
					}
				}
			}
		}
		else if (state == 2){
			// Two loops of the pause animation, then a new target and a turn toward it.
			if (animation.getLoopCount() >= 2){
				pickNewTarget();
				updateHeading();
				setState(1);
			}
		}
		else if (state == 3){
			// The landing animation holds for four loops before the ladybug resumes.
			if (animation.getLoopCount() >= 4){
				pickNewTarget();
				updateHeading();
				setState(1);
			}
		}
	}
	
	@Override
	public void draw(Renderer renderer){
		// Skipped during the reflection pass, so each ladybug draws once per frame even though
		// sprites.draw runs twice.
		if (scene.isReflectionPass() == false){
			super.draw(renderer);
		}
	}
	
	public void startFleeing(){
		setState(3);
	}
	
}
