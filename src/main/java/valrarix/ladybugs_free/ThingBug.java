/*
 * Runs one ladybug as a state machine inside update. MOVING walks toward destPos until blocked or
 * arrived. TURNING rotates angles.a toward destAngles. DANCING and SUPERDANCING play their loop a
 * set number of times, then pick a new destination and turn. setAiState points the inherited anim
 * field at one of four AnimPlayers and resets it, and anim.getCount() decides when the turn and
 * dance states end.
 */
package valrarix.ladybugs_free;

import valrarix._engine.AnimPlayer;
import valrarix._engine.GlobalRand;
import valrarix._engine.Thing;
import valrarix._engine.ThingManager;
import valrarix._engine.Vector3;
import valrarix._engine.Vector4;

// Ladybug that wanders, turns and dances
public class ThingBug extends Thing
{
	static final int STATE_MOVING = 0;
	static final int STATE_TURNING = 1;
	static final int STATE_DANCING = 2;
	static final int STATE_SUPERDANCING = 3;
	/**
	 * Written by setAiState and also directly by updateMove on arrival.
	 */
	public int aiState = STATE_MOVING;
	private float moveSpeed = 1f;
	private float turnSpeed = 1f;
	
	private float moveTime = 0f;
	private boolean hurry = false;
	
	private Vector3 destPos;
	private Vector4 destAngles;
	
	private AnimPlayer animWalk;
	private AnimPlayer animShuffle;
	private AnimPlayer animDance;
	private AnimPlayer animSuperDance;
	
	public ThingBug(Vector3 startPos, String aMeshName, String aTexName)
	{
		super();
		
		meshName = aMeshName;
		texName = aTexName;
		origin = startPos;
		destPos = new Vector3();
		destAngles = new Vector4();
		
		// Angle step per update call, not scaled by timeDelta.
		turnSpeed = GlobalRand.floatRange(0.75f, 0.95f);
		moveSpeed = GlobalRand.floatRange(0.9f, 1.1f);
		
		float scale = GlobalRand.floatRange(0.35f, 0.45f);
		this.scale.set(scale, scale, scale);

		// Frame ranges of one mesh: walk 0-15, shuffle 16-29, dance 30-44, superdance 45-64.
		animWalk = new AnimPlayer(0, 15, 0.8f, true);
		animShuffle = new AnimPlayer(16, 29, 0.9f, true);
		animDance = new AnimPlayer(30, 44, 0.7f, true);
		animSuperDance = new AnimPlayer(45, 64, 0.75f, true);
		
		// Put in moving state initially
		setAiState(STATE_MOVING);
		findNewDestination();
		updateDestAngles();
		// Copying destAngles makes the bug start already facing its first destination.
		angles.set(destAngles.x, destAngles.y, destAngles.z, destAngles.a);
	}
	
	public void update(float timeDelta)
	{
		super.update(timeDelta);
		
		// Moving
		if (aiState == STATE_MOVING) {
			if (!aheadClear())
			{
				if ( GlobalRand.rand.nextInt(2) > 0 ) {
					setAiState( STATE_TURNING );
				} else {
					setAiState( STATE_DANCING );
				}
			} else {
				updateMove(timeDelta);
			}
		} else if (aiState == STATE_TURNING) {
			// For example, with angles.a 90, destination 10 and turnSpeed 0.8, the angle drops 0.8
			// per call. resetCount holds the walk count at zero while rotating, so leaving this
			// state needs one full walk loop after facing.
			float angleDelta = angles.a - destAngles.a;
			if (angleDelta > turnSpeed)
			{
				angles.a -= turnSpeed;
				anim.resetCount();
			} else if (angleDelta < -turnSpeed) {
				angles.a += turnSpeed;
				anim.resetCount();
			} else if (anim.getCount() >= 1) {
				if (aheadClear())
				{
					setAiState( STATE_MOVING );
				} else {
					setAiState( STATE_DANCING );
				}
			}
		} else if (aiState == STATE_DANCING) {
			if (anim.getCount() >= 2)
			{
				findNewDestination();
				updateDestAngles();
				setAiState( STATE_TURNING );
			}
		} else if (aiState == STATE_SUPERDANCING) {
			if (anim.getCount() >= 4)
			{
				findNewDestination();
				updateDestAngles();
				setAiState( STATE_TURNING );
			}
		}
	}
	
