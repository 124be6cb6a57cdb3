/*
 * Wraps the app's default SharedPreferences with typed getters and putters. Each getter falls back
 * to a caller-supplied default, except getString, which yields null for an absent key. Each putter
 * opens its own editor and commits that single value synchronously, so a write is stored before
 * the call returns.
 */
package com.zenrivio.mirakano.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    private SharedPreferences prefs;

    protected AppPreferences(Context context) {
        // One shared, app-wide preference file, so every AppPreferences instance reads and writes
        // the same keys.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected String getString(String key) {
        return this.prefs.getString(key, null);
    }

    protected void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        // commit blocks until the value is written, unlike apply.
        editor.commit();
    }

    protected void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    protected void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    protected int getInt(String key, int initial) {
        return this.prefs.getInt(key, initial);
    }

    protected String getStringOrDefault(String key, String initial) {
        return this.prefs.getString(key, initial);
    }

    protected boolean getBoolean(String key, boolean initial) {
        return this.prefs.getBoolean(key, initial);
    }
}
