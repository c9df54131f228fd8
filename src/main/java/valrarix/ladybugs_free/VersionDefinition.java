/*
 * Compile-time constants naming the free build, its package, the full build's package, preferences
 * and log tag.
 */
package valrarix.ladybugs_free;

public class VersionDefinition {
	static final boolean IS_FREE_VERSION = true;
	static final String PACKAGE_NAME = "valrarix.ladybugs_free";
	static final String FULL_VERSION_PACKAGE = "valrarix.ladybugs";
	static final String SHARED_PREFS_NAME = "WallpaperPrefs";
	static final String TAG = "ladybugs";
}
