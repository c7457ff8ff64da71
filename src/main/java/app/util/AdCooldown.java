/*
 * Reports whether more than AD_COOLDOWN_MS has passed since the time stored through PrefsManager.
 * When no time was ever stored it reads 0, so the result is true.
 */
package app.util;

import android.content.Context;

import java.util.Calendar;

public class AdCooldown {
    public static boolean isAdCooldownElapsed(Context context) {
        long curr = Calendar.getInstance().getTimeInMillis();
        long trigger = PrefsManager.getInstance(context).getTime();
        // The comparison is strict: exactly 1,800,000 ms after the stored time still gives false.
        return trigger + AppConstants.AD_COOLDOWN_MS < curr;
    }
}
