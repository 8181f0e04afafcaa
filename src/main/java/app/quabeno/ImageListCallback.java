/*
 * Request callback for one page of online images. A non-empty list is appended to the
 * ImageGridFragment, while an empty list or a failure shows the empty state. Each response is
 * reported to Analytics.
 */
package app.quabeno;

import app.quabeno.OnlinePickerFragment.ImageGridFragment;
import app.main.Analytics;

import request.BaseRequest;

import java.util.List;

public final class ImageListCallback implements BaseRequest.RequestCallback {

    public final ImageGridFragment owner;


    @Override
    public void onSuccess(final Object result) {
        final List items = (List) result;
        if (!items.isEmpty()) {
            items.size();
            owner.addImages(items);
        } else {
            owner.updateEmptyState(true);
        }
        Analytics.reportSuccess(2, null, "");
    }

    @Override
    public void onFailure(final int errorCode, final String message) {
        owner.updateEmptyState(true);
        // Only the message, not errorCode, goes into the failure report.
        Analytics.reportFailure(2, null, message);
    }

    public ImageListCallback(final ImageGridFragment owner) {
        this.owner = owner;
    }
}
