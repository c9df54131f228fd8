/*
 * A hook that Sprite.drawMesh calls after the sprite's transform and before it is uploaded; this
 * base does nothing.
 */
package valrarix._engine30;

/**
 * The GL state and extra transforms one draw of a sprite applies.
 */
public class RenderPass {

	protected final Sprite parent;
	
	public RenderPass(Sprite parent){
		this.parent = parent;
	}
	
	public void apply(Renderer renderer, Shader shader){
	}
}
