package valrarix.ladybugs_free;

import valrarix._engine30.Vector3;

class ApproachState implements ButterflyState {

	public Vector3 target;
	final Butterfly butterfly;
	
	ApproachState(Butterfly butterfly){
		this.butterfly = butterfly;
	}
	
	@Override
	public void enter() {
		butterfly.animation = butterfly.flyAnimation;
	}

	@Override
	public void update(float seconds) {
		// Steers to the spawn target at speed 16, and wanders once within 0.1 of it.
		if (butterfly.steerToward(seconds, target, 16.0f)){
			butterfly.setState(butterfly.wanderState);
		}
	}

	
}
