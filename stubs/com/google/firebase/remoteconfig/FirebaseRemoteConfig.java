// Stand-in for Firebase Remote Config (no server here): values come from the in-app defaults
// only, and a fetch brings nothing new. The defaults XML is read through the application that
// ActivityThread holds, since getInstance() is given no context.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Reads a defaults map: {@code <defaultsMap><entry><key>..</key><value>..</value></entry>}.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    values.put(key, parser.getText());
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public long getLong(String key) {
        String value = values.get(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
