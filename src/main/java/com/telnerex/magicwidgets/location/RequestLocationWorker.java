/*
 * WorkManager job that asks LocationHelper to start location updates using the application
 * instance rather than the worker's context. Any Exception is printed and swallowed and the job
 * then reports success, so WorkManager does not retry failed attempts.
 */
package com.telnerex.magicwidgets.location;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.base.WidgetApplication;
import app.location.LocationHelper;

public class RequestLocationWorker extends Worker {

    @Override
    public final ListenableWorker.Result doWork() {
        try{
            LocationHelper.startLocationUpdates(WidgetApplication.instance);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ListenableWorker.Result.success();
    }

    public RequestLocationWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }
}
