/*
 * Exercises ChannelTracker's report-and-save flow through a helper that waits for the background
 * result, and tests each detector on its own. The tests pin down the results. "(not set)" saves
 * "not_set" and a later Facebook referrer replaces it. A saved "organic" survives later reports. A
 * null or empty referrer leaves nothing saved.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelTrackerTest {

    /**
     * Builds a referrer whose only parameter is utm_source.
     */
    private static Map<String, String> source(String utmSource) {
        return Collections.singletonMap(ChannelRequest.UTM_SOURCE, utmSource);
    }

    /** Reports, waits until the background work hands its result to the main thread, and reads the channel. */
    private static String report(Map<String, String> referrerParams) throws InterruptedException {
        // Drains the main looper first, so the idle check below sees only work posted by this
        // report.
        shadowOf(Looper.getMainLooper()).idle();
        ChannelTracker.getInstance().reportChannel(null, referrerParams);
        long deadline = System.currentTimeMillis() + 10000;
        // Polls until the main looper has a message, meaning the background work has handed back
        // its result. It gives up after 10 seconds.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        // Runs that posted result on the main thread, so its work is done before the channel is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ChannelTracker.getInstance().getSavedChannel();
    }

    @Test
    public void notSetIsUpgradedByALaterFacebookReferrer() throws Exception {
        assertEquals("not_set", report(source("(not set)")));
        assertEquals("fb", report(source("facebook")));
    }

    @Test
    public void firstReferrerPicksTheChannel() throws Exception {
        assertEquals("kb", report(source("Keyboard_app")));
        // Removes the saved channel, since putString with null deletes the key, so the second
        // report is treated like a first one.
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), ChannelTracker.PREF_INSTALL_CHANNEL, null);
        assertEquals("organic", report(source("google-play")));
    }

    @Test
    public void noReferrerSavesNothing() throws Exception {
        assertNull(report(null));
        assertNull(report(Collections.<String, String>emptyMap()));
    }

    @Test
    public void savedValueOtherThanNotSetIsKept() throws Exception {
        assertEquals("organic", report(source("facebook")));
        assertEquals("organic", report(source("(not set)")));
        assertEquals("organic", report(source("facebook")));
    }

    @Test
    public void detectorsMatchTheirSourcesOnly() {
        // The substring detectors ignore case. The not-set detector accepts the encoded form but
        // not a bare "not set". A null request never matches.
        assertTrue(new ChannelDetectorFacebook(new ChannelRequest(source("FaceBook_ads"))).matches());
        assertTrue(new ChannelDetectorNotSet(new ChannelRequest(source("(not%20set)"))).matches());
        assertFalse(new ChannelDetectorNotSet(new ChannelRequest(source("not set"))).matches());
        assertFalse(new ChannelDetectorKeyboard(new ChannelRequest(source("facebook"))).matches());
        assertFalse(new ChannelDetectorFacebook(null).matches());
    }
}
