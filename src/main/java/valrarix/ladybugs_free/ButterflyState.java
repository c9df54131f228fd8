/*
 * Butterfly behaviour: Butterfly.setState calls enter once, and Butterfly.update calls update
 * every tick.
 */
package valrarix.ladybugs_free;

interface ButterflyState {

	public void enter();
	public void update(float seconds);
	
}
