/*
 * Turns stored widget records into image widget objects. buildRenderer maps a full WidgetData
 * record, choosing PhotoFrameWidget for photo-frame content. buildRendererFromData maps a smaller
 * WidgetState and yields a plain ImageWidget with one image background. Both report the Image type
 * and the Image_Default style.
 */
package app.widget.render;

import app.model.WidgetData;
import app.model.WidgetState;

import app.model2.BaseWidget;
import app.model2.WidgetRenderer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import com.telnerex.magicwidgets.db.entity.BgInfo;

import java.util.Collections;

public final class ImageBgConverter extends WidgetRenderer{

   public ImageBgConverter() {
   }

   @Override
   public final BaseWidget buildRenderer(WidgetData widgetData) {
      // Builds an image widget (a photo frame's for photo-frame data) from stored widget data; the
      // text layer package is set only when extra data exists.
      ImageWidget widget = widgetData.contentType == WidgetType.PhotoFrame ? new PhotoFrameWidget() : new ImageWidget();
      // The record's widgetType feeds sizeType, while contentType only picked the class above.
      widget.sizeType = widgetData.widgetType;
      widget.timestamp = widgetData.timestamp;
      widget.setBgs(widgetData.bgInfos);
      // layoutId is handed to putFlipInterval as stored, with no conversion.
      widget.putFlipInterval(widgetData.layoutId);
      widget.setFrameName(widgetData.photoFrameId);
      widget.setFramePackages(widgetData.photoFramePackages);

      WidgetExtra extra = widgetData.extra;
      if (extra != null) {
         widget.setTextLayerPackage(extra.getTextLayerPackage());
      }
      return widget;
   }

   @Override
   public final BaseWidget buildRendererFromData(WidgetState state) {
      if (state == null) {
         return null;
      } else {
         // This path never produces a photo frame, and it leaves frame and text-layer settings
         // unset.
         ImageWidget widget = new ImageWidget();
         widget.sizeType = state.template;
         // The widget id goes into the timestamp field.
         widget.timestamp = state.widgetId;
         widget.setBgs(Collections.singletonList(BgInfo.createImageBg(state.image)));
         return widget;
      }
   }

   @Override
   public final WidgetType getWidgetType() {
      return WidgetType.Image;
   }

   @Override
   public final WidgetStyle getWidgetStyle() {
      return WidgetStyle.Image_Default;
   }
}
