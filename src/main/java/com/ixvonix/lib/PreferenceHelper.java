/*
 * Reads and writes strings in the app's default SharedPreferences, with getPreferences as the one
 * place the store is looked up.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The app's default SharedPreferences.
 */
public class PreferenceHelper {

    /**
     * Null for a null context, which callers treat as a missing preference store.
     */
    @Nullable
    public static SharedPreferences getPreferences(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Nullable
    public static String getString(@NonNull Context context, String key, @Nullable String defValue) {
        // Needs a non-null context, because getPreferences returns null for a null one and the
        // store is used directly.
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(@NonNull Context context, String key, @Nullable String value) {
        // apply() makes the value visible to readers at once and writes to disk in the background;
        // a null value removes the key.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
