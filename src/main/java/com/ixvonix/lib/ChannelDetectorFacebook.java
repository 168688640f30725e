/*
 * Matches an install referrer whose utm_source contains "facebook" in any case, so "FaceBook_ads"
 * matches. A detector built without a request never matches.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;

public class ChannelDetectorFacebook implements ChannelSource {

    @Nullable
    private final ChannelRequest request;

    public ChannelDetectorFacebook(@Nullable ChannelRequest request) {
        this.request = request;
    }

    @Override
    public boolean matches() {
        return request != null && request.sourceContains("facebook");
    }
}
