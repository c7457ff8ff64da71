/*
 * Fixed constants naming the application id, a release build with debug off, and its version code
 * and name.
 */
package app.config;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.dravanex.luckydraw";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 18;
    public static final String VERSION_NAME = "3.0.1";
    public static final boolean DEBUG = false;
}
