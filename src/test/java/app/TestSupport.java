package app;

import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.dravanex.luckydraw.database.LuckyDatabase;

import hotchemi.android.rate.AppRate;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import app.util.PrefsManager;

/**
 * Clears the app's and AppRate's process-wide singletons between Robolectric tests and waits for work that the
 * app hands to background threads (AsyncTask, Room) to reach the main looper.
 */
public final class TestSupport {

    public static void reset() throws Exception {
        PrefsManager.instance = null;
        PrefsManager.prefs = null;
        PrefsManager.editor = null;
        BillingClient.setBoughtForTest(false);
        // Robolectric's MediaPlayer plays nothing; it needs to be told each sound is one second long.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The view model factory keeps the first test's Application, and with it that database path.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Field rate = AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        rate.set(null, null);
        Field field = LuckyDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        LuckyDatabase database = (LuckyDatabase) field.get(null);
        if (database != null) {
            database.close();
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
