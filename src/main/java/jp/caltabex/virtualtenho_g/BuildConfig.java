package jp.caltabex.virtualtenho_g;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "jp.caltabex.virtualtenho_g";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 66;
    public static final String VERSION_NAME = "1.3";
}
