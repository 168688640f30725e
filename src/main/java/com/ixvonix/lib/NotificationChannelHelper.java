/*
 * Registers the silent, low-importance tools notification channel and holds its id together with
 * the fixed notification id the tool notification is posted under.
 */
package com.ixvonix.lib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.live.wallpaper.free.background.phone.launcher.theme.pink.fashion.girl.R;

public class NotificationChannelHelper {

    public static final String CHANNEL_ID = "Tools";
    public static final int NOTIFICATION_ID = 1001;

    public static void createNotificationChannel(Context context) {
        // Channels first exist in Android 8.0. Below it nothing is created and the builder's
        // channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = context.getString(R.string.notification_channel_name_tools);
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,channelName, NotificationManager.IMPORTANCE_LOW);
            // A null sound and null attributes make the channel itself silent, matching the
            // builder's null sound.
            channel.setSound(null, null);
            // Creating a channel whose id already exists does not reset its importance or sound,
            // so this can run before every post.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
