/*
 * A non-editable crop view with a transparent background and highlight that always loads the
 * default avatar drawable along with the given path. It can also size itself to a width using the
 * shape resource's aspect ratio.
 */
package app.ui.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import app.base.WidgetApplication;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;

public final class PlaceholderCropView extends CropPartWithUserEditView {
    public PlaceholderCropView(Context context) {
        super(context, null);

        setBackgroundColor(Color.TRANSPARENT);
        setDefaultHighlightColor(Color.TRANSPARENT);
        setEnabled(false);
    }

    @Override
    public void setSrcPath(String srcPath) {
        // Set default placeholder always.
        super.loadSource(R.drawable.mw_lover_avatar_default, srcPath);
    }

    /**
     * Height is the width divided by the shape's width-to-height ratio, truncated: a 200x100 shape
     * at 600 px gives 600x300. With no shape (-1) or a zero height, the ratio stays 1 and the view
     * is square.
     */
    public final void fitToWidth(int widthPixels) {
        float ratio = 1.0f;
        int resId = shapeResId;
        if (resId != -1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds of the shape are needed.
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(WidgetApplication.instance.getResources(), resId, options);
            int width = options.outWidth;
            int height = options.outHeight;
            if (height != 0) {
                ratio = width * 1.0f / height;
            }
        }
        measure(MeasureSpec.makeMeasureSpec(widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (widthPixels / ratio), MeasureSpec.EXACTLY));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