	private void updateDestAngles()
	{
		float degrees = Vector3.angleFrom2dVector(destPos.x-origin.x, destPos.z-origin.z);		
		destAngles.set(0f, 1f, 0f, degrees);
	}
	
	private boolean aheadClear()
	{
		float xDelta = destPos.x - origin.x;
		float zDelta = destPos.z - origin.z;
		float length = Vector3.magnitude(xDelta, 0f, zDelta);
		
		// The clamp keeps a very near destination from scaling the probe up. A destination 0.5
		// away puts the probe 0.875 from origin instead of 1.75.
		if (length < 1f) length = 1f;
		
		float testPosX = origin.x + xDelta/length*1.75f;
		float testPosZ = origin.z + zDelta/length*1.75f;
		
		Thing withinRadius = ThingManager.getInstance().nearest(testPosX, origin.y, testPosZ, 1.75f);
		// Clear when nothing lies within 1.75 of the probe point, or only this bug does.
		return (withinRadius == null || withinRadius == this);
	}
	
	private void findNewDestination()
	{
		float X = GlobalRand.floatRange(-17f, 17f);
		float Z = GlobalRand.floatRange(-17f, 17f);
		
		if (IsolatedRenderer.IS_LANDSCAPE)
		{
			// Landscape widens x to -25.5 to 25.5.
			X *= 1.5f;
		}
		
		destPos.set(X, origin.y, Z);
		
		// When intRange(0, 6) returns 0, updateMove runs 1.66 times faster.
		if (GlobalRand.intRange(0, 6) == 0)
		{
			hurry = true;
		} else {
			hurry = false;
		}
	}
	
	private void setAnim(AnimPlayer ap)
	{
		this.anim = ap;
		this.anim.reset();
	}
	
	public void superDance()
	{
		setAiState( STATE_SUPERDANCING );
	}
	
	private void setAiState(int state)
	{
		switch (state)
		{
		  case STATE_MOVING:
			  aiState = state;
			  setAnim(animWalk);
			  break;
		  case STATE_TURNING:
			  aiState = state;
			  setAnim(animWalk);
			  break;
		  case STATE_DANCING:
			  aiState = state;
			  
			  if (GlobalRand.intRange(0, 2) == 0) {
				  setAnim(animDance);
			  } else {
				  setAnim(animShuffle);
			  }
			  break;
		  case STATE_SUPERDANCING:
			  aiState = state;
			  setAnim(animSuperDance);
			  break;
		  default:
			  break;
		}
	}
	
	private void updateMove(float timeDelta)
	{
		if (hurry) {
			timeDelta *= 1.66f;
		}
		
		moveTime += timeDelta;
		
		float xDelta = destPos.x - origin.x;
		float zDelta = destPos.z - origin.z;
		
		float length = (float) Math.sqrt(xDelta*xDelta + zDelta*zDelta);
		
		float speedMod = 1f;
		
		if (length < 1.75f)
		{
			// Slows the bug near the target; for example, a distance of 1 gives 0.625.
			speedMod *= (0.125f + length / 2f);
		}
		
		if (moveTime < 3f)
		{
			// Ramps speed up over the first 3 s of moveTime: 0 gives about 0.042, 1.5 about 0.479,
			// just under 3 about 0.917, then full speed.
			speedMod = (float) (speedMod * ((0.125 + moveTime * 0.875) / 3.0));
		}
		
		if (length > 0f) {
			xDelta /= length;
			zDelta /= length;
		}  else {
			// A zero length means the bug sits on the target; zDelta is already 0, so it does not
			// move.
			xDelta = 0f;
		}
		
		
		origin.x += xDelta * timeDelta * moveSpeed * speedMod;
		origin.z += zDelta * timeDelta * moveSpeed * speedMod;

		// Arriving within 0.25 goes straight to animDance, skipping setAiState's random choice of
		// shuffle.
		if (length < 0.25f)
		{
			aiState = STATE_DANCING;
			setAnim(animDance);
		}
	}
}
