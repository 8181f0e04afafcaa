/*
 * Fixed suit whose layout is chosen by variant: 1 uses SUIT_FIXED_2, 2 uses SUIT_FIXED_7, and 0 or
 * any other value uses SUIT_FIXED_12. populateViews supplies each variant's children. bindViews
 * lets the base class fill the containers, then adds shortcuts for variants other than 0.
 * getWidgetId adds the step count for variant 1 and connectivity details for variant 2, so the id
 * also changes when those values change.
 */
package app.widget

import analytics2.NetworkStatusHolder
import analytics2.WifiUtils
import android.content.Context
import android.widget.RemoteViews
import app.battery.BatteryUtil
import app.model2.WidgetStyle
import app.widget3.StepCounter
import app.widget.suit5.DrawableMelneTix as DrawableSW
import app.widget.suit5.MelneTix as SW
import app.date.DateFormatUtil
import com.telnerex.magicwidgets.R
import java.text.SimpleDateFormat
import java.util.Locale
import suit.SuitDailyImageWidget
import suit.SuitPowerWidget
import suit.SuitStepsWidget
import suit.SuitTimeWidget
import widget.suit.PowerWidget
import widget.suit.StepCountWidget
import widget.suit.TimeWidget
import widget.suit.YearProgressWidget
import suit7.ChartWidget
import suit7.ListWidget
import suit7.NoteWidget
import suit7.TodoWidget

class PhoneSmsSettingsMelneTix(val variant: Int) : MelneTix(when (variant) {
    1 -> WidgetStyle.SUIT_FIXED_2
    2 -> WidgetStyle.SUIT_FIXED_7
    else -> WidgetStyle.SUIT_FIXED_12
}) {
    override fun getWidgetId(context: Context): String {
        return when (variant) {
            // Variant 1 builds the same yyyy-MM-dd and battery string as the base class itself,
            // then appends a hyphen and StepCounter's current step count, so the id also changes
            // as steps are counted.
            1 ->
                "${DateFormatUtil.format(SimpleDateFormat("yyyy-MM-dd", Locale.US))}" +
                    "-${BatteryUtil.batteryPercent(context)}-${StepCounter.getInstance().getCurrentStep(context)}"

            // Variant 2 appends the network state and the Wi-Fi name, the same extension the other
            // suits use for their variant 2.
            2 -> super.getWidgetId(context) + "-" + NetworkStatusHolder.updateNetworkState(context) + "-" + WifiUtils.wifiName(context)

            else -> super.getWidgetId(context)
        }
    }

    override fun bindViews(context: Context, remoteViews: RemoteViews) {
        when (variant) {
            // Variant 0 only binds content; none of its four containers gets a click handler.
            0 -> {
                super.bindViews(context, remoteViews)
            }
            // Variant 1's phone, message, settings and take-photo images sit in layout_3,
            // layout_4, layout_6 and layout_7. These open the dialer, messaging, system settings
            // and the camera, each with its container id as the request code.
            1 -> {
                super.bindViews(context, remoteViews)
                remoteViews.setOnClickPendingIntent(R.id.layout_3, buildLaunchIntent(context, R.id.layout_3, "com.android.dialer"))
                remoteViews.setOnClickPendingIntent(R.id.layout_4, buildLaunchIntent(context, R.id.layout_4, "com.android.mms"))
                remoteViews.setOnClickPendingIntent(R.id.layout_6, buildLaunchIntent(context, R.id.layout_6, "com.android.settings"))
                remoteViews.setOnClickPendingIntent(R.id.layout_7, buildLaunchIntent(context, R.id.layout_7, "com.android.camera2"))
            }
            else -> {
                // Any variant other than 0 and 1 lands here; its phone and SMS images are in
                // layout_6 and layout_7.
                super.bindViews(context, remoteViews)
                remoteViews.setOnClickPendingIntent(R.id.layout_6, buildLaunchIntent(context, R.id.layout_6, "com.android.dialer"))
                remoteViews.setOnClickPendingIntent(R.id.layout_7, buildLaunchIntent(context, R.id.layout_7, "com.android.mms"))
            }
        }
    }

    // Maps container ids to child widgets: four containers for variant 0, nine for variant 1 and
    // eight otherwise. The variants draw on separate suit packages, so same-named classes such as
    // TimeWidget and PowerWidget come from the imports listed above.
    override fun populateViews(target: HashMap<Int, SW>): Unit = with(target) {
        when (variant) {
            0 -> {
                put(R.id.layout_1, SuitTimeWidget())
                put(R.id.layout_2, SuitStepsWidget())
                put(R.id.layout_3, SuitPowerWidget())
                put(R.id.layout_4, SuitDailyImageWidget())
            }
            1 -> {
                // widget.suit.TimeWidget, built with argument 0 here and with 1 in the else
                // branch.
                put(R.id.layout_1, TimeWidget(0))
                put(R.id.layout_2, YearProgressWidget())
                put(R.id.layout_3, DrawableSW(R.drawable.mw_icon_suit_2_phone, "suit_2_img_phone"))
                put(R.id.layout_4, DrawableSW(R.drawable.mw_icon_suit_2_message, "suit_2_img_sms"))
                put(R.id.layout_5, StepCountWidget())
                put(R.id.layout_6, DrawableSW(R.drawable.mw_icon_suit_2_settings, "suit_2_img_settings"))
                put(R.id.layout_7, DrawableSW(R.drawable.mw_icon_suit_2_takephoto, "suit_2_img_take_photo"))
                put(R.id.layout_8, DrawableSW(R.drawable.mw_icon_suit_2_image_8, "suit_2_img_8"))
                // This PowerWidget is widget.suit.PowerWidget, not the SuitPowerWidget that
                // variant 0 uses.
                put(R.id.layout_9, PowerWidget())
            }
            else -> {
                // Same TimeWidget class as variant 1, but with argument 1 instead of 0.
                put(R.id.layout_1, TimeWidget(1))
                put(R.id.layout_2, DrawableSW(R.drawable.mw_icon_suit_7_img_2, "suit_7_img_2"))
                put(R.id.layout_3, ChartWidget())
                put(R.id.layout_4, ListWidget())
                put(R.id.layout_5, NoteWidget())
                put(R.id.layout_6, DrawableSW(R.drawable.mw_icon_suit_7_img_phone, "suit_7_img_phone"))
                put(R.id.layout_7, DrawableSW(R.drawable.mw_icon_suit_7_img_sms, "suit_7_img_sms"))
                put(R.id.layout_8, TodoWidget())
            }
        }
    }
}
