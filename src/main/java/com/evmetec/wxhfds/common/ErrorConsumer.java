/*
 * One stateless instance, kept behind a private constructor, serves as the onError of every
 * subscription. Because an onError is present, RxJava does not raise
 * OnErrorNotImplementedException, and the failure only reaches the log under the tag
 * ErrorConsumer.
 */
package com.evmetec.wxhfds.common;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Shared error step of the backend calls: logs the failure and nothing else.
 */
public final class ErrorConsumer implements Consumer<Throwable> {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    @Override
    public void accept(Throwable throwable) {
        Log.e("ErrorConsumer", "request failed", throwable);
    }
}
