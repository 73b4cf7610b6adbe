package com.velvira.bigseva.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's details and flags, kept in the app's private preferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "big_seva_session";
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** A null value removes the key, so it reads back as "". */
    public void addString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /** A key never stored reads as "". */
    public String getString(String key) {
        return pref.getString(key, "");
    }

    public void addBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    /** A key never stored reads as false. */
    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }
}
