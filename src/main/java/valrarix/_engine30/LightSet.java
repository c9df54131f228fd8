package valrarix._engine30;

/**
 * The scene's lights. Its shaders are unlit, so it holds none yet.
 */
public class LightSet {
}
