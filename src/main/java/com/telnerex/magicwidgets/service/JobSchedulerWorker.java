package com.telnerex.magicwidgets.service;

import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

/**
 * The periodic tick of the home-screen widgets: each run broadcasts ON_JOB_TIME_CHANGE to the
 * app's widget providers, which update their widgets at most once a minute.
 */
public class JobSchedulerWorker extends Worker {

    /**
     * Enqueues the tick once (every 15 minutes, the shortest period WorkManager allows); later
     * calls keep the work already enqueued.
     */
    public static void schedule(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(JobSchedulerWorker.class, 15, TimeUnit.MINUTES).build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("widget_job_time_change", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public JobSchedulerWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Intent intent = new Intent("android.my_appwidget.action.ON_JOB_TIME_CHANGE");
        // Limited to this app, so the manifest's providers receive it (Android 8 drops implicit
        // broadcasts to manifest receivers).
        intent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(intent);
        return new ListenableWorker.Result.Success();
    }
}
