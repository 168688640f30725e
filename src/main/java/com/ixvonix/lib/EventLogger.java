package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Map;

/**
 * Writes each event as one line to the Android log. The analytics service that such events would
 * go to is not part of this app.
 */
public class EventLogger {

    public static final String TAG = "EventLogger";

    public static void logEvent(@Nullable Context context, String category, String label, String action,
                                @Nullable Map<String, String> extras) {
        // An empty label gives two spaces in a row, as in "tool_notification  show"; null extras
        // add nothing.
        Log.i(TAG, category + " " + label + " " + action + (extras == null ? "" : " " + extras));
    }
}
