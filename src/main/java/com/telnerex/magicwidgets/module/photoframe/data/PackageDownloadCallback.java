/*
 * Retrofit callback for a photo frame package download keyed by path. A response with a body and a
 * resolvable save path is handed to a PhotoFrameSaveTask run on the task executor. A null body or
 * an empty save path is routed through onFailure, which takes the waiting callbacks registered for
 * that path off the owner and tells each one it was cancelled.
 */
package com.telnerex.magicwidgets.module.photoframe.data;

import android.text.TextUtils;

import okhttp3.ResponseBody;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.photoframe.PhotoFrameSaveTask;
import executor.TaskExecutor;
import com.telnerex.magicwidgets.tools.ExceptionUtil;

import java.util.Iterator;
import java.util.Set;

public final class PackageDownloadCallback implements Callback<ResponseBody> {
    public final PhotoFrameRepository owner;
    public final String path;
    public final boolean showVip;
    public final boolean showIncentive;

    public PackageDownloadCallback(PhotoFrameRepository owner, String path, boolean
            vip) {
        this.owner = owner;
        this.path = path;
        this.showVip = vip;
        // This constructor always sets showIncentive to false. Only the vip flag comes from the
        // caller.
        this.showIncentive = false;
    }

    @Override
    public void onResponse(Call<ResponseBody> request, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (body == null) {
            onFailure(request, new ExceptionUtil.DownloadFailedException("download body is null"));
            return;
        }

        String outputPath = PhotoFrameRepository.getSavePath(path);
        if (TextUtils.isEmpty(outputPath)) {
            Logger.error("d", "path to save is null");
            onFailure(request, new ExceptionUtil.DownloadFailedException("path to save is null"));
            return;
        }

        TaskExecutor.execute(new PhotoFrameSaveTask(this, body, outputPath,
                showVip, showIncentive, path, request));
    }

    @Override
    public void onFailure(Call<ResponseBody> request, Throwable t) {
        // remove takes the set out of the owner's map, so a second onFailure for the same path
        // finds nothing and notifies no one twice. A path with no waiting callbacks does nothing.
        Set callbacks = (Set) owner.pendingCallbacks.remove(path);
        if (callbacks != null) {
            Iterator iterator = callbacks.iterator();

            while (iterator.hasNext()) {
                Object callback = iterator.next();
                ExceptionUtil.DownloadFailedException exception = new ExceptionUtil.DownloadFailedException(t.getMessage(), t);
                ((PhotoFrameRepository.FrameCallback) callback).onCancelled();
            }

            callbacks.clear();
        }
    }
}
