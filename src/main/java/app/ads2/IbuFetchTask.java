/*
 * A Runnable that posts an empty JSON body to the /ibu endpoint on JsonRequest's shared thread
 * pool and hands the answer to IbuFetchCallback.
 */
package app.ads2;

import app.util.ListUtils;

import org.json.JSONObject;

public final class IbuFetchTask implements Runnable
{
    public final int retryCount;
    
    public IbuFetchTask(final int retryCount) {
        this.retryCount = retryCount;
    }
    
    @Override
    public final void run() {
        // The retry count goes into the query string, so each attempt tells the server its number;
        // buildUrl also gets the app context.
        final JsonRequest jsonRequest = new JsonRequest(ListUtils.buildUrl(AdjustTracker.getAppContext(), AdjustTracker.getBaseUrl() + "/ibu?retryCount=" + this.retryCount), new JSONObject(), new IbuFetchCallback());
        JsonRequest.executor.execute(jsonRequest);
    }
}
