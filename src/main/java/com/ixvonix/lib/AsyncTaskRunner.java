package com.ixvonix.lib;

import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Runs a callable on one executor and hands its result, or what it threw, to a callback on
 * another.
 */
public class AsyncTaskRunner<T> {

    private final Callable<T> callable;
    private Executor subscribeExecutor;
    private Executor observeExecutor;

    private AsyncTaskRunner(Callable<T> callable) {
        this.callable = callable;
    }

    public static <T> AsyncTaskRunner<T> fromCallable(@NonNull Callable<T> callable) {
        return new AsyncTaskRunner<>(callable);
    }

    public AsyncTaskRunner<T> subscribeOn(@NonNull Executor executor) {
        subscribeExecutor = executor;
        return this;
    }

    public AsyncTaskRunner<T> observeOn(@NonNull Executor executor) {
        observeExecutor = executor;
        return this;
    }

    public void subscribe(@NonNull final ResultCallback<T> callback) {
        subscribeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = callable.call();
                    observeExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    observeExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }
}
