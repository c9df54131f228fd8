/*
 * Render pass for the butterfly's reflection-pass draw. It scales the model to zero height,
 * offsets it on y by 10 minus the butterfly's y, and tilts it by the incline. It then multiplies
 * it into the framebuffer (DST_COLOR, ZERO) with depth writes off, darkening what lies beneath.
 */
package valrarix.ladybugs_free;

import android.opengl.GLES20;

import valrarix._engine30.GL20;
import valrarix._engine30.RenderPass;
import valrarix._engine30.Renderer;
import valrarix._engine30.Shader;

class ButterflyWing extends RenderPass {
	
	final Butterfly butterfly;
	public float wingAngle = 0;
	public float bobOffset = 0f;
	
	ButterflyWing(Butterfly butterfly){
		super(butterfly);
		this.butterfly = butterfly;
	}
	
	@Override
	public void apply(Renderer renderer, Shader shader){
		//Flatten the Y axis
		renderer.scale(1, 0, 1);
		
		//Apply the position
		renderer.translate(0, 10 - bobOffset, 0);
		
		//Rotate the wings
		renderer.rotate(wingAngle, 1, 0, 0);
		
		//Wing State
		GL20.gl.glDepthMask(false);
		GL20.gl.glEnable(GLES20.GL_BLEND);
		GL20.gl.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ZERO);		
	}
}
