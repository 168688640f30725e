package com.qisi.plugin.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixvonix.lib.NotificationToolManager;

/**
 * The launcher screen, also opened by the tool notification's body.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each launch refreshes the tool notification; AppLauncher expects it posted after this
        // screen starts.
        NotificationToolManager.getInstance().refreshNotification(this, true);
    }
}
