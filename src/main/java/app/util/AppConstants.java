/*
 * Shared constants: timing values in milliseconds, a default count, a value limit, the two
 * storage-permission names, and the preference keys that PrefsManager reads and writes.
 */
package app.util;

public class AppConstants {

    public static final long SPLASH_DELAY_MS = 1500L;

    public static final long TOUCH_DEBOUNCE_MS = 20L;

    public static final int DEFAULT_COUNT = 22;

    /**
     * 1,800,000 ms, that is 30 minutes, added to the stored time in AdCooldown.
     */
    public static final long AD_COOLDOWN_MS = 1800_000L;

    // Yêu cầu quyền
    public static final String PERMISSION_READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Plain integer constant, 100000.
     */
    public static final int VALUE_LIMIT = 100000;

    // Các cài đặt được saved
    public static final String PREF_FIRST_GAME = "firstGame";
    public static final String PREF_FIRST_LUCKY = "firstLucky";
    public static final String PREF_FIRST_RUN = "isFirstRun";
    public static final String PREF_FIRST_OPTION = "firstOption";
    public static final String PREF_REMOVE_ADS = "remove_ads";
    /**
     * Key for the long timestamp that AdCooldown reads through PrefsManager.getTime.
     */
    public static final String PREF_TIME = "time";



}
