/*
 * Tests LoadingDialog's timing and lifecycle on a Robolectric activity, with the main looper's
 * clock standing in for time. One test follows the shown percentage from 1% up to 99% and then to
 * the timeout toast 15 seconds after showing. The other shows that a second show replaces the
 * first dialog and that dismiss closes the current one.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.live.wallpaper.free.background.phone.launcher.theme.pink.fashion.girl.R;
import com.qisi.plugin.tools.ToolTargetThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

// Instrumented, so that the dialog's System.currentTimeMillis() moves with the main looper.
@Config(instrumentedPackages = "com.ixvonix.lib")
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ToolTargetThemeActivity.class).setup().get();
    }

    private static String progressText(Dialog dialog) {
        // Reads the percentage text from the dialog's layout.
        return ((TextView) dialog.findViewById(R.id.tv_loading_progress)).getText().toString();
    }

    @Test
    public void progressMovesUpTo99AndTimesOutAfter15Seconds() {
        LoadingDialog.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Runs work already posted on the main looper before the first checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // Neither named background drawable ships, so the layout's own shows.
        View root = (View) dialog.findViewById(R.id.tv_loading_progress).getParent();
        assertEquals(0xFFAD1457, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals("1%", progressText(dialog));

        // The percentage goes up by one per 100 ms at the start: 1% at show, 2% after 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("2%", progressText(dialog));

        // After 12.1 seconds it has stopped at 99%, and the dialog is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("99%", progressText(dialog));
        assertTrue(dialog.isShowing());

        // At 15.1 seconds the dialog has closed itself and shown the failure toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertEquals("Fail to apply theme.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dismissAndASecondShowCloseTheDialog() {
        LoadingDialog.show(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        LoadingDialog.show(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        // The second show builds a new dialog and closes the first, so only one is open. dismiss
        // acts on that newest one.
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        LoadingDialog.dismiss();
        assertFalse(second.isShowing());
    }
}
