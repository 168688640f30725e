/*
 * Wraps the referrer's parameter map and answers questions about its utm_source value, which the
 * channel detectors test.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Locale;
import java.util.Map;

/**
 * The install referrer's parameters.
 */
public class ChannelRequest {

    public static final String UTM_SOURCE = "utm_source";

    /**
     * Held as given without a copy, so later changes to the caller's map show through.
     */
    private final Map<String, String> params;

    public ChannelRequest(@NonNull Map<String, String> params) {
        this.params = params;
    }

    @Nullable
    public String getSource() {
        return params.get(UTM_SOURCE);
    }

    /**
     * Whether utm_source contains the word, in any case.
     */
    public boolean sourceContains(@NonNull String word) {
        String source = getSource();
        // Only the source is lowercased, with Locale.US, so the word must already be lowercase to
        // match: "facebook" finds "FaceBook_ads", but "Facebook" would find nothing.
        return source != null && source.toLowerCase(Locale.US).contains(word);
    }
}
