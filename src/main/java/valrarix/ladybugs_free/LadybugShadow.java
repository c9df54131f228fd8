/*
 * Render pass attached as a ladybug's shadow. It changes no transform; it only turns depth writes
 * on and sets premultiplied-alpha blending (ONE, ONE_MINUS_SRC_ALPHA).
 */
package valrarix.ladybugs_free;

import android.opengl.GLES20;

import valrarix._engine30.GL20;
import valrarix._engine30.RenderPass;
import valrarix._engine30.Renderer;
import valrarix._engine30.Shader;
import valrarix._engine30.Sprite;

class LadybugShadow extends RenderPass {

	final Ladybug ladybug;
	
	LadybugShadow(Ladybug ladybug, Sprite parent){
		super(parent);
		this.ladybug = ladybug;
	}
	
	@Override
	public void apply(Renderer renderer, Shader shader){
		//State
		GL20.gl.glDepthMask(true);
		GL20.gl.glEnable(GLES20.GL_BLEND);
		GL20.gl.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
}
