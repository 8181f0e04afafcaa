/*
 * Watch-video callback for an ImageGridFragment. When the video finishes it shows an unlock toast
 * and updates the fragment's isVip flag. If the payload is a Pair of an image entry and an
 * Integer, it also posts an analytics event and downloads that entry.
 */
package app.quabeno;

import android.util.Pair;
import android.widget.Toast;

import app.quabeno.OnlinePickerFragment.ImageGridFragment;
import app.pay.PayHelper;
import app.widget.picker.AnalyticsEvent;
import app.widget.picker.EventBus;
import app.widget.picker.WatchVideoDialog;

import com.telnerex.magicwidgets.R;

public final class UnlockImageCallback extends WatchVideoDialog.WatchVideoCallback {

    public final ImageGridFragment owner;
    public final Object payload;


    public UnlockImageCallback(final ImageGridFragment owner, final Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onFinished() {
        Toast.makeText(owner.getContext(), R.string.mw_success_to_unclock_image, Toast.LENGTH_SHORT).show();
        owner.isVip = PayHelper.isPremium2();
        if (null != payload) {
            // Any other payload, or null, unlocks without starting a download.
            if (payload instanceof Pair) {
                EventBus.post(AnalyticsEvent.WATCH_VIDEO_SAVE_IMAGE);
                owner.download(((Pair<ImageGridFragment.ImageEntry, Integer>) payload).first,
                        ((Pair<ImageGridFragment.ImageEntry, Integer>) payload).second);
            }
        }
    }
}
