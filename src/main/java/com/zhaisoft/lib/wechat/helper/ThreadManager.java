/*
 * Provides one shared cached thread pool for background work and a Handler on the main looper for
 * UI work. runInBackgroundThenUi chains the two so the UI part runs after the background part. The
 * Handler posts keep main-thread work in the order it was posted.
 */
package com.zhaisoft.lib.wechat.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on a background pool or on the main thread. */
public class ThreadManager {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUi(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runInBackground(Runnable runnable) {
        POOL.execute(runnable);
    }

    /** Runs the first part on the pool, then the second on the main thread. */
    public static void runInBackgroundThenUi(final Runnable background, final Runnable ui) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                background.run();
                // Posted only after the background part returns normally; if it throws, the UI
                // part never runs.
                MAIN.post(ui);
            }
        });
    }

    public static void delayOnMainThread(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
