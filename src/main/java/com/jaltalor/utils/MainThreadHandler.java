/*
 * An Executor that posts tasks to the looper it was built with, so AdLoader's callbacks run on
 * that thread. execute and runOnMain both post without delay; runDelayed waits the given
 * milliseconds first.
 */
package com.jaltalor.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadHandler implements Executor {
    private final Handler handler;

    public MainThreadHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public void runDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void runOnMain(Runnable task) {
        handler.post(task);
    }

    @Override
    public void execute(Runnable task) {
        runOnMain(task);
    }
}
