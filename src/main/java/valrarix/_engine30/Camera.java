/*
 * Keeps a perspective projection and a view matrix, which Renderer multiplies with its model
 * matrix. The projection is rebuilt whenever the field of view, near, far or aspect ratio changes.
 * The view stays identity until lookAt.
 */
package valrarix._engine30;

import android.opengl.Matrix;

public class Camera {

	/**
	 * Column-major 4x4 matrices that Renderer and SpriteManager read directly.
	 */
	final float[] projection = new float[16];
	final float[] view = new float[16];
	private float fieldOfView = 45, near = 1, far = 100, aspectRatio;
	
	public Camera(float aspectRatio){
		this.aspectRatio = aspectRatio;
		Matrix.setIdentityM(view, 0);
		updateProjection();
	}
	
	public void setProjection(float fieldOfView, float near, float far){
		this.fieldOfView = fieldOfView;
		this.near = near;
		this.far = far;
		updateProjection();
	}
	
	public void setAspectRatio(float aspectRatio){
		this.aspectRatio = aspectRatio;
		updateProjection();
	}
	
	private void updateProjection(){
		// fieldOfView is the vertical angle in degrees.
		Matrix.perspectiveM(projection, 0, fieldOfView, aspectRatio, near, far);
	}
	
	public void lookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ){
		Matrix.setLookAtM(view, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
	}
}
