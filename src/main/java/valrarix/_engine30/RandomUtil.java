/*
 * Small helpers over one shared Random. Because random is public and not final, assigning a seeded
 * Random makes every helper repeatable.
 */
package valrarix._engine30;

import java.util.Random;

public class RandomUtil {

	public static Random random = new Random();
	
	public static float range(float min, float max){
		// max is excluded, since nextFloat stays below 1.
		return min + (random.nextFloat() * (max - min));
	}
	
	/**
	 * max is excluded: rangeInt(1, 3) gives 1 or 2.
	 */
	public static int rangeInt(int min, int max){
		// max must exceed min, because nextInt needs a positive bound.
		return min + random.nextInt(max - min);
	}
	
	public static boolean nextBool(){
		return random.nextBoolean();
	}
}
