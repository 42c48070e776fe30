package com.selvotro.www.utils;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that can be paused and resumed: resume counts on from the last tick.
 */
public abstract class CustomCountDownTimer {

    private final long countDownInterval;
    /**
     * Updated on every tick. Resume therefore starts from the last tick, and the time since that
     * tick is counted again.
     */
    private long millisLeft;
    private CountDownTimer timer;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisLeft = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized CustomCountDownTimer start() {
        // A fresh CountDownTimer is built from millisLeft, since a CountDownTimer always counts
        // its full original duration.
        timer = new CountDownTimer(millisLeft, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                CustomCountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Zero marks the timer finished, so resume won't start it again.
                millisLeft = 0;
                CustomCountDownTimer.this.onFinish();
            }
        }.start();
        return this;
    }

    public synchronized void pause() {
        cancel();
    }

    /**
     * Starts again with the time that was left; does nothing while running or once finished.
     */
    public synchronized void resume() {
        if (timer == null && millisLeft > 0) {
            start();
        }
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            // Null marks the timer stopped, which is what lets resume start it again.
            timer = null;
        }
    }
}
