/*
 * Shows a single full-screen, non-cancelable loading dialog whose percentage is driven by a
 * main-thread Handler ticking every 100 ms. All state is static, so only one dialog exists at a
 * time. show() replaces any open dialog, resets progress and the start time, and sends the first
 * tick. Each tick either raises progress, capped at 99, and schedules the next one, or gives up
 * after the timeout. dismiss() clears the views and removes pending ticks, so callers end the
 * dialog on success by calling it.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.live.wallpaper.free.background.phone.launcher.theme.pink.fashion.girl.R;
import com.qisi.plugin.view.PreloadThemeProgressView;

import java.util.concurrent.TimeUnit;

public class LoadingDialog {

    public static final String PACK_EXTRA_RES_NAME = "pack_extra_res_wallpaper";
    public static final String MAIN_LAUNCHER_RES_NAME = "main_launcher";


    private static Dialog dialog;
    private static PreloadThemeProgressView progressView;
    private static TextView progressText;

    private static long startTime = 0;

    /**
     * Nominal time to reach 100%, used only to size each tick's step.
     */
    private static final long FULL_PROGRESS_MILLIS = TimeUnit.SECONDS.toMillis(8);
    private static final long TICK_INTERVAL_MILLIS = TimeUnit.MILLISECONDS.toMillis(100);
    private static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(15);
    private static int progress = 0;
    /**
     * Bound to the main looper, so ticks update views on the UI thread whichever thread called
     * show().
     */
    private static Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long curTime = System.currentTimeMillis();
            // 15 s after show() it gives up with a toast and closes the dialog.
            if (curTime - startTime > TIMEOUT_MILLIS) {
                if (progressText != null) {
                    Context context = progressText.getContext();
                    if (context != null) {
                        Toast.makeText(context, "Fail to apply theme.", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                dismiss();
            } else {
                // Integer math: 100 * 100 / 8000 truncates 1.25 to 1, so each tick adds one point
                // and 99 is reached after about 9.9 s, not 8 s.
                progress += TICK_INTERVAL_MILLIS * 100 / FULL_PROGRESS_MILLIS;
                // The counter never shows completion by itself; only dismiss() or the timeout ends
                // the dialog.
                if (progress >= 100) {
                    progress = 99;
                }
                if (progressView != null) {
                    progressView.setProgress(progress);
                }
                if (progressText != null) {
                    progressText.setText(progress + "%");
                }
                // Each tick queues the next one, and the chain stops only through the timeout
                // branch or dismiss() removing message 0.
                progressHandler.sendEmptyMessageDelayed(0, TICK_INTERVAL_MILLIS);
            }
        }
    };

    public static void show(Context context) {
        // Dismissing first also removes pending ticks, so a second show() does not run two tick
        // chains at once.
        if (dialog != null) {
            dismiss();
        }
        dialog = new Dialog(context, android.R.style.Theme_Light);
        View loadingView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_applying_theme, null);
        // getIdentifier returns 0 for a missing name, so the pack wallpaper is tried first, then
        // the launcher image, and the layout's own background stays if neither exists.
        int bgResId = getDrawableId(context, PACK_EXTRA_RES_NAME);
        if (bgResId <= 0) {
            bgResId = getDrawableId(context, MAIN_LAUNCHER_RES_NAME);
        }
        if (bgResId > 0) {
            loadingView.setBackgroundResource(bgResId);
        }
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView icon = loadingView.findViewById(R.id.iv_theme_icon);
        icon.setImageResource(R.drawable.ic_icon);
        progressView = loadingView.findViewById(R.id.preload_theme_progress_view);
        progressText = loadingView.findViewById(R.id.tv_loading_progress);
        progress = 0;
        startTime = System.currentTimeMillis();
        // The first tick is queued before the dialog shows and runs on a later pass of the main
        // loop, setting 1%.
        progressHandler.sendEmptyMessage(0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(loadingView);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static int getDrawableId(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, "drawable", context.getPackageName());
    }

    public static void dismiss(){
        if(dialog!=null){
            // A failure while dismissing is ignored, so the fields and pending ticks below are
            // still cleared.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                //ignore
            }
            dialog = null;
            progressView = null;
            progressText = null;
            progressHandler.removeMessages(0);
        }
    }
}
