package com.ixvonix.lib;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(Throwable e);
}
