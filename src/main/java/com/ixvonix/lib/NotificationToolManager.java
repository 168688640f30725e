/*
 * Maintains one persistent notification with flashlight and Wi-Fi toggle buttons plus three
 * shortcut buttons, and rebuilds it whenever a cached toggle state or the show preference changes.
 * A single lazily created instance listens to preference changes and Wi-Fi state broadcasts from
 * construction on. The setters and the preference callback all go through refreshNotification to
 * postRefreshNotification, which posts showNotification to App's handler. showNotification either
 * cancels the notification or builds RemoteViews whose buttons carry PendingIntents to ToolService
 * or to activities, then posts the result under the shared id. Flash changes are also reported to
 * weakly held listeners.
 */
package com.ixvonix.lib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.live.wallpaper.free.background.phone.launcher.theme.pink.fashion.girl.R;
import com.qisi.plugin.activity.MainActivity;
import com.qisi.plugin.manager.App;
import com.qisi.plugin.tools.ToolService;
import com.qisi.plugin.tools.ToolTargetEmojiSendingActivity;
import com.qisi.plugin.tools.ToolTargetLuckyBoxActivity;
import com.qisi.plugin.tools.ToolTargetThemeActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NotificationToolManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String PREF_SHOW_NOTIFICATION_TOOL = "pref_show_notification_tool";

    /**
     * Used when the preference is absent, so the notification shows until it is turned off.
     */
    public static final boolean SHOW_NOTIFICATION_DEFAULT = true;

    @Nullable
    private static NotificationToolManager instance = null;

    /**
     * Weak references leave listeners collectable; an entry whose listener is gone is skipped, not
     * removed.
     */
    private final List<WeakReference<Listener>> listeners = new ArrayList<>();

    /**
     * Cached toggle states that pick each button's icon and action; both start false until a
     * setter or the Wi-Fi broadcast reports otherwise.
     */
    private boolean wifiEnabled;
    private boolean flashEnabled;

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            // Reads the current Wi-Fi state instead of the intent extras, and setWifiState ignores
            // it when unchanged.
            setWifiState(WifiStateReader.isWifiEnabled(context));
        }
    };

    private NotificationManager notificationManager;

    private NotificationToolManager() {
        // Runs on the first getInstance(), so App.getAppContext() must already be non-null or
        // registering the receiver throws NullPointerException.
        Context context = App.getAppContext();
        registerPrefListener(context);
        context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    private void notifyListeners(boolean enabled) {
        // Listeners are called while the list's lock is held.
        synchronized (listeners) {
            for (WeakReference<Listener> listenerRef : listeners) {
                Listener entry = listenerRef.get();
                if (entry != null) {
                    entry.onStateChanged(enabled);
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this key triggers a refresh, and passing true logs the resulting show or dismiss as
        // an event.
        if (PREF_SHOW_NOTIFICATION_TOOL.equals(key)) {
            refreshNotification(App.getAppContext(), true);
        }
    }

    private void registerPrefListener(Context context) {
        PreferenceHelper.getPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }

    public void unregisterPrefListener(Context context) {
        PreferenceHelper.getPreferences(context).unregisterOnSharedPreferenceChangeListener(this);
    }

    @NonNull
    private Intent createToolIntent(@NonNull Context context, @NonNull Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        return intent;
    }

    public static synchronized NotificationToolManager getInstance() {
        if (instance == null) {
            instance = new NotificationToolManager();
        }
        return instance;
    }

    public void setFlashState(boolean isFlashEnabled) {
        // Equal values are ignored, so repeated calls neither notify listeners nor rebuild the
        // notification.
        if (flashEnabled != isFlashEnabled) {
            flashEnabled = isFlashEnabled;
            notifyListeners(flashEnabled);
            refreshNotification(App.getAppContext(), false);
        }
    }

    public void setWifiState(boolean isWifiEnabled) {
        if (wifiEnabled != isWifiEnabled) {
            // Unlike the flash setter, this one tells no listeners; a Wi-Fi change only rebuilds
            // the notification, without event logging.
            wifiEnabled = isWifiEnabled;
            refreshNotification(App.getAppContext(), false);
        }
    }

    @NonNull
    private NotificationManager getNotificationManager() {
        // Fetched lazily; cancelNotification() reads the field directly, so it does nothing until
        // showNotification has used the manager once.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void refreshNotification(@Nullable Context context, boolean useEvent) {
        // Always a non-reset refresh, so the Android 7 cancel-first path is reached only by
        // calling postRefreshNotification with reset true.
        postRefreshNotification(context, useEvent, false);
    }

    private void showNotification(@Nullable final Context context, final boolean reportEvent, boolean reset) {

        SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context);
        // With no preferences, or with the preference off, the notification is removed instead of
        // built.
        if (sharedPreferences == null
                || !sharedPreferences.getBoolean(PREF_SHOW_NOTIFICATION_TOOL, SHOW_NOTIFICATION_DEFAULT)) {
            getNotificationManager().cancel(NotificationChannelHelper.NOTIFICATION_ID);
            if (reportEvent) {
                EventLogger.logEvent(App.getAppContext(), "tool_notification", "", "dismiss", null);
            }
            return;
        }

        // Android 7.0 and 7.1 need the custom content view and a reset of the old notification
        boolean isAndroid7 = (Build.VERSION.SDK_INT == Build.VERSION_CODES.N
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1);
        // Fixed to true, so the notification is ongoing and never auto-cancels on tap.
        boolean ongoing = true;

        try {
            // Only on Android 7.x, and only when asked, the old notification is canceled before
            // the new one is posted.
            if (isAndroid7 && reset) {
                getNotificationManager().cancel(NotificationChannelHelper.NOTIFICATION_ID);
            }
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.resident_notification_layout);

            // Flash light toggle
            final int flashToggleImage = (flashEnabled ? R.drawable.ic_flashlight_on : R.drawable.ic_flashlight_off);
            final ToolService.Action flashToggleAction = flashEnabled ? ToolService.Action.NOTIFICATION_FLASH_OFF : ToolService.Action.NOTIFICATION_FLASH_ON;
            bindServiceButton(context, contentView, R.id.notification_flash_container,
                    R.id.notification_flash_image, flashToggleImage, ToolService.class, flashToggleAction);

            // Wifi toggle
            final int wifiToggleImage = wifiEnabled ? R.drawable.ic_wifi_on : R.drawable.ic_wifi_off;
            final ToolService.Action wifiToggleAction = wifiEnabled ? ToolService.Action.NOTIFICATION_WIFI_OFF : ToolService.Action.NOTIFICATION_WIFI_ON;
            bindServiceButton(context, contentView, R.id.notification_wifi_container,
                    R.id.notification_wifi_image, wifiToggleImage, ToolService.class, wifiToggleAction);

            // Theme button
            bindActivityButton(context, contentView, R.id.notification_theme_container,
                    R.id.notification_theme_image, R.drawable.ic_theme_store, ToolTargetThemeActivity.class);

            // Emoji button
            bindActivityButton(context, contentView, R.id.notification_emoji_container,
                    R.id.notification_emoji_image, R.drawable.ic_emoji, ToolTargetEmojiSendingActivity.class);

            // Lucky box button
            bindActivityButton(context, contentView, R.id.notification_lucky_box_container,
                    R.id.notification_lucky_box_image, R.drawable.notification_ic_lucky_box, ToolTargetLuckyBoxActivity.class);

            // The channel is ensured before every post, and the builder below is given the same
            // CHANNEL_ID.
            NotificationChannelHelper.createNotificationChannel(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelHelper.CHANNEL_ID);
            builder.setPriority(NotificationCompat.PRIORITY_LOW)
                    .setSmallIcon(R.drawable.ic_theme)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.app_name));
            // Android 7.x uses setCustomContentView, while other versions use the older setContent
            // with the same views.
            if (isAndroid7) {
                builder.setCustomContentView(contentView);
            } else {
                builder.setContent(contentView);
            }
            // Tapping outside the buttons opens MainActivity in a new task.
            Intent intent = createToolIntent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(getActivityPendingIntent(context, intent));
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setOnlyAlertOnce(true)
                    .setSound(null)
                    .setAutoCancel(!ongoing)
                    .setOngoing(ongoing)
                    .setDeleteIntent(createDeleteIntent(context));

            // The fixed id makes each post replace the previous notification instead of adding
            // another one.
            getNotificationManager().notify(NotificationChannelHelper.NOTIFICATION_ID, builder.build());

            if (reportEvent) {
                EventLogger.logEvent(context, "tool_notification", "", "show", null);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Receives the new flash state after each change.
     */
    public interface Listener {
        void onStateChanged(boolean isEnabled);
    }

    /**
     * A null context or an AppGuard block drops the refresh entirely, so a preference turned off
     * is not applied (the notification stays) until a later refresh gets through.
     */
    public void postRefreshNotification(@Nullable final Context context, final boolean reportEvent, final boolean reset) {
        if (context == null) {
            return;
        }

        if (AppGuard.isBlocked(context, ConfigCatalog.getCatalog())) {
            return;
        }
        // Building is handed to App's handler, so callers return before the notification changes.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                showNotification(context, reportEvent, reset);
            }
        });
    }

    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NotificationChannelHelper.NOTIFICATION_ID);
        }
    }

    private PendingIntent createDeleteIntent(@NonNull Context context) {
        Intent deleteIntent = new Intent(context, ToolService.class);
        // Request code 0 and no flags reuse one delete PendingIntent across builds; it starts
        // ToolService with this action when the notification is deleted.
        deleteIntent.setAction("NOTIFICATION_DELETED");
        return PendingIntent.getService(context, 0, deleteIntent, 0);
    }

    private void bindActivityButton(@NonNull Context context, @NonNull RemoteViews contentView,
                                    @IdRes int containerResId, @IdRes int imageResId,
                                    @DrawableRes int imageDrawable, @NonNull Class<?> classname) {
        Intent intent = createToolIntent(context, classname);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bindViewAction(contentView, containerResId, imageResId, imageDrawable, getActivityPendingIntent(context, intent));
    }

    private void bindServiceButton(@NonNull Context context, @NonNull RemoteViews contentView,
                                   @IdRes int containerResId, @IdRes int imageResId,
                                   @DrawableRes int imageDrawable, @NonNull Class<?> classname, @NonNull ToolService.Action action) {
        Intent intent = createToolIntent(context, classname);
        // The enum constant's name becomes the intent action, so ToolService tells the toggles
        // apart by action string.
        intent.setAction(action.name());
        bindViewAction(contentView, containerResId, imageResId, imageDrawable, getServicePendingIntent(context, intent));
    }

    private PendingIntent getActivityPendingIntent(@NonNull Context context, @NonNull Intent intent) {
        // The millisecond clock, truncated to int, is the request code, and FLAG_UPDATE_CURRENT
        // replaces extras on any matching pending intent; a different component or action still
        // keeps each button's intent apart.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getServicePendingIntent(@NonNull Context context, @NonNull Intent intent) {
        return PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void bindViewAction(@NonNull RemoteViews contentView, @IdRes int containerResId,
                                @IdRes int imageResId, @DrawableRes int imageDrawable,
                                @NonNull PendingIntent pendingIntent) {
        // The icon goes on the image view but the click goes on its container, so the whole
        // container area responds.
        contentView.setImageViewResource(imageResId, imageDrawable);
        contentView.setOnClickPendingIntent(containerResId, pendingIntent);
    }
}
