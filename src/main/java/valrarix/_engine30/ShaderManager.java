/*
 * Builds named Shader programs from pairs of assets under shaders/ and keeps them for lookup.
 * getShader returns null for a name never created. Creating a shader makes GL calls, so it must
 * run on the GL thread.
 */
package valrarix._engine30;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Builds shaders from the assets shaders/NAME.
 */
public class ShaderManager {

	private final Context context;
	private final HashMap<String, Shader> shaders = new HashMap<String, Shader>();
	
	ShaderManager(Context context){
		this.context = context;
	}
	
	private String read(String asset){
		try (InputStream stream = context.getAssets().open("shaders/" + asset)){
			// The \A delimiter matches only at the start of input, so next returns the whole file
			// as one token.
			return new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
		}
		catch (IOException e){
			throw new IllegalArgumentException("Shader cannot be read: " + asset, e);
		}
	}
	
	public void createShader(String name, String vertexAsset, String fragmentAsset){
		shaders.put(name, new Shader(read(vertexAsset), read(fragmentAsset)));
	}
	
	public Shader getShader(String name){
		return shaders.get(name);
	}
}
