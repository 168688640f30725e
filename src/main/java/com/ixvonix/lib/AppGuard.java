package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

public class AppGuard {

    /**
     * Blocked when the catalog lists the context's package.
     */
    public static boolean isBlocked(@NonNull Context context, @NonNull List<String> catalog) {
        // Exact match on the whole package name; an empty catalog blocks nothing.
        return catalog.contains(context.getPackageName());
    }
}
