/*
 * Four mutable floats. Sprite.drawMesh reads them as its rotation and skips the turn when w is 0.
 */
package valrarix._engine30;

/**
 * As a rotation it is w degrees about the axis x, y, z.
 */
public class Vector4 {

	public float x, y, z, w;
	
	public Vector4(){
	}
	
	public Vector4(float x, float y, float z, float w){
		set(x, y, z, w);
	}
	
	public void set(float x, float y, float z, float w){
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}
}
