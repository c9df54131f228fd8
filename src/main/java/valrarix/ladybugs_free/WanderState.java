/*
 * Hover behaviour: entering stops the butterfly, plays the hover animation and sets a random 3.5
 * to 7.5 s timer. When the timer runs out, the butterfly switches to the pause state and leaves.
 */
package valrarix.ladybugs_free;

import valrarix._engine30.RandomUtil;

class WanderState implements ButterflyState {

	float timer;
	final Butterfly butterfly;
	
	WanderState(Butterfly butterfly){
		this.butterfly = butterfly;
	}
	
	@Override
	public void enter() {
		butterfly.animation = butterfly.hoverAnimation;
		timer = RandomUtil.range(3.5f, 7.5f);
		butterfly.motion.setAll(0);
	}

	@Override
	public void update(float seconds) {
		timer = timer - seconds;
		if (timer < 0){
			butterfly.setState(butterfly.pauseState);
		}
	}

	
}
