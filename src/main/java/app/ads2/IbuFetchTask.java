package app.ads2;

import config.AppConfig;

import androidx.appcompat.widget.m1_2;

import util.ListUtils;

import org.json.JSONObject;

public final class IbuFetchTask implements Runnable
{
    public final int retryCount;
    
    public IbuFetchTask(final int retryCount) {
        this.retryCount = retryCount;
    }
    
    @Override
    public final void run() {
        // The attempt number goes out as retryCount; the request itself runs on the shared
        // JsonRequest executor, not on the thread calling run.
        final JsonRequest jsonRequest = new JsonRequest(ListUtils.buildUrl(AdjustTracker.getAppContext(), AdjustTracker.getBaseUrl() + "/ibu?retryCount=" + this.retryCount), new JSONObject(), new AppConfig());
        final m1_2 runnable = new m1_2(jsonRequest, 1);
        JsonRequest.executor.execute(runnable);
    }
}
