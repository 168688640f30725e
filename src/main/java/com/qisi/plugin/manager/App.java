package com.qisi.plugin.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * The application: its context, and a handler on a background thread for work such as building
 * the tool notification.
 */
public class App extends Application {

    private static Context appContext;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // One thread for the whole process, never quit, so posted work runs in order off the main
        // thread.
        HandlerThread thread = new HandlerThread("App");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Null until onCreate runs.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getHandler() {
        return handler;
    }
}
