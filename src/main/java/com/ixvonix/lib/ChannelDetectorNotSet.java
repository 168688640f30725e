/*
 * Matches only a utm_source exactly equal to "(not set)" or its "%20" form. Unlike the other
 * detectors, the test is case-sensitive and is not a substring search, so a bare "not set" fails.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;

/**
 * Google Play's "(not set)" source, also seen URL-encoded.
 */
public class ChannelDetectorNotSet implements ChannelSource {

    @Nullable
    private final ChannelRequest request;

    public ChannelDetectorNotSet(@Nullable ChannelRequest request) {
        this.request = request;
    }

    @Override
    public boolean matches() {
        // A detector built without a request never matches.
        if (request == null) {
            return false;
        }
        String source = request.getSource();
        return "(not set)".equals(source) || "(not%20set)".equals(source);
    }
}
