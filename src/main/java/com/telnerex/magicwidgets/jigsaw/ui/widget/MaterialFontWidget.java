/*
 * Material tile that adds to MaterialItemWidget's binding by showing an item's download size in
 * megabytes, and that holds a DownloadFinishListener which is only stored and returned here.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import app.jigsaw.MaterialLoader;
import app.jigsaw.ProductInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telnerex.magicwidgets.R;

import java.text.DecimalFormat;

public class MaterialFontWidget extends MaterialItemWidget {

    public final TextView sizeTextView;
    public final DecimalFormat sizeFormat = new DecimalFormat("0.00");
    public DownloadFinishListener downloadFinishListener;

    public MaterialFontWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Looks up the same view id that the parent keeps as downloadIdentifier; here that view
        // must be a TextView.
        sizeTextView = findViewById(R.id.image_download_identifier);
    }

    @Override
    public final void bindItem(ProductInfo itemInfo) {
        super.bindItem(itemInfo);
        // The size is shown only for non-null, non-font items that isItemReady, called with true
        // as its last argument, reports as not ready.
        if(itemInfo == null || itemInfo.isFontProduct || MaterialLoader.isItemReady(itemInfo.productType, itemInfo.productId, true)) {
            return;
        }
        String sizeString;
        // Two divisions by 1024 turn the count into mebi-units: 3,145,728 gives 3.0, which is
        // formatted as 3.00M.
        float mFloat = itemInfo.downloadSize * 1.0f / 1024 / 1024;
        sizeString = (sizeFormat.format(mFloat)) + "M";
        sizeTextView.setText(sizeString);
    }

    public DownloadFinishListener getDownloadFinishListener() {
        return downloadFinishListener;
    }

    public void setDownloadFinishListener(DownloadFinishListener downloadFinishListener) {
        this.downloadFinishListener = downloadFinishListener;
    }
}
