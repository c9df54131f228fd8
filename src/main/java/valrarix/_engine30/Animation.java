/*
 * Turns elapsed seconds into a frame index between first and last, plus a fraction toward the next
 * frame. update accumulates progress as a fraction of one loop, and getFrame, getNextFrame and
 * getBlend all derive from that one value.
 */
package valrarix._engine30;

/**
 * Plays the frames first to last in secondsPerLoop seconds, and counts the passes completed since
 * start or resetLoops.
 */
public class Animation {

	private final int first, last;
	private final float secondsPerLoop;
	private final boolean loops;
	private float progress = 0;
	private int loopCount = 0;
	
	public Animation(int first, int last, float secondsPerLoop, boolean loops){
		this.first = first;
		this.last = last;
		this.secondsPerLoop = secondsPerLoop;
		this.loops = loops;
	}
	
	public void start(){
		progress = 0;
		loopCount = 0;
	}
	
	public void resetLoops(){
		loopCount = 0;
	}
	
	public int getLoopCount(){
		return loopCount;
	}
	
	public void update(float seconds){
		// With secondsPerLoop 2, update(0.5) adds 0.25.
		progress += seconds / secondsPerLoop;
		if (progress >= 1){
			if (loops){
				// Whole passes are counted even when one update spans several: progress 2.3 adds 2
				// loops and leaves 0.3.
				loopCount += (int) progress;
				progress = progress % 1;
			}
			else{
				loopCount = 1;
				progress = 1;
			}
		}
	}
	
	private float framePosition(){
		// With frames 3 to 6 and progress 0.6 this is 2.4, so getFrame is 5 and the blend is 0.4.
		// At progress 1 it is 4, and min clamps that to 3, giving frame 6.
		return progress * (last - first + 1);
	}
	
	public int getFrame(){
		return first + Math.min((int) framePosition(), last - first);
	}
	
	public int getNextFrame(){
		int frame = getFrame();
		if (frame < last){
			return frame + 1;
		}
		return loops ? first : last;
	}
	
	/**
	 * How far the animation is from getFrame toward getNextFrame, 0 to 1.
	 */
	public float getBlend(){
		float position = framePosition();
		return position - (int) position;
	}
}
