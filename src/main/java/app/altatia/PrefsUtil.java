/*
 * Reads and writes boolean, int and string preferences by key, and each call fetches the same
 * named preferences file from the given Context. Getters return the caller's default when the key
 * is absent. Setters edit one key and call commit(), which writes to storage synchronously before
 * returning, so the value is persisted by the time the call ends.
 */
package app.altatia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private preferences file. Every method is synchronized on the class.
 */
public abstract class PrefsUtil {

    /**
     * Reading a key that was stored under another type throws ClassCastException from
     * SharedPreferences.
     */
    public static synchronized boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("pref_englishphraseFR", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static synchronized int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("pref_englishphraseFR", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public static synchronized String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("pref_englishphraseFR", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    /**
     * Each put opens its own editor, so writing several keys costs one commit per key.
     */
    public static synchronized void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("pref_englishphraseFR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static synchronized void putInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("pref_englishphraseFR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static synchronized void putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("pref_englishphraseFR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
