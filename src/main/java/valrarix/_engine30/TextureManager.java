/*
 * Decodes images into GL textures and keeps their ids by name. open reads a file at the name's
 * path if one exists and otherwise falls back to the asset. Loading sets filtering and wrapping,
 * uploads the bitmap, optionally builds mipmaps and frees the bitmap. bindTexture binds by name,
 * and unloadTextures deletes every id. All the GL work needs the GL thread and a current context.
 */
package valrarix._engine30;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * A texture's name is an asset, textures/NAME.png, or the path of an image file.
 */
public class TextureManager {

	private final Context context;
	private final HashMap<String, Integer> textures = new HashMap<String, Integer>();
	
	TextureManager(Context context){
		this.context = context;
	}
	
	private InputStream open(String name) throws IOException {
		// A name that is the path of an existing file, such as an image path stored by the
		// settings screen, is read from disk; any other name, such as leaf, becomes
		// textures/leaf.png.
		if (new File(name).isFile()){
			return new FileInputStream(name);
		}
		return context.getAssets().open("textures/" + name + ".png");
	}
	
	public void loadTexture(String name){
		loadTextureWithFlags(name, true, false);
	}
	
	/**
	 * Without mipmaps the texture is sampled linearly; clamped, it does not repeat past its edges.
	 */
	public void loadTextureWithFlags(String name, boolean mipmaps, boolean clamp){
		Bitmap bitmap;
		try (InputStream stream = open(name)){
			// decodeStream returns null for data it cannot decode, which goes to the same failure
			// branch as a failed open.
			bitmap = BitmapFactory.decodeStream(stream);
		}
		catch (IOException e){
			bitmap = null;
		}
		if (bitmap == null){
			Log.e("_engine30", "Texture cannot be read: " + name);
			return;
		}
		
		int[] id = new int[1];
		GLES20.glGenTextures(1, id, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Trilinear minification only when mipmaps are built; a mipmap filter without mipmaps
		// would leave the texture incomplete.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, mipmaps ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
		int wrap = clamp ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		if (mipmaps){
			GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		}
		// The pixels are in GL after texImage2D, so the bitmap is freed at once.
		bitmap.recycle();
		// Loading a name again stores the new id in place of the old one in the map.
		textures.put(name, id[0]);
	}
	
	/**
	 * A texture that was never loaded binds nothing, and says so in the log.
	 */
	public void bindTexture(String name){
		Integer id = textures.get(name);
		if (id == null){
			Log.w("_engine30", "Texture not loaded: " + name);
			// Binding id 0 unbinds, so the draw samples no texture.
			id = 0;
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
	}
	
	/**
	 * True for a loaded texture, or one that could be loaded.
	 */
	public boolean hasTexture(String name){
		if (textures.containsKey(name)){
			return true;
		}
		// Opening is the only check. The image is not decoded, so a file that cannot be decoded
		// still counts.
		try (InputStream stream = open(name)){
			return true;
		}
		catch (IOException e){
			return false;
		}
	}
	
	public void unloadTextures(){
		for (int id : textures.values()){
			GLES20.glDeleteTextures(1, new int[]{id}, 0);
		}
		textures.clear();
	}
}
