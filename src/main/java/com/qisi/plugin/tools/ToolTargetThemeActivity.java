package com.qisi.plugin.tools;

import android.app.Activity;

/**
 * Opened by the tool notification's theme button.
 */
public class ToolTargetThemeActivity extends Activity {
}
