/*
 * Configures a fixed-size suit widget in one of three layouts, chosen by an int variant. The
 * constructor maps the variant to a WidgetStyle for the parent. populateViews fills a map from
 * layout view id to the item drawn in that slot, and bindViews lets the parent bind first, then
 * adds click intents that open system apps from two slots. Variants 0 and 1 have their own
 * layouts, and any other value, 2 included, uses the default one.
 */
package app.widget;

import android.content.Context;
import android.widget.RemoteViews;

import app.base.WidgetApplication;
import app.battery.BatteryIconItem;
import app.battery.BatteryUtil;
import app.model2.WidgetStyle;
import app.suit2.PowerSuit;
import app.suit2.StepsSuit;
import app.suit2.TimeSuit;
import app.suit2.YearProgressSuit;
import app.widget.suit2.CalendarMelneTix;
import app.widget.suit2.PowerMelneTix;
import app.widget.suit5.DrawableMelneTix;
import com.telnerex.magicwidgets.R;
import norsabex.ImageMelneTix;
import norsabex.StepsMelneTix;
import norsabex.TimeMelneTix;

import java.util.HashMap;

public final class MelneTix2 extends MelneTix {
    /**
     * Fixed at construction and read by both switches, so the layout picked there stays in step
     * with the style passed to the parent.
     */
    private final int variant;

    public MelneTix2(int variant) {
        // Variant 1 gives SUIT_FIXED_15, 2 gives SUIT_FIXED_5, and 0 or any other value gives
        // SUIT_FIXED_10.
        super(variant != 1 ? variant != 2 ? WidgetStyle.SUIT_FIXED_10 : WidgetStyle.SUIT_FIXED_5 : WidgetStyle.SUIT_FIXED_15);
        this.variant = variant;
    }

    @Override
    public final void bindViews(Context context, RemoteViews remoteViews) {
        switch (variant) {
            case 0:
                // Each case calls the parent first, so the click intents set after it replace any
                // the parent set on the same view ids.
                super.bindViews(context, remoteViews);
                remoteViews.setOnClickPendingIntent(R.id.layout_3, MelneTix.buildLaunchIntent(context, R.id.layout_2, "com.android.dialer"));
                remoteViews.setOnClickPendingIntent(R.id.layout_4, MelneTix.buildLaunchIntent(context, R.id.layout_5, "com.android.camera2"));
                return;
            case 1:
                super.bindViews(context, remoteViews);
                remoteViews.setOnClickPendingIntent(R.id.layout_2, MelneTix.buildLaunchIntent(context, R.id.layout_2, "com.android.dialer"));
                remoteViews.setOnClickPendingIntent(R.id.layout_3, MelneTix.buildLaunchIntent(context, R.id.layout_3, "com.android.camera2"));
                return;
            default:
                super.bindViews(context, remoteViews);
                // The default layout wires the messaging and dialer packages to slots 5 and 6,
                // which hold the sms and phone images in populateViews.
                remoteViews.setOnClickPendingIntent(R.id.layout_5, MelneTix.buildLaunchIntent(context, R.id.layout_5, "com.android.mms"));
                remoteViews.setOnClickPendingIntent(R.id.layout_6, MelneTix.buildLaunchIntent(context, R.id.layout_6, "com.android.dialer"));
                return;
        }
    }

    @Override
    public final void populateViews(HashMap map) {
        switch (variant) {
            case 0:
                map.put(R.id.layout_1, new TimeSuit());
                map.put(R.id.layout_2, new DrawableMelneTix(R.drawable.mw_icon_suit_7_img, "suit_10_img"));
                map.put(R.id.layout_3, new DrawableMelneTix(R.drawable.mw_icon_suit_7_phone, "suit_10_img_phone"));
                map.put(R.id.layout_4, new DrawableMelneTix(R.drawable.mw_icon_suit_7_camera, "suit_10_img_camera"));
                map.put(R.id.layout_5, new PowerSuit());
                map.put(R.id.layout_6, new YearProgressSuit());
                map.put(R.id.layout_7, new StepsSuit());
                return;
            case 1:
                map.put(R.id.layout_1, new TimeMelneTix());
                map.put(R.id.layout_2, new DrawableMelneTix(R.drawable.mw_icon_suit_14_phone, "suit_14_img_phone"));
                map.put(R.id.layout_3, new DrawableMelneTix(R.drawable.mw_icon_suit_14_camera, "suit_14_img_camera"));
                map.put(R.id.layout_4, new StepsMelneTix());
                // Battery level is read once while the map is built, so the chosen image reflects
                // the charge at that moment.
                int batteryPercent = BatteryUtil.batteryPercent(WidgetApplication.instance);
                // Picks one of five images in bands: 0 to 20 gives power_1, 21 to 40 power_2, 41
                // to 60 power_3 and 61 to 80 power_4. Anything else, including values above 80 or
                // below 0, gives power_5. For example, 55 lands in power_3.
                map.put(R.id.layout_5, new DrawableMelneTix((batteryPercent >= 0 && batteryPercent < 21) ? R.drawable.mw_icon_suit_14_power_1 : (21 <= batteryPercent && batteryPercent < 41) ? R.drawable.mw_icon_suit_14_power_2 : (41 <= batteryPercent && batteryPercent < 61) ? R.drawable.mw_icon_suit_14_power_3 : (61 <= batteryPercent && batteryPercent < 81) ? R.drawable.mw_icon_suit_14_power_4 : R.drawable.mw_icon_suit_14_power_5, "suit_14_power_10_4"));
                map.put(R.id.layout_6, new BatteryIconItem());
                return;
            default:
                map.put(R.id.layout_1, new ImageMelneTix());
                map.put(R.id.layout_2, new DrawableMelneTix(R.drawable.mw_icon_suit_5_img_1, "suit_5_img_1"));
                map.put(R.id.layout_3, new PowerMelneTix());
                map.put(R.id.layout_4, new CalendarMelneTix());
                map.put(R.id.layout_5, new DrawableMelneTix(R.drawable.mw_icon_suit_5_sms, "suit_5_sms_4_4"));
                map.put(R.id.layout_6, new DrawableMelneTix(R.drawable.mw_icon_suit_5_phone, "suit_5_phone_4_5"));
                map.put(R.id.layout_7, new DrawableMelneTix(R.drawable.mw_icon_suit_5_img_2, "suit_5_img_2"));
                map.put(R.id.layout_8, new DrawableMelneTix(R.drawable.mw_icon_suit_5_img_3, "suit_5_img_3"));
                map.put(R.id.layout_9, new app.widget.suit2.StepsMelneTix());
                return;
        }
    }
}
