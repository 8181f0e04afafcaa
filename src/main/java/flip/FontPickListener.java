/*
 * An item binder whose frame and size are fixed at construction. Each bind gets one page as a
 * (background, user edit) pair and sets the edit config, then the frame config, then the image or
 * colour, with both configs chosen by size.
 */
package flip;

import android.util.Pair;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;
import com.telnerex.magicwidgets.db.entity.BgInfo;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

import app.ui.click.AutoFlipLayout;
import widget3.WidgetSize;

/**
 * Binds one page of a widget's flipping backgrounds (BaseWidget.renderFlipper): the widget's
 * photo frame and the page's own edit, at the configuration of the widget size, then the page's
 * image or colour.
 */
public final class FontPickListener implements AutoFlipLayout.ItemBinder<CropPartWithUserEditView, Pair<BgInfo, PhotoFramePackage>> {

    public final PhotoFramePackage photoFramePackage;
    public final WidgetSize size;

    public FontPickListener(PhotoFramePackage photoFramePackage, WidgetSize size) {
        this.photoFramePackage = photoFramePackage;
        this.size = size;
    }

    @Override
    public void bind(CropPartWithUserEditView view, Pair<BgInfo, PhotoFramePackage> item) {
        PhotoFramePackage frame = photoFramePackage;
        // As BaseWidget.renderBackgrounds: the page's package is the user's edit, kept only when
        // made for the widget's frame (or for no frame when there is none).
        PhotoFramePackage edit = item.second;
        // Size picks the config: SIZE_4X4 takes large, SIZE_4X2 medium, anything else small. A
        // null edit, or an edit for another frame, sets the user edit to null; a nameless edit
        // matches only when there is no frame.
        view.setUserEditConfig(edit == null || !(edit.equals(frame) || (edit.name == null && frame == null)) ? null
                : size == WidgetSize.SIZE_4X4 ? edit.largeConfig : size == WidgetSize.SIZE_4X2 ? edit.mediumConfig : edit.smallConfig);
        // With no frame, setPhotoFrame is not called at all.
        if (frame != null) {
            if (size == WidgetSize.SIZE_4X4) {
                view.setPhotoFrame(frame.largeConfig);
            } else if (size == WidgetSize.SIZE_4X2) {
                view.setPhotoFrame(frame.mediumConfig);
            } else {
                view.setPhotoFrame(frame.smallConfig);
            }
        }
        BgInfo info = item.first;
        if (info == null) {
            // A page without background info keeps the configs already set but loads nothing; a
            // background that is neither image nor colour also loads nothing.
            return;
        }
        if (info.isImgBg()) {
            view.loadSource(R.drawable.mw_icon_widget_placeholder, info.getImgPath());
        } else if (info.isColorBg()) {
            view.setSrcColor(info.getBgColor());
        }
    }
}
