package com.telnerex.magicwidgets.service;

import android.content.Context;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class JobSchedulerWorker extends Worker {

    public JobSchedulerWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Intent intent = new Intent("android.my_appwidget.action.ON_JOB_TIME_CHANGE");
        getApplicationContext().sendBroadcast(intent);
        return new ListenableWorker.Result.Success();
    }
}
