package com.ixvonix.lib;

/**
 * One yes-or-no test of the install referrer; each detector implements it against its own
 * ChannelRequest.
 */
public interface ChannelSource {

    boolean matches();
}
