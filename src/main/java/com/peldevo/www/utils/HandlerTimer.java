package com.peldevo.www.utils;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

/**
 * Runs tasks again and again on a handler's thread: first after the initial delay, then once each
 * period, until they are cancelled.
 */
public class HandlerTimer {

    private final Handler handler;
    private final long initialDelayMills;
    private final long periodMills;

    public HandlerTimer(Handler handler, long initialDelay, long period, TimeUnit unit) {
        this.handler = handler;
        // Both are kept in milliseconds, e.g. 1 and 30 SECONDS give 1000 and 30000.
        this.initialDelayMills = unit.toMillis(initialDelay);
        this.periodMills = unit.toMillis(period);
    }

    /**
     * Wraps the runnable in a task and starts it.
     */
    public TimerTask schedule(Runnable runnable) {
        TimerTask task = new TimerTask(runnable);
        start(task);
        return task;
    }

    public void start(TimerTask task) {
        // Removing first means starting a task that is already posted restarts its delay instead
        // of running it twice.
        handler.removeCallbacks(task);
        task.cancelled = false;
        handler.postDelayed(task, initialDelayMills);
    }

    public void cancel(TimerTask task) {
        if (task == null) {
            return;
        }
        // The flag makes a run that still gets through return without posting itself again.
        task.cancelled = true;
        handler.removeCallbacks(task);
    }

    public class TimerTask implements Runnable {
        private final Runnable runnable;
        /**
         * Starts cancelled, so a task that was never started does nothing if posted.
         */
        private volatile boolean cancelled = true;

        private TimerTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            runnable.run();
            // The period counts from the end of each run, so a slow runnable stretches the
            // interval.
            handler.postDelayed(this, periodMills);
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
