package im.zego.minigameengine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "im.zego.minigameengine";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 318767411;
    public static final String VERSION_NAME = "1.3.0.307";
    // Fields from build type: release
    public static final boolean ENABLE_CONSOLE_LOG = false;
}
