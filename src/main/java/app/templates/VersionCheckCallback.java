/*
 * Handles the response to a remote version check. Both outcomes clear the owner's
 * hasRequestedRemote flag and log to analytics under code 1. On success it raises the stored
 * "k_n_v" version to at least the cached "k_c_v" value.
 */
package app.templates;

import com.telnerex.magicwidgets.retrofit.response.templates.VersionResponse;

import logging.Logger;
import app.main.Analytics;
import request.BaseRequest;
import prefs.AppPreferences;

public final class VersionCheckCallback implements BaseRequest.RequestCallback {
    public final TemplateRepository owner;

    public VersionCheckCallback(TemplateRepository owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object o) {
        VersionResponse resp = (VersionResponse) o;
        owner.hasRequestedRemote = false;

        Logger.e("zsn", "onSuccess " + resp.version);
        // Example: cached 5 and received 7 store 7; received 3 stores 5; with no cached value the
        // default -1 lets the received version through.
        final AppPreferences pref = owner.keyValueStore;
        // cached data version
        long cachedVersion = pref.getLong("k_c_v", -1L);
        // max of received version and cached version
        long max = Math.max(resp.version, cachedVersion);
        // update new data version
        pref.putLong(max, "k_n_v");

        Analytics.logSuccess(1, null, "");
    }

    @Override
    public void onFailure(int status, String message) {
        owner.hasRequestedRemote = false;

        Logger.e("zsn", "onFailed [" + status + "] " + message);

        Analytics.logFailure(1, null, message);
    }
}
