/*
 * A drawable object with a position, velocity, size, axis-angle rotation and optional animation,
 * named by the mesh, texture and shader to fetch from the renderer. update moves it in a straight
 * line and advances its animation. draw builds its model matrix, lets the render pass adjust it,
 * uploads it and draws the mesh. While it is in a SpriteManager, manager points back there so
 * remove can detach it.
 */
package valrarix._engine30;

/**
 * A mesh in the world that moves by its motion each update and is drawn with its animation.
 */
public class Sprite {

	public Vector3 position = new Vector3();
	public Vector3 motion = new Vector3();
	public Vector3 size = new Vector3(1, 1, 1);
	public Vector4 rotation = new Vector4();
	/**
	 * group is the value that SpriteManager.getGroup, count and removeGroup match on.
	 */
	public String meshName, textureName, shaderName, group;
	public Animation animation;
	public boolean hasShadow = false;
	public float shadowScale = 0;
	public RenderPass shadow;
	
	/**
	 * Set by SpriteManager.add and cleared by its remove.
	 */
	SpriteManager manager;
	
	public void update(float seconds){
		// Motion is in units per second: motion.x of 2 over 0.5 s moves x by 1.
		position.x += motion.x * seconds;
		position.y += motion.y * seconds;
		position.z += motion.z * seconds;
		
		if (animation != null){
			animation.update(seconds);
		}
	}
	
	public void draw(Renderer renderer){
		drawMesh(renderer, meshName, textureName, shaderName, animation, shadow);
	}
	
	/**
	 * The pass applies its own state and transforms after the sprite's position, rotation and size.
	 */
	protected void drawMesh(Renderer renderer, String mesh, String texture, String shader, Animation animation, RenderPass pass){
		Shader program = renderer.shaders.getShader(shader);
		// The shader must be in use before applyTransform, which uploads to its uniform.
		renderer.useShader(program);
		
		renderer.loadIdentity();
		renderer.translate(position.x, position.y, position.z);
		// A zero angle has no axis to turn about.
		if (rotation.w != 0){
			renderer.rotate(rotation.w, rotation.x, rotation.y, rotation.z);
		}
		renderer.scale(size.x, size.y, size.z);
		if (pass != null){
			pass.apply(renderer, program);
		}
		renderer.applyTransform();
		
		renderer.textures.bindTexture(texture);
		Mesh drawn = renderer.meshes.getMesh(mesh);
		// Without an animation the mesh draws frame 0.
		if (animation == null){
			drawn.draw(program);
		}
		else{
			drawn.drawBlended(program, animation.getFrame(), animation.getNextFrame(), animation.getBlend());
		}
	}
	
	/**
	 * Called by SpriteManager.touch for a touch whose ground area covers this sprite.
	 */
	protected void onTouched(float minX, float maxX, float minZ, int pointerIndex){
	}
	
	public void remove(){
		if (manager != null){
			manager.remove(this);
		}
	}
}
