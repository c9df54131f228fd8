/*
 * A mutable three-float vector. Every instance operation changes this vector in place through set,
 * and the static helpers work on loose components.
 */
package valrarix._engine30;

public class Vector3 {

	public float x, y, z;
	
	public Vector3(){
	}
	
	public Vector3(float x, float y, float z){
		set(x, y, z);
	}
	
	public void set(float x, float y, float z){
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public void setAll(float f){
		set(f, f, f);
	}
	
	public void copyFrom(Vector3 v){
		set(v.x, v.y, v.z);
	}
	
	public void subtract(Vector3 v){
		set(x - v.x, y - v.y, z - v.z);
	}
	
	public void multiply(float f){
		set(x * f, y * f, z * f);
	}
	
	public float length(){
		return magnitude(x, y, z);
	}
	
	public void normalize(){
		// A zero vector has length 0, so this multiplies by infinity and gives NaN components.
		multiply(1 / length());
	}
	
	/**
	 * In degrees. angle(dz, dx) is the rotation about Y that faces the direction dx, dz.
	 */
	public static float angle(float a, float b){
		// Measured from the a axis toward b: angle(1, 1) is 45 and angle(-1, 0) is 180.
		return (float) Math.toDegrees(Math.atan2(b, a));
	}
	
	public static float distance(Vector3 v1, Vector3 v2){
		return magnitude(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z);
	}
	
	public static float magnitude(float x, float y, float z){
		return (float) Math.sqrt((x * x) + (y * y) + (z * z));
	}
}
