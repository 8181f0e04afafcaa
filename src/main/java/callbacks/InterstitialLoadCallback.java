/*
 * Overrides no AdLoadCallback method, so every load event falls to the interface's empty defaults,
 * and an instance can be passed wherever a load callback is required.
 */
package callbacks;

import com.ads.base.AdLoadCallback;
import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity;

/**
 * Load events of the image picker's interstitial (AdSlot.IMAGE_INTERSTITIAL); the picker acts on
 * none of them (the day it was shown is kept by InterstitialCloseCallback).
 */
public final class InterstitialLoadCallback implements AdLoadCallback {
    public final MediaPickerActivity activity;

    public InterstitialLoadCallback(MediaPickerActivity activity) {
        this.activity = activity;
    }
}
