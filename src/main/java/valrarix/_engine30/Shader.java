/*
 * Compiles a vertex source and a fragment source, links them, and looks up the fixed input names
 * once so Mesh and Renderer can set them by location.
 */
package valrarix._engine30;

import android.opengl.GLES20;

/**
 * A linked program and the locations of the inputs that meshes and the renderer set.
 */
public class Shader {

	final int program, position, nextPosition, texCoord, transform, blend;
	
	Shader(String vertexSource, String fragmentSource){
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexSource));
		GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
		GLES20.glLinkProgram(program);
		
		// A name the program lacks gives -1. Mesh skips such attributes, and GL ignores uniform
		// writes to -1.
		position = GLES20.glGetAttribLocation(program, "aPosition");
		nextPosition = GLES20.glGetAttribLocation(program, "aNextPosition");
		texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
		// uMVP receives the product from Renderer.applyTransform, and uBlend receives the frame
		// blend from Mesh.
		transform = GLES20.glGetUniformLocation(program, "uMVP");
		blend = GLES20.glGetUniformLocation(program, "uBlend");
	}
	
	private static int compile(int type, String source){
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}
}
