package com.qisi.plugin.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixvonix.lib.NotificationToolManager;

/**
 * Carries out the tool notification's flash and wifi buttons.
 */
public class ToolService extends Service {

    /**
     * The enum's name is the intent's action.
     */
    public enum Action {
        NOTIFICATION_FLASH_ON,
        NOTIFICATION_FLASH_OFF,
        NOTIFICATION_WIFI_ON,
        NOTIFICATION_WIFI_OFF
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // getAction returns null for unknown actions, so those fall through and only stop the
        // service.
        Action action = getAction(intent);
        if (action == Action.NOTIFICATION_FLASH_ON || action == Action.NOTIFICATION_FLASH_OFF) {
            setTorch(action == Action.NOTIFICATION_FLASH_ON);
        } else if (action == Action.NOTIFICATION_WIFI_ON || action == Action.NOTIFICATION_WIFI_OFF) {
            // The wifi receiver of NotificationToolManager updates the notification.
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(action == Action.NOTIFICATION_WIFI_ON);
        }
        // stopSelf(startId) stops only if no newer start has arrived, so quick repeated taps are
        // not cut short.
        stopSelf(startId);
        // Not sticky: once killed, the service is not restarted just to receive a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Null for no intent and for an action that is not one of the enum's, such as the delete
     * intent's "NOTIFICATION_DELETED".
     */
    @Nullable
    private static Action getAction(@Nullable Intent intent) {
        if (intent != null) {
            for (Action action : Action.values()) {
                // Names are compared exactly; an intent with no action matches none.
                if (action.name().equals(intent.getAction())) {
                    return action;
                }
            }
        }
        return null;
    }

    /**
     * Uses the first camera that has a flash; the torch API needs Android 6.0.
     */
    private void setTorch(boolean on) {
        // On earlier versions both the torch and the recorded flash state stay untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraManager.setTorchMode(cameraId, on);
                    // The state is recorded only after setTorchMode succeeds; a
                    // CameraAccessException leaves it as it was.
                    NotificationToolManager.getInstance().setFlashState(on);
                    return;
                }
            }
        } catch (CameraAccessException ignore) {
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
