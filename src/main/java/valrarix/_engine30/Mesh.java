/*
 * Parses a whitespace-separated text model into direct float buffers and draws it as triangles
 * with glDrawArrays. The constructor reads the frame count and vertex count, then one u v pair for
 * each vertex, shared by all frames, then one x y z triple for each vertex in each frame.
 * drawBlended binds the current and next frame to two position attributes and the blend factor to
 * a uniform, so the shader can interpolate between them.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Scanner;

/**
 * A triangle list in one or more frames. The text it is read from holds the frame and vertex
 * counts, then each vertex's u v, then each frame's x y z for every vertex.
 */
public class Mesh {

	private final int vertexCount;
	private final FloatBuffer texCoords;
	private final FloatBuffer[] frames;
	private final boolean blended;
	
	Mesh(InputStream stream, boolean blended){
		Scanner in = new Scanner(stream, "UTF-8");
		frames = new FloatBuffer[in.nextInt()];
		vertexCount = in.nextInt();
		texCoords = read(in, vertexCount * 2);
		for (int i = 0; i < frames.length; i++){
			frames[i] = read(in, vertexCount * 3);
		}
		this.blended = blended;
	}
	
	private static FloatBuffer read(Scanner in, int count){
		// Direct buffers in native order, 4 bytes for each float, as glVertexAttribPointer needs
		// for client-side arrays.
		FloatBuffer buffer = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (int i = 0; i < count; i++){
			buffer.put(Float.parseFloat(in.next()));
		}
		// Rewinds so GL reads from the first value.
		buffer.position(0);
		return buffer;
	}
	
	public void draw(Shader shader){
		drawBlended(shader, 0, 0, 0);
	}
	
	/**
	 * Frame numbers wrap by the frames the mesh holds. A mesh not loaded as blended draws frame
	 * alone.
	 */
	public void drawBlended(Shader shader, int frame, int nextFrame, float blend){
		// With 4 frames, frame 5 draws frame 1.
		FloatBuffer current = frames[frame % frames.length];
		FloatBuffer next = blended ? frames[nextFrame % frames.length] : current;
		
		attribute(shader.position, 3, current);
		attribute(shader.nextPosition, 3, next);
		attribute(shader.texCoord, 2, texCoords);
		// An unblended mesh sends blend 0 and the same buffer in both position slots, so either
		// input gives the current frame.
		GLES20.glUniform1f(shader.blend, blended ? blend : 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
	}
	
	private static void attribute(int location, int size, FloatBuffer values){
		// An input the shader does not declare has location -1 and is skipped, for example
		// aNextPosition in a shader that does not blend.
		if (location >= 0){
			GLES20.glEnableVertexAttribArray(location);
			GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, values);
		}
	}
}
