/*
 * Holds the live sprites in a copy-on-write list, updates and draws them in insertion order, and
 * finds them by group or nearness. draw remembers the renderer's camera, and touch later uses it
 * to turn a screen point into a spot on the plane y = GROUND_Y. No touch is handled before the
 * first draw.
 */
package valrarix._engine30;

import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every loop runs over a snapshot of the list, so sprites can be added and removed during an
 * update and from other threads.
 */
public class SpriteManager {

	/**
	 * Half the side of the square on the ground that a touch covers.
	 */
	static final float TOUCH_RADIUS = 2f;
	/**
	 * The height of the plane that touch rays are intersected with.
	 */
	static final float GROUND_Y = 10f;
	
	private final CopyOnWriteArrayList<Sprite> sprites = new CopyOnWriteArrayList<Sprite>();
	private Camera camera;
	
	public void add(Sprite s){
		// Lets Sprite.remove find this manager.
		s.manager = this;
		sprites.add(s);
	}
	
	void remove(Sprite s){
		sprites.remove(s);
		s.manager = null;
	}
	
	public int count(String group){
		return getGroup(group).length;
	}
	
	public Sprite[] getGroup(String group){
		ArrayList<Sprite> found = new ArrayList<Sprite>();
		for (Sprite s : sprites){
			// Calling equals on the argument keeps sprites with a null group out; a null argument
			// throws.
			if (group.equals(s.group)){
				found.add(s);
			}
		}
		// Returns a copy, so removeGroup can remove sprites while it walks it.
		return found.toArray(new Sprite[0]);
	}
	
	public void removeGroup(String group){
		for (Sprite s : getGroup(group)){
			remove(s);
		}
	}
	
	public void update(float seconds){
		for (Sprite s : sprites){
			s.update(seconds);
		}
	}
	
	public void draw(Renderer renderer){
		// Kept for touch, which runs later from the touch callback.
		camera = renderer.camera;
		for (Sprite s : sprites){
			s.draw(renderer);
		}
	}
	
	/**
	 * The scene's shaders are unlit, so there is nothing to hand the lights to.
	 */
	public void setLights(LightSet lights){
	}
	
	/**
	 * The nearest sprite within radius of the point, or null.
	 */
	public Sprite findNear(float x, float y, float z, float radius){
		Sprite nearest = null;
		// Starting at radius means only sprites at most radius away qualify. Because the test is
		// <=, the later of two equally near sprites wins.
		float nearestDistance = radius;
		for (Sprite s : sprites){
			float distance = Vector3.magnitude(s.position.x - x, s.position.y - y, s.position.z - z);
			if (distance <= nearestDistance){
				nearest = s;
				nearestDistance = distance;
			}
		}
		return nearest;
	}
	
	/**
	 * Casts the screen point through the camera last drawn with onto the ground plane, and
	 * touches every sprite standing within TOUCH_RADIUS of that point in x and z.
	 */
	public void touch(float x, float y, int screenWidth, int screenHeight, int pointerCount){
		if (camera == null){
			return;
		}
		
		float[] inverse = new float[16], near = new float[4], far = new float[4];
		// The inverse of projection times view takes clip coordinates back to world coordinates.
		Matrix.multiplyMM(inverse, 0, camera.projection, 0, camera.view, 0);
		Matrix.invertM(inverse, 0, inverse, 0);
		// Converts screen pixels to normalized device coordinates, with y flipped. On 1080x1920,
		// (540, 960) becomes (0, 0) and (0, 0) becomes (-1, 1).
		float screenX = (2 * x / screenWidth) - 1, screenY = 1 - (2 * y / screenHeight);
		// Depth -1 and 1 give the ray's ends on the near and far planes.
		Matrix.multiplyMV(near, 0, inverse, 0, new float[]{screenX, screenY, -1, 1}, 0);
		Matrix.multiplyMV(far, 0, inverse, 0, new float[]{screenX, screenY, 1, 1}, 0);
		for (int i = 0; i < 3; i++){
			// Dividing by w undoes the perspective divide.
			near[i] /= near[3];
			far[i] /= far[3];
		}
		
		// t is the fraction of the way from near to far at which the ray reaches y = GROUND_Y.
		// With near y 0 and far y 40, t is 0.25. A ray parallel to the plane divides by zero.
		float t = (GROUND_Y - near[1]) / (far[1] - near[1]);
		float groundX = near[0] + (t * (far[0] - near[0]));
		float groundZ = near[2] + (t * (far[2] - near[2]));
		
		for (Sprite s : sprites){
			if (Math.abs(s.position.x - groundX) <= TOUCH_RADIUS && Math.abs(s.position.z - groundZ) <= TOUCH_RADIUS){
				// The sprite gets the touched square's x range, its lower z edge, and pointerCount
				// - 1, so a single finger passes 0.
				s.onTouched(groundX - TOUCH_RADIUS, groundX + TOUCH_RADIUS, groundZ - TOUCH_RADIUS, pointerCount - 1);
			}
		}
	}
}
