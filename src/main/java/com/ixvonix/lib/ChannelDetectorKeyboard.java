/*
 * Matches an install referrer whose utm_source contains "keyboard" in any case, so "Keyboard_app"
 * matches. A detector built without a request never matches.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;

public class ChannelDetectorKeyboard implements ChannelSource {

    @Nullable
    private final ChannelRequest request;

    public ChannelDetectorKeyboard(@Nullable ChannelRequest request) {
        this.request = request;
    }

    @Override
    public boolean matches() {
        return request != null && request.sourceContains("keyboard");
    }
}
