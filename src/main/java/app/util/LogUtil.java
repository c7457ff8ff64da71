package app.util;

import android.util.Log;

public class LogUtil {

    /**
     * Public and non-final, so changing it affects every later tag.
     */
    public static String tagPrefix = "LuckyDraw$";

    public static void logDebug(String tag, String message) {
        // Debug output is disabled; only the full tag is built
        String fullTag = tagPrefix + tag;
    }

    public static void logError(String tag, String message) {
        // The tag is the prefix plus tag, e.g. "LuckyDraw$" + "Main" gives "LuckyDraw$Main".
        Log.e(tagPrefix + tag, message);
    }
}
