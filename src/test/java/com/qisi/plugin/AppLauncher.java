/*
 * Launches the app from its real launch intent, drains App's background handler, and prints the
 * activity plus the tool notification's channel, title and ongoing flag. It then clicks each of
 * the notification's five buttons by id. For each click it prints either the service it started,
 * with its action, or the activity it opened.
 */
package com.qisi.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.ixvonix.lib.NotificationChannelHelper;
import com.qisi.plugin.manager.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as its launcher would, and prints what a user sees. Not a test:
 * run it as README.md says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Each name fills "notification_<name>_container", the id of that button's container in the
     * notification layout.
     */
    private static final String[] BUTTONS = {"flash", "wifi", "theme", "emoji", "lucky_box"};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent resolves to whichever activity the manifest marks as the launcher, so
        // no class is named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs the background handler's queued work, such as the notification build that the
        // activity's onCreate asked for.
        shadowOf(App.getHandler().getLooper()).idle();
        System.out.println("Showing: " + activity.getClass().getName() + " (" + activity.getTitle() + ")");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(manager).getNotification(NotificationChannelHelper.NOTIFICATION_ID);
        // Stops after saying so when nothing is posted under the notification id.
        if (note == null) {
            System.out.println("No tool notification was posted.");
            return;
        }
        System.out.println("Notification " + NotificationChannelHelper.NOTIFICATION_ID + " on channel " + note.getChannelId()
                + ": title \"" + note.extras.getCharSequence(Notification.EXTRA_TITLE) + "\", ongoing "
                + ((note.flags & Notification.FLAG_ONGOING_EVENT) != 0));
        // One parent serves every inflation, because RemoteViews.apply uses it without attaching
        // the inflated views.
        FrameLayout parent = new FrameLayout(app);
        for (String button : BUTTONS) {
            // getIdentifier finds the id by name at run time and returns 0 for a name it does not
            // know.
            int id = app.getResources().getIdentifier("notification_" + button + "_container", "id", app.getPackageName());
            note.contentView.apply(app, parent).findViewById(id).performClick();
            // Each click starts either a service or an activity. Reading the next started service
            // takes that entry, and a null result means the click opened an activity instead.
            Intent started = shadowOf(app).getNextStartedService();
            String what = started != null ? "service " + started.getComponent().getShortClassName() + " " + started.getAction()
                    : "activity " + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName();
            System.out.println("  button " + button + " starts " + what);
        }
    }
}
