/*
 * Runs as a WorkManager job that hands the static BackgroundExecutor.task to the static
 * BackgroundExecutor.executor, then logs the run. It returns success whether or not that hand-off
 * threw, so WorkManager never gets a failure or retry result from it.
 */
package com.telnerex.magicwidgets.report.auto;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.base.WidgetApplication;
import alive.BackgroundExecutor;
import logging.Logger;

public class SingleReportWorker extends Worker {
    public SingleReportWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        WidgetApplication.instance.getApplicationContext();
        try {
            // doWork reads no result from the task, so the task's own outcome never reaches the
            // returned Result.
            BackgroundExecutor.executor.execute(BackgroundExecutor.task);
        } catch (Exception e) {
            // a failed report submission is ignored
        }

        Logger.e("SingleReportWorker", "report event do work");
        return Result.success();
    }
}
