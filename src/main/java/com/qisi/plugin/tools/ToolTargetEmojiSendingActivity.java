package com.qisi.plugin.tools;

import android.app.Activity;

/**
 * Opened by the tool notification's emoji button.
 */
public class ToolTargetEmojiSendingActivity extends Activity {
}
