/*
 * Sends the "astronomy_share_suc" bundle event, with "unknow" as its second argument, each time a
 * share succeeds.
 */
package app.astronomy2;

import app.bundle.Strings;
import app.mimetec.ShareCallback;

public final class ShareListener implements ShareCallback {

    @Override
    public final void onShareSuccess() {
        Strings.sendBundleEvent("astronomy_share_suc", "unknow");
    }
}
