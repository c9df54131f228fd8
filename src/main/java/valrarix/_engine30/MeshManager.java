/*
 * Keeps parsed meshes by name. Loading reads the asset under meshes/ and replaces any mesh already
 * stored under that name, and getMesh returns null for a name never loaded.
 */
package valrarix._engine30;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads meshes from the assets meshes/NAME.
 */
public class MeshManager {

	private final Context context;
	private final HashMap<String, Mesh> meshes = new HashMap<String, Mesh>();
	
	MeshManager(Context context){
		this.context = context;
	}
	
	public void loadMesh(String name){
		loadAnimatedMesh(name, false);
	}
	
	/**
	 * Only a blended mesh interpolates between two frames when drawn.
	 */
	public void loadAnimatedMesh(String name, boolean blended){
		try (InputStream stream = context.getAssets().open("meshes/" + name)){
			meshes.put(name, new Mesh(stream, blended));
		}
		catch (IOException e){
			// A missing or unreadable asset fails as an unchecked exception instead of leaving no
			// mesh under the name.
			throw new IllegalArgumentException("Mesh cannot be read: " + name, e);
		}
	}
	
	public Mesh getMesh(String name){
		return meshes.get(name);
	}
	
	public void unloadMeshes(){
		// Drops only the Java references; a Mesh holds buffers but no GL objects.
		meshes.clear();
	}
}
