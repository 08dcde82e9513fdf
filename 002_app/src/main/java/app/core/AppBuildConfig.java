package app.core;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.example.common";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 20000000;

    public static final String VERSION_NAME = "2.0.0";

    /**
     * Set independently of DEBUG, which is false here, so the two can differ.
     */
    public static final Boolean LOG_ENABLED = Boolean.TRUE;
}
