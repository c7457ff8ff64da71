/*
 * Gives lazy, process-wide access to the "config" SharedPreferences through a singleton.
 * getInstance must be called before any instance method, because prefs and editor are static
 * fields that only it fills. The first-time flags default to true and become false only through
 * the matching mark method. The ads flag defaults to false and the time defaults to 0. Every
 * setter writes through the one shared editor and then calls apply.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import static app.util.AppConstants.PREF_FIRST_GAME;
import static app.util.AppConstants.PREF_FIRST_LUCKY;
import static app.util.AppConstants.PREF_FIRST_OPTION;
import static app.util.AppConstants.PREF_FIRST_RUN;
import static app.util.AppConstants.PREF_REMOVE_ADS;
import static app.util.AppConstants.PREF_TIME;

public class PrefsManager {
    public static PrefsManager instance;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    /**
     * The context is used only while prefs is still null; later calls ignore whichever context
     * they pass.
     */
    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager();
        }

        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Activity.MODE_PRIVATE);
        }

        if (editor == null) {
            // One editor is created and reused by every setter; each apply commits whatever has
            // been put on it so far.
            editor = prefs.edit();
        }

        return instance;
    }

    public boolean isAdsRemoved() {
        return prefs.getBoolean(PREF_REMOVE_ADS, false);
    }

    public long getTime() {
        // Returns 0 when setTime was never called, which makes AdCooldown report the cooldown as
        // elapsed.
        return prefs.getLong(PREF_TIME, 0);
    }

    public boolean isFirstGame() {
        return prefs.getBoolean(PREF_FIRST_GAME, true);
    }

    public boolean isFirstOption() {
        return prefs.getBoolean(PREF_FIRST_OPTION, true);
    }

    public boolean isFirstRun() {
        return prefs.getBoolean(PREF_FIRST_RUN, true);
    }

    public boolean isFirstLucky() {
        return prefs.getBoolean(PREF_FIRST_LUCKY, true);
    }

    public void markFirstOptionDone() {
        editor.putBoolean(PREF_FIRST_OPTION, false);
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a following isFirstOption call already returns false.
        editor.apply();
    }

    public void markFirstGameDone() {
        editor.putBoolean(PREF_FIRST_GAME, false);
        editor.apply();
    }

    public void markFirstRunDone() {
        editor.putBoolean(PREF_FIRST_RUN, false);
        editor.apply();
    }

    public void markFirstLuckyDone() {
        editor.putBoolean(PREF_FIRST_LUCKY, false);
        editor.apply();
    }

    public void setAdsRemoved(boolean isRemoved) {
        editor.putBoolean(PREF_REMOVE_ADS, isRemoved);
        editor.apply();
    }

    public void setTime(long time) {
        editor.putLong(PREF_TIME, time);
        editor.apply();
    }
}
