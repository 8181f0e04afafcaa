/*
 * Glide StandardGifDecoder subclass built from a bitmap provider, carrying a fixed maxCacheFrames
 * value of 50.
 */
package com.telnerex.magicwidgets.edit.gif;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

public final class PrefetchTask extends StandardGifDecoder {
    public final int maxCacheFrames = 50;

    public PrefetchTask(GifDecoder.BitmapProvider config) {
        super(config);
    }
}
