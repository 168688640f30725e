/*
 * Reports whether wifi is switched on, asking through the application context; a missing
 * WifiManager counts as off.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;

public class WifiStateReader {

    public static boolean isWifiEnabled(@NonNull Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
