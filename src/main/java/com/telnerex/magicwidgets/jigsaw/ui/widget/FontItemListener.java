/*
 * Implements the download-finish callback for font items; onFinish returns early when no product
 * info is given and otherwise does nothing further.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import app.jigsaw.ProductInfo;

public final class FontItemListener implements MaterialItemWidget.DownloadFinishListener {
    @Override
    public final void onFinish(ProductInfo info, boolean success, Throwable e) {
        if (info == null) {
            return;
        }
    }
}
