package com.ixvonix.lib;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class IoScheduler {

    private static final Executor IO = Executors.newCachedThreadPool();

    /**
     * A shared background executor.
     */
    public static Executor io() {
        return IO;
    }
}
