/*
 * Render pass for a butterfly's normal draw. It tilts the model about the x axis by the
 * butterfly's current incline, turns off depth writes and sets premultiplied-alpha blending (ONE,
 * ONE_MINUS_SRC_ALPHA).
 */
package valrarix.ladybugs_free;

import android.opengl.GLES20;

import valrarix._engine30.GL20;
import valrarix._engine30.RenderPass;
import valrarix._engine30.Renderer;
import valrarix._engine30.Shader;

class ButterflyShadow extends RenderPass{

	final Butterfly butterfly;
	public float angle = 0;
	
	ButterflyShadow(Butterfly butterfly){
		super(butterfly);
		this.butterfly = butterfly;
	}
	
	@Override
	public void apply(Renderer renderer, Shader shader){
		//Rotate by the wing angle
		renderer.rotate(angle, 1, 0, 0);
		
		//State
		GL20.gl.glDepthMask(false);
		GL20.gl.glEnable(GLES20.GL_BLEND);
		GL20.gl.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
}
