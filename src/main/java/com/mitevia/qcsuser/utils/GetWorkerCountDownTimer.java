/*
 * Counts down on a java.util.Timer thread and reports to a Handler. While whole seconds remain,
 * each tick sends what 100 with the remaining milliseconds as a Long. Once they run out it sends
 * what 101 and stops the timer. The count starts from setMillisUntilFinished, which must be called
 * before start. A TimerTask can be scheduled only once, so calling start again, or after cancle,
 * throws IllegalStateException.
 */
package com.mitevia.qcsuser.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时
 */

public class GetWorkerCountDownTimer {

    private Timer timer;
    private MyCountDownTimer countDownTimer;
    private long countDownInterval;
    private long millisInFuture;
    private long millisUntilFinished;
    private TextView textView;
    private Handler handler;
    private boolean isFinsh;

    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    public void setMillisUntilFinished(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
    }

    /**
     * @param countDownInterval 每次计时的时间间隔
     * @param millisInFuture    总计时时间
     */
    public GetWorkerCountDownTimer(long countDownInterval, long millisInFuture, TextView textView, Handler hander) {
        // Both arguments are in seconds and stored in milliseconds, so 60 becomes 60000.
        this.countDownInterval = countDownInterval * 1000;
        this.millisInFuture = millisInFuture * 1000;
        this.textView = textView;
        this.handler = hander;

        countDownTimer = new MyCountDownTimer();
    }

    public void start() {
        timer = new Timer();
        // Runs every second after a one-second delay, with fixed delay rather than at a fixed rate.
        timer.schedule(countDownTimer, 1000, 1000);
    }

    /**
     * The null check covers calling cancle before start, when no Timer exists yet.
     */
    public void cancle() {
        countDownTimer.cancel();
        if (timer != null) {
            timer.cancel();
        }
    }

    public boolean isFinsh() {
        return isFinsh;
    }

    public MyCountDownTimer getCountDownTimer() {
        return countDownTimer;
    }


    class MyCountDownTimer extends TimerTask {

        @Override
        public void run() {
            // Each tick takes off 1000 ms. Starting from 3000, the ticks send 100 with 2000, then
            // 100 with 1000, then 101 at 0. Starting from 1500, the first tick leaves 500, which
            // is 0 whole seconds, so 101 comes at once.
            millisUntilFinished = millisUntilFinished - 1000;

            Message msg = Message.obtain();
            if (millisUntilFinished / 1000 > 0) {
                msg.what = 100;
                msg.obj = millisUntilFinished;
            } else {
                msg.what = 101;
                // The task cancels its own timer, so no further ticks follow the 101 message.
                // Messages are sent from the timer thread and handled on the Handler's looper.
                timer.cancel();
            }
            handler.sendMessage(msg);

        }

    }
}
