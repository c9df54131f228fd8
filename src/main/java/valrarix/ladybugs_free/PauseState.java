/*
 * Exit behaviour for a butterfly. On entry it switches to the fly animation and picks a point 13
 * to 17 out on x and z, with random signs, at y -5. It steers there at speed 10 and removes the
 * butterfly on arrival.
 */
package valrarix.ladybugs_free;

import valrarix._engine30.RandomUtil;
import valrarix._engine30.Vector3;

class PauseState implements ButterflyState {

	Vector3 target;
	final Butterfly butterfly;
	
	PauseState(Butterfly butterfly){
		this.butterfly = butterfly;
	}
	
	@Override
	public void enter() {
		//Animation
		butterfly.animation = butterfly.flyAnimation;
		
		//Pick a location to go to
		float x = RandomUtil.range(13f, 17f);
		float z = RandomUtil.range(13f, 17f);
		
		if (RandomUtil.nextBool()){
			x = x * -1.0f;
		}
		
		if (RandomUtil.nextBool()){
			z = z * -1.0f;
		}
		
		target = new Vector3(x, -5, z);
	}

	@Override
	public void update(float seconds) {
		if (butterfly.steerToward(seconds, target, 10.0f)){
			butterfly.remove();
		}
	}

	
}
