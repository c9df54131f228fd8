/*
 * Owns the three resource managers and a model matrix that drawing code builds with loadIdentity,
 * translate, rotate and scale. applyTransform multiplies view by model, then projection by that
 * result, and uploads it to the uMVP uniform of the shader last passed to useShader. setCamera and
 * useShader must therefore come before applyTransform.
 */
package valrarix._engine30;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Holds the scene's textures, meshes and shaders, and the model transform that applyTransform
 * hands to the shader in use with the camera's view and projection.
 */
public class Renderer {

	public final TextureManager textures;
	public final MeshManager meshes;
	public final ShaderManager shaders;
	
	/**
	 * Package-private so SpriteManager can read the camera last set here and use it for touch
	 * picking.
	 */
	Camera camera;
	private Shader shader;
	private final float[] model = new float[16], modelView = new float[16], transform = new float[16];
	
	public Renderer(Context context){
		textures = new TextureManager(context);
		meshes = new MeshManager(context);
		shaders = new ShaderManager(context);
		loadIdentity();
	}
	
	public void setCamera(Camera camera){
		this.camera = camera;
	}
	
	public void useShader(Shader shader){
		this.shader = shader;
		GLES20.glUseProgram(shader.program);
	}
	
	public void loadIdentity(){
		Matrix.setIdentityM(model, 0);
	}
	
	public void translate(float x, float y, float z){
		// Each call multiplies on the right, so vertices get the transforms in reverse order:
		// translate then scale scales the mesh first and then moves it.
		Matrix.translateM(model, 0, x, y, z);
	}
	
	public void rotate(float angle, float x, float y, float z){
		Matrix.rotateM(model, 0, angle, x, y, z);
	}
	
	public void scale(float x, float y, float z){
		Matrix.scaleM(model, 0, x, y, z);
	}
	
	public void applyTransform(){
		Matrix.multiplyMM(modelView, 0, camera.view, 0, model, 0);
		Matrix.multiplyMM(transform, 0, camera.projection, 0, modelView, 0);
		GLES20.glUniformMatrix4fv(shader.transform, 1, false, transform, 0);
	}
}
