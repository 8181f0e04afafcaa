/*
 * Renderer for the LoverAvatar widget type. It builds a CountTimeWidget from stored WidgetState or
 * from WidgetData, fills both avatar slots with the bundled asset images when a path is empty,
 * applies colors and backgrounds, and then sets the count target through
 * DateRangeUtil.boundaryDate before the unit. convertTemplate resets template state to a day-based
 * count from the template time, and getWidgetStyle picks one of the avatar styles at random.
 */
package app.widget.provider;

import android.text.TextUtils;
import android.util.Pair;

import app.battery.DateRangeUtil;
import app.model.WidgetData;
import app.model.WidgetState;
import app.model2.BaseWidget;
import app.model2.WidgetRenderer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import com.telnerex.magicwidgets.db.entity.BgInfo;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class LoverAvatarProvider extends WidgetRenderer {

    public final Random random = new Random();

    /**
     * Eleven styles; getWidgetStyle draws one uniformly on each call, so repeated calls may return
     * different styles.
     */
    public static final WidgetStyle[] AVATAR_STYLES = new WidgetStyle[]{
        WidgetStyle.Lover_Avatar_Center,
        WidgetStyle.Lover_Avatar_Heart,
        WidgetStyle.Lover_Avatar_Lens,
        WidgetStyle.Lover_Avatar_Sex,
        WidgetStyle.Lover_Avatar_Love,
        WidgetStyle.Lover_Avatar_Star_Trails,
        WidgetStyle.Lover_Avatar_Arrow,
        WidgetStyle.Lover_Avatar_Balloon,
        WidgetStyle.Lover_Avatar_Heart_In,
        WidgetStyle.Lover_Avatar_Bubble,
        WidgetStyle.Lover_Avatar_Heart_Add
    };

    @Override
    public final WidgetStyle getWidgetStyle() {
        return AVATAR_STYLES[random.nextInt(AVATAR_STYLES.length)];
    }

    /**
     * A null extra is replaced by a new WidgetExtra; otherwise the given object is changed in
     * place and returned. Only an empty image path is replaced, and each image keeps its existing
     * configuration.
     */
    public static WidgetExtra withDefaultImages(WidgetExtra extra) {
        final WidgetExtra e = extra == null ? new WidgetExtra() : extra;
        e.setImage1(TextUtils.isEmpty(e.getImage1()) ? "file:///android_asset/lover_avatar_package/avatar1/avatar_1.png" : e.getImage1(), e.getImageConfiguration1());
        e.setImage2(TextUtils.isEmpty(e.getImage2()) ? "file:///android_asset/lover_avatar_package/avatar1/avatar_2.png" : e.getImage2(), e.getImageConfiguration2());
        return e;
    }

    @Override
    public final BaseWidget buildRendererFromData(WidgetState rawData) {
        // A null state gives a null widget instead of an exception.
        if (rawData == null) {
            return null;
        }
        final CountTimeWidget w = new CountTimeWidget();
        w.sizeType = rawData.template;
        w.timestamp = rawData.widgetId;

        final WidgetExtra extra = withDefaultImages(rawData.extra);
        final Pair<String, PhotoFramePackage.Configuration> image1 = extra.getImage1AndConfig();
        final Pair<String, PhotoFramePackage.Configuration> image2 = extra.getImage2AndConfig();

        if (w.photoConfigs == null) {
            w.photoConfigs = new HashMap<>();
        }
        // These keys are the view ids that CountTimeWidget searches for, so avatar_1 shows image1
        // and avatar_2 shows image2.
        w.photoConfigs.put(R.id.mw_avatar_1, image1);
        if (w.photoConfigs == null) {
            w.photoConfigs = new HashMap<>();
        }
        w.photoConfigs.put(R.id.mw_avatar_2, image2);


        w.setTextColorAll(rawData.category);
        w.setBgs(Collections.singletonList(BgInfo.createImageBg(rawData.bgPath)));
        final boolean useAnniversary = rawData.useSecondaryDate;
        final Date formerlyTarget = rawData.primaryDate;
        // The target is set before the unit; each setter rebuilds the count text, so the final
        // text reflects both, and countDown ends up false.
        w.setCountDownTarget(DateRangeUtil.boundaryDate(formerlyTarget, useAnniversary));
        w.setCountTimeUnit(rawData.timeUnit);
        return w;
    }

    @Override
    public final BaseWidget buildRenderer(WidgetData rawData) {
        // Unlike buildRendererFromData, rawData is not checked for null, so a null argument fails
        // at the first field read.
        final CountTimeWidget w = new CountTimeWidget();
        w.sizeType = rawData.widgetType;
        w.timestamp = rawData.timestamp;
        w.setBgs(rawData.bgInfos);
        final WidgetExtra extra = withDefaultImages(rawData.extra);
        final Pair<String, PhotoFramePackage.Configuration> image1 = extra.getImage1AndConfig();
        final Pair<String, PhotoFramePackage.Configuration> image2 = extra.getImage2AndConfig();

        if (w.photoConfigs == null) {
            w.photoConfigs = new HashMap<>();
        }
        w.photoConfigs.put(R.id.mw_avatar_1, image1);
        if (w.photoConfigs == null) {
            w.photoConfigs = new HashMap<>();
        }
        w.photoConfigs.put(R.id.mw_avatar_2, image2);


        w.setTypefaceByName(rawData.packageName);
        w.setTextColorAll(rawData.style);
        w.putFlipInterval(rawData.layoutId);
        w.setFramePackages(rawData.photoFramePackages);
        final boolean useAnniversary = rawData.useSecondaryDate;
        final Date formerlyTarget = rawData.getExpiryDate();
        w.setCountDownTarget(DateRangeUtil.boundaryDate(formerlyTarget, useAnniversary));
        w.setCountTimeUnit(rawData.timeUnit);
        w.setShadowAll(rawData.shadow);
        return w;
    }

    @Override
    public final WidgetState convertTemplate(TemplatesResponse.Template template) {
        // A null state from the base conversion is passed on unchanged.
        final WidgetState state = super.convertTemplate(template);
        if (state == null) {
            return null;
        }
        state.useSecondaryDate = false;
        // The boundary date is computed with the flag false, matching useSecondaryDate set just
        // above, and the unit is fixed to DAYS.
        state.primaryDate = DateRangeUtil.boundaryDate(template.formerlyTime, false);
        state.timeUnit = TimeUnit.DAYS;

        // Stores the default image paths in the state, so widgets built from it later already have
        // both avatars.
        state.extra = withDefaultImages(state.extra);
        return state;
    }

    @Override
    public final WidgetType getWidgetType() {
        return WidgetType.LoverAvatar;
    }

}
