/*
 * An ad show listener bound to one picker activity: each time an ad is shown, the date is recorded
 * under that slot in the app's preferences. Its other callbacks keep their empty defaults, so
 * closing or clicking an ad records nothing.
 */
package callbacks;

import com.ads.base.AdSlot;
import com.ads.base.AdViewCallback;
import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity;

import app.base.MagicWidgetPrefs;

/**
 * Show events of the image picker's interstitial: once shown, today is stored for its slot, so
 * the picker loads it at most once a day ("k_s_ad_d_d_image_interstitial").
 */
public final class InterstitialCloseCallback implements AdViewCallback {
    public final MediaPickerActivity activity;

    public InterstitialCloseCallback(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShow(AdSlot slot) {
        MagicWidgetPrefs.getInstance(activity).saveAdShowDate(slot);
    }
}
