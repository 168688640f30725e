package com.qisi.plugin.tools;

import android.app.Activity;

/**
 * Opened by the tool notification's lucky box button.
 */
public class ToolTargetLuckyBoxActivity extends Activity {
}
