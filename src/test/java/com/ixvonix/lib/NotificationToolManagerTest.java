/*
 * Drives NotificationToolManager end to end in Robolectric. It refreshes the tool notification,
 * inflates its RemoteViews to read icons and click buttons, and runs ToolService with the intents
 * those clicks start. The helper posted() drains both the main looper and App's background handler
 * before reading the notification by its fixed id. The tests cover the channel and ongoing flag,
 * the show preference turning the notification off and on, the flash and wifi toggles updating
 * icons, the activity buttons, ignored service actions, the package block check, and cancel and
 * unregister.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.live.wallpaper.free.background.phone.launcher.theme.pink.fashion.girl.R;
import com.qisi.plugin.activity.MainActivity;
import com.qisi.plugin.manager.App;
import com.qisi.plugin.tools.ToolService;
import com.qisi.plugin.tools.ToolTargetEmojiSendingActivity;
import com.qisi.plugin.tools.ToolTargetLuckyBoxActivity;
import com.qisi.plugin.tools.ToolTargetThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotificationToolManagerTest {

    private Application app;
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives each test's App: start every test with a new one.
        Field instance = NotificationToolManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field is set with a null target object.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification posted() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(App.getHandler().getLooper()).idle();
        // Null when nothing is posted under NOTIFICATION_ID, which the off and cancel tests rely
        // on.
        return shadowOf(notificationManager).getNotification(NotificationChannelHelper.NOTIFICATION_ID);
    }

    private Notification refresh() {
        NotificationToolManager.getInstance().refreshNotification(app, true);
        return posted();
    }

    private void click(Notification note, int containerId) {
        // Inflates the RemoteViews into a throwaway parent, so that performClick fires the
        // button's PendingIntent as a tap in the shade would.
        note.contentView.apply(app, new FrameLayout(app)).findViewById(containerId).performClick();
    }

    private int imageOf(Notification note, int imageId) {
        ImageView image = note.contentView.apply(app, new FrameLayout(app)).findViewById(imageId);
        // getCreatedFromResId returns the drawable resource that the RemoteViews set, so the tests
        // can compare it with R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Clicks a service button and runs the service with the intent that the click started. */
    private Intent runService(Notification note, int containerId) {
        click(note, containerId);
        // The click only records the started service. The service is then built and its
        // onStartCommand run by hand with start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ToolService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    private void setShowPreference(boolean show) {
        // commit writes at once instead of in the background like apply, so the change is in place
        // before posted() reads the result.
        PreferenceHelper.getPreferences(app).edit()
                .putBoolean(NotificationToolManager.PREF_SHOW_NOTIFICATION_TOOL, show).commit();
    }

    private boolean logged(String action) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventLogger.TAG)) {
            // EventLogger joins category, label and action with single spaces, so the empty label
            // here leaves two spaces: "tool_notification  show".
            if (item.msg.equals("tool_notification  " + action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void refreshPostsTheToolNotification() {
        Notification note = refresh();

        assertNotNull(note);
        // The notification is on the "Tools" channel, and the refresh has created that channel.
        assertEquals("Tools", note.getChannelId());
        assertNotNull(notificationManager.getNotificationChannel("Tools"));
        // The ongoing flag keeps the user from swiping the notification away.
        assertTrue((note.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Both icons start in their off state.
        assertEquals(R.drawable.ic_flashlight_off, imageOf(note, R.id.notification_flash_image));
        assertEquals(R.drawable.ic_wifi_off, imageOf(note, R.id.notification_wifi_image));
        assertEquals(MainActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(logged("show"));
    }

    @Test
    public void preferenceTurnsTheNotificationOffAndOn() {
        refresh();
        setShowPreference(false);
        // Turning the preference off cancels the notification through the manager's preference
        // listener and logs "dismiss".
        assertNull(posted());
        assertTrue(logged("dismiss"));

        setShowPreference(true);
        // Turning it back on posts the notification again without another refresh call.
        assertNotNull(posted());
    }

    @Test
    public void flashButtonTogglesTheTorch() {
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera "0" reports a flash, so ToolService.setTorch picks it as the first camera that
        // has one.
        shadowOf(cameraManager).addCamera("0", characteristics);
        Notification note = refresh();

        // While the torch is off, the flash button sends FLASH_ON. ToolService turns on the torch
        // and calls setFlashState, which reposts the notification with the on icon.
        assertEquals(ToolService.Action.NOTIFICATION_FLASH_ON.name(),
                runService(note, R.id.notification_flash_container).getAction());
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        note = posted();
        assertEquals(R.drawable.ic_flashlight_on, imageOf(note, R.id.notification_flash_image));

        // The reposted notification's button now carries FLASH_OFF, so the same container toggles
        // the torch back off.
        assertEquals(ToolService.Action.NOTIFICATION_FLASH_OFF.name(),
                runService(note, R.id.notification_flash_container).getAction());
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(R.drawable.ic_flashlight_off, imageOf(posted(), R.id.notification_flash_image));
    }

    @Test
    public void wifiButtonSwitchesWifiAndTheReceiverUpdatesTheIcon() {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Starting with wifi off makes the button send WIFI_ON.
        wifiManager.setWifiEnabled(false);
        Notification note = refresh();

        assertEquals(ToolService.Action.NOTIFICATION_WIFI_ON.name(),
                runService(note, R.id.notification_wifi_container).getAction());
        assertTrue(wifiManager.isWifiEnabled());
        // Robolectric's wifi sends no broadcast: send it as the system would.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // The manager's wifi receiver handled the broadcast and reposted the notification with the
        // on icon.
        assertEquals(R.drawable.ic_wifi_on, imageOf(posted(), R.id.notification_wifi_image));
    }

    @Test
    public void activityButtonsOpenTheirTargets() {
        Notification note = refresh();
        // Parallel arrays: the container at each index opens the activity at the same index.
        int[] containers = {R.id.notification_theme_container, R.id.notification_emoji_container,
                R.id.notification_lucky_box_container};
        Class<?>[] targets = {ToolTargetThemeActivity.class, ToolTargetEmojiSendingActivity.class,
                ToolTargetLuckyBoxActivity.class};
        for (int i = 0; i < containers.length; i++) {
            click(note, containers[i]);
            assertEquals(targets[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void serviceIgnoresOtherActions() {
        // An action that is not one of the enum's, like the delete intent's, does nothing. So does
        // a start whose intent has no action. The test passes as long as neither start throws.
        Robolectric.buildService(ToolService.class, new Intent(app, ToolService.class).setAction("NOTIFICATION_DELETED"))
                .create().startCommand(0, 1);
        Robolectric.buildService(ToolService.class).create().startCommand(0, 2);
    }

    @Test
    public void offlineRefreshStillAppliesAndABlockIsFound() {
        refresh();
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, turning the preference off still removes the notification.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        setShowPreference(false);
        assertNull(posted());

        // isBlocked compares the app's own package with the list. The configured catalog does not
        // list this package.
        assertTrue(AppGuard.isBlocked(app, Collections.singletonList(app.getPackageName())));
        assertFalse(AppGuard.isBlocked(app, ConfigCatalog.getCatalog()));
    }

    @Test
    public void cancelAndUnregisterStopTheNotification() {
        refresh();
        NotificationToolManager.getInstance().cancelNotification();
        assertNull(posted());

        // Once the preference listener is unregistered, switching the preference on no longer
        // posts anything.
        NotificationToolManager.getInstance().unregisterPrefListener(app);
        setShowPreference(true);
        assertNull(posted());
    }
}
