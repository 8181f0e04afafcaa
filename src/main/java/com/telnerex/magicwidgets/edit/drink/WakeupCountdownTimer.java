/*
 * Counts down to the next drink reminder in one-second ticks and shows the rest as m:ss in the
 * activity's interval text. Each tick rebuilds today's wake and sleep window from
 * DrinkPreferences; outside that window the text shows --:-- and needRestart is set. The first
 * tick back inside the window then asks the activity to recompute the countdown instead of showing
 * the running value. When the timer finishes, the activity's restartCountDown takes over.
 */
package com.telnerex.magicwidgets.edit.drink;

import android.os.CountDownTimer;
import android.widget.TextView;

import logging.Logger;
import android.util.Pair;

import java.util.Calendar;

public final class WakeupCountdownTimer extends CountDownTimer {
    public final DrinkActivity activity;
    /**
     * Set by any tick outside the awake window and cleared after the next in-window tick calls
     * updateCountDown.
     */
    public boolean needRestart;

    public WakeupCountdownTimer(long millisInFuture, DrinkActivity activity) {
        super(millisInFuture, 1000);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division drops the sub-second part: 125999 ms gives 125 s, shown as 2:05.
        long seconds = millisUntilFinished / 1000;
        int minutes = (int) (seconds / 60);
        int secondsOfMinute = (int) (seconds % 60);
        Logger.e("DrinkActivity", "count down ::: " + minutes + ':' + (secondsOfMinute < 10 ? "0" + secondsOfMinute : String.valueOf(secondsOfMinute)));
        long nowTime = System.currentTimeMillis();

        DrinkPreferences drinkPreferences = DrinkPreferences.factory.getInstance(activity);
        Pair<Long, Long> b2 = null;
        if (drinkPreferences != null) {
            // Wake time is stored as minutes since midnight, e.g. 450 becomes 7:30 on today's
            // date.
            int wakeMinute = drinkPreferences.getWakeUpTime();
            int hour = wakeMinute / 60;
            int minute = wakeMinute % 60;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long wakeTime = calendar.getTimeInMillis();

            // The sleep time uses the same minutes format and defaults to 1380, i.e. 23:00, when
            // the key is unset.
            int slpMinute = drinkPreferences.getInt("k_d_s_t", 1380);
            int sleepHour = slpMinute / 60;
            int sleepMinute = slpMinute % 60;
            calendar.set(Calendar.HOUR_OF_DAY, sleepHour);
            calendar.set(Calendar.MINUTE, sleepMinute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long sleepTime = calendar.getTimeInMillis();
            // a sleep time before the wake-up time belongs to the next day
            if (wakeTime > sleepTime) {
                // For example, wake 22:00 with sleep 06:00 gives a window ending at 06:00
                // tomorrow.
                sleepTime = sleepTime + 24 * 60 * 60 * 1000;
            }
            b2 = new Pair<Long, Long>(wakeTime, sleepTime);
        } else {
            // Without preferences both bounds are -1, and since the current time is larger than -1
            // but not at most -1, every tick falls outside the window.
            b2 = new Pair<Long, Long>(-1L, -1L);
        }
        Logger.e("DrinkActivity", "schedule wakeup : " + b2.first + ", sleep : " + b2.second);
        if (nowTime >= b2.first && nowTime <= b2.second) {
            if (needRestart) {
                Logger.e("DrinkActivity", "need restart countdown.");
                activity.updateCountDown();
                needRestart = false;
            } else {
                TextView intervalText = activity.intervalText;
                if (intervalText != null) {
                    intervalText.setText(minutes + ":" + (secondsOfMinute < 10 ? "0" + secondsOfMinute : String.valueOf(secondsOfMinute)));
                }
            }
        } else {
            TextView intervalText = activity.intervalText;
            if (intervalText != null) {
                intervalText.setText("--:--");
            }
            needRestart = true;
        }

    }

    @Override
    public final void onFinish() {
        activity.restartCountDown();
    }
}
