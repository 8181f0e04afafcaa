/*
 * Sends analytics events for actions on template items in the all-templates list: edit, preview,
 * use, and closing the preview. The edit, preview and use handlers prefer the type and image path
 * of the given WidgetState. Without a state they fall back to the WidgetType given to the
 * constructor and the text "unknown". Events go through Analytics.logEvent, either as a key and
 * value or as a Bundle, and through the typed logEdit, logPreviewOpen and logUse calls tagged
 * "from_all".
 */
package app.home;

import android.os.Bundle;

import app.main.Analytics;
import app.model.WidgetState;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper;

import app.date.DateFormatUtil;

public final class TemplateItemClickListener implements TemplateWidgetHelper.TemplateActionListener {
    public final WidgetType widgetType;

    public TemplateItemClickListener(final WidgetType widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    public void onItemEdited(final int index, final WidgetState widgetState, final WidgetStyle widgetStyle) {
        final WidgetType newType = this.widgetType;
        newType.name();
        // name() is called on widgetStyle here, so callers must pass a non-null style.
        Analytics.logEvent("btn_edit", widgetStyle.name());
        String widgetStyleName;
        WidgetType defaultType;
        if (widgetState == null) {
            defaultType = newType;
        }
        else {
            defaultType = widgetState.widgetType;
        }
        if (widgetState == null) {
            widgetStyleName = "unknown";
        }
        else {
            widgetStyleName = widgetState.getImagePath();
        }
        Analytics.logEdit("from_all", defaultType, widgetStyleName);
    }

    @Override
    public void onItemPreviewed(final int index, final WidgetState widgetState, final WidgetStyle widgetStyle) {
        final WidgetType newType = this.widgetType;
        WidgetType defaultType;
        if (widgetState == null) {
            defaultType = newType;
        }
        else {
            defaultType = widgetState.widgetType;
        }
        long widgetId;
        if (widgetState == null) {
            widgetId = -9999L;
        }
        else {
            widgetId = widgetState.widgetId;
        }
        String photoPath;
        if (widgetState == null) {
            photoPath = "";
        }
        else {
            photoPath = widgetState.getPhotoPath();
        }
        final Bundle bundle = new Bundle();
        // The id takes the form <type>_id[<widgetId>]; for example, a state with widgetId 42 gives
        // "<type>_id[42]", and with no state the id becomes -9999.
        final StringBuilder sbStringId = new StringBuilder();
        sbStringId.append(defaultType.name());
        sbStringId.append("_id[");
        sbStringId.append(widgetId);
        sbStringId.append("]");
        String stringId = sbStringId.toString();
        // Only PhotoFrame ids get extended, by passing the id, an underscore and the photo path to
        // DateFormatUtil.concat.
        if (defaultType == WidgetType.PhotoFrame) {
            stringId = DateFormatUtil.concat(stringId, "_", photoPath);
        }
        bundle.putString("all_widget_page_widget", stringId);
        Analytics.logEvent(bundle);
        WidgetType defaultType2;
        if (widgetState == null) {
            defaultType2 = newType;
        }
        else {
            defaultType2 = widgetState.widgetType;
        }
        final String unknown = "unknown";
        String imagePath;
        if (widgetState == null) {
            imagePath = unknown;
        }
        else {
            imagePath = widgetState.getImagePath();
        }
        Bundle bundle2 = new Bundle();
        final StringBuilder sb = new StringBuilder();
        sb.append(defaultType2.name());
        sb.append("_");
        sb.append(imagePath);
        // The value is <type>_<imagePath>, so a null state yields "<listener type>_unknown".
        bundle2.putString("click_widget_item_from_all", sb.toString());
        Analytics.logEvent(bundle2);
        // A fresh Bundle is created for each event so that each logged event carries only its own
        // key.
        bundle2 = new Bundle();
        bundle2.putString("page", "preview_dialog_page");
        Analytics.logEvent(bundle2);
        WidgetType widgetType;
        if (widgetState == null) {
            widgetType = newType;
        }
        else {
            widgetType = widgetState.widgetType;
        }
        if (widgetState != null) {
            imagePath = widgetState.getImagePath();
        }
        else {
            imagePath = unknown;
        }
        Analytics.logPreviewOpen("from_all", widgetType, imagePath);
        // The check is against the listener's own type, not the state's; with a null state and
        // WidgetType.New the value reads "click_newest_widget_New_unknown".
        if (newType == WidgetType.New) {
            bundle2 = new Bundle();
            final StringBuilder sbNewest = new StringBuilder();
            sbNewest.append("click_newest_widget_");
            sbNewest.append(defaultType2.name());
            sbNewest.append("_");
            sbNewest.append(imagePath);
            bundle2.putString("btn", sbNewest.toString());
            Analytics.logEvent(bundle2);
        }
    }

    @Override
    public void onItemUsed(final int n, final WidgetState widgetState, final WidgetStyle widgetStyle) {
        final WidgetType newType = this.widgetType;
        newType.name();
        // As in onItemEdited, widgetStyle must be non-null; the state's type and image path win
        // over the listener's type and "unknown".
        Analytics.logEvent("btn_use", widgetStyle.name());
        String imagePath;
        WidgetType defaultType;
        if (widgetState != null) {
            defaultType = widgetState.widgetType;
        }
        else {
            defaultType = newType;
        }
        if (widgetState != null) {
            imagePath = widgetState.getImagePath();
        }
        else {
            imagePath = "unknown";
        }
        Analytics.logUse("from_all", defaultType, imagePath);
    }

    @Override
    public void onItemSelected(final int n, final WidgetState widgetState, final WidgetStyle widgetStyle) {
        // Only a close-button event on the preview dialog page is logged; the index, state and
        // style are not read.
        Analytics.logEvent("preview_dialog_page", "btn_close");
    }
}
