/*
 * Turns the step counter sensor's cumulative reading into a count for the current day and keeps it
 * in StepPreferences so it survives process restarts. The daily count is the raw reading minus a
 * stored offset. The offset is reset to the raw reading at the start of each day, and after a
 * reboot it is rebased so the saved count carries on. The constructor restores saved state and
 * detects reboots, resetIfNewDay (also driven by date-change broadcasts) marks a new day, and
 * onSensorChanged applies these flags on the next reading and saves the result.
 */
package app.widget3;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class StepSensorListener implements SensorEventListener {

    public final Context context;
    /**
     * Raw reading that stands for zero steps today; it may be negative after a reboot rebase.
     */
    public int stepOffset = 0;
    public int currentStep = 0;
    /**
     * True when the next reading should become the new offset, as on first use or a new day.
     */
    public boolean cleanStepFlag = true;
    /**
     * Set when a reboot is detected, so the next reading is rebased to keep the saved count.
     */
    public boolean shutdownFlag = false;
    public boolean firstSensorEvent = true;
    public boolean rebootedFlag;
    public boolean resetOnNextCheck;
    public String todayDate;
    public final StepListener listener;

    public StepSensorListener(Context context, NoOpStepListener listener) {
        this.context = context;
        resetOnNextCheck = false;
        rebootedFlag = false;
        this.listener = listener;
        currentStep = (int) StepPreferences.getInstance(context).getLong("curr_step", 0L);
        cleanStepFlag = StepPreferences.getInstance(context).getBoolean(
                "clean_step", true);
        todayDate = StepPreferences.getInstance(context).getString("step_today", "");
        stepOffset = (int) StepPreferences.getInstance(context).getLong("step_offset", 0L);
        shutdownFlag = StepPreferences.getInstance(context).getBoolean(
                "shutdown", false);
        boolean rebooted = false;
        // 当前时间已经小于上次保存的时间，说明确实发生了重启动
        if (StepPreferences.getInstance(context).getLong("elapsed_realtime", 0L) > SystemClock.elapsedRealtime()) {
            rebooted = true;
        }
        if (rebootedFlag || rebooted) {
            shutdownFlag = true;
            StepPreferences.getInstance(context).putBoolean("shutdown", shutdownFlag);
        }

        resetIfNewDay();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        context.registerReceiver(new DateChangeReceiver(this), filter);

        resetIfNewDay();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // calculate current steps
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // Raw steps since boot, truncated to int.
            int flagStepCounter = (int) event.values[0];
            if (cleanStepFlag) {
                setStepOffset(flagStepCounter);
            } else {
                boolean belowLastValue = false;
                // Only the first reading of this instance is compared with the last saved raw
                // reading, which catches a reboot the elapsed-time check did not see.
                if (!shutdownFlag && firstSensorEvent) {
                    firstSensorEvent = false;
                    belowLastValue = (float) flagStepCounter < StepPreferences
                            .getInstance(context).getLong("last_sensor_time", 0L);
                }
                // Rebasing keeps the saved count: with 1200 saved and a post-reboot reading of 50,
                // the offset becomes -1150, so 50 counts as 1200 and 60 as 1210.
                if (shutdownFlag || belowLastValue) {
                    //如果出现了occur reboot事件，那么第一次收到的传感器步数的数值肯定是比这之前更前的步数更小的
                    stepOffset = flagStepCounter - (int) StepPreferences.getInstance(context)
                            .getLong("curr_step", 0L);
                    StepPreferences.getInstance(context).putLong(stepOffset, "step_offset");
                    shutdownFlag = false;
                    StepPreferences.getInstance(context).putBoolean("shutdown", shutdownFlag);
                }
            }
            // E.g. offset 8000 and reading 8350 give 350; a negative result restarts the day's
            // count at zero from this reading.
            currentStep = flagStepCounter - stepOffset;
            if (currentStep < 0) {
                setStepOffset(flagStepCounter);
            }
            // The count, time since boot and raw reading are saved on every event; the last two
            // feed the reboot checks in the constructor and above.
            StepPreferences.getInstance(context).putLong(currentStep, "curr_step");
            StepPreferences.getInstance(context).putLong(SystemClock.elapsedRealtime(),
                    "elapsed_realtime");
            StepPreferences.getInstance(context)
                    .putLong(flagStepCounter, "last_sensor_time");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Makes the given raw reading count as zero steps and clears the clean flag so later readings
     * take the normal path; the zeroed count is not saved here.
     */
    public void setStepOffset(int offset) {
        currentStep = 0;
        stepOffset = offset;
        StepPreferences.getInstance(context).putLong(stepOffset, "step_offset");
        cleanStepFlag = false;
        StepPreferences.getInstance(context).putBoolean("clean_step", cleanStepFlag);
    }

    /**
     * Compares today's date as yyyy-MM-dd in the default time zone. On a new day, or when
     * resetOnNextCheck is set, it saves a zero count and sets the clean flag so the next reading
     * becomes the offset. The shutdown flag is cleared because the clean branch in onSensorChanged
     * skips the reboot rebase anyway.
     */
    public synchronized void resetIfNewDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date(System.currentTimeMillis()));
        if (!currentDate.equals(todayDate) || resetOnNextCheck) {
            cleanStepFlag = true;
            StepPreferences.getInstance(context).putBoolean("clean_step", cleanStepFlag);
            todayDate = sdf.format(new Date(System.currentTimeMillis()));

            StepPreferences.getInstance(context).putString("step_today", todayDate);
            shutdownFlag = false;
            StepPreferences.getInstance(context).putBoolean("shutdown", shutdownFlag);
            rebootedFlag = false;
            resetOnNextCheck = false;
            currentStep = 0;
            StepPreferences.getInstance(context).putLong(currentStep, "curr_step");
        }
    }
}
