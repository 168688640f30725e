package com.ixvonix.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadScheduler {

    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Posts each task to the main Looper.
     */
    public static Executor mainThread() {
        return MAIN_THREAD;
    }
}
