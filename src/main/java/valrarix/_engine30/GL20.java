/*
 * Forwards a few GL state calls unchanged to GLES20 through one shared instance, so callers write
 * gl.glEnable and the like.
 */
package valrarix._engine30;

import android.opengl.GLES20;

/**
 * The GL state calls the scene makes, passed on to GLES20.
 */
public class GL20 {

	/**
	 * It holds no state, and each method only calls the GLES20 method of the same name, so calls
	 * must run on the GL thread.
	 */
	public static final GL20 gl = new GL20();
	
	public void glEnable(int cap){
		GLES20.glEnable(cap);
	}
	
	public void glDisable(int cap){
		GLES20.glDisable(cap);
	}
	
	public void glDepthMask(boolean flag){
		GLES20.glDepthMask(flag);
	}
	
	public void glDepthFunc(int func){
		GLES20.glDepthFunc(func);
	}
	
	public void glBlendFunc(int sfactor, int dfactor){
		GLES20.glBlendFunc(sfactor, dfactor);
	}
	
	public void glCullFace(int mode){
		GLES20.glCullFace(mode);
	}
	
	public void glClearColor(float red, float green, float blue, float alpha){
		GLES20.glClearColor(red, green, blue, alpha);
	}
	
	public void glClear(int mask){
		GLES20.glClear(mask);
	}
}
