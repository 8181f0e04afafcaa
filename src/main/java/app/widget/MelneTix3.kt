/*
 * Sets up one of three fixed widget suits chosen by variant: the constructor maps it to a base
 * style, populateViews fills a map from layout ids to the element shown in each slot, and
 * bindViews lets the base class bind before attaching app-launch clicks to some of those slots. In
 * populateViews and bindViews, 0 and 1 have their own branches and every other value shares the
 * else branch, while getWidgetId singles out only 2 and the constructor singles out 1 and 2.
 */
package app.widget

import android.content.Context
import android.widget.RemoteViews
import analytics2.NetworkStatusHolder
import analytics2.WifiUtils
import app.base.WidgetApplication
import app.battery.BatteryUtil
import app.model2.WidgetStyle
import app.widget.suit5.DrawableMelneTix
import app.widget.suit5.MelneTix as SW
import com.telnerex.magicwidgets.R
import suit4.ClockMelneTix
import suit9.ContactsMelneTix
import suit9.NotesMelneTix
import widget.TimeWidget
import norsabex.ImageMelneTix
import norsabex.StepsMelneTix
import norsabex.TimeMelneTix

/**
 * The variant picks both the base style and the bindings: 1 uses SUIT_FIXED_4, 2 uses
 * SUIT_FIXED_9, and every other value uses SUIT_FIXED_14.
 */
class MelneTix3(val variant: Int) :
    MelneTix(
        when (variant) {
            1 -> WidgetStyle.SUIT_FIXED_4
            2 -> WidgetStyle.SUIT_FIXED_9
            else -> WidgetStyle.SUIT_FIXED_14
        }
    ) {

    // Only variant 2 extends the base id, appending the network state and Wi-Fi name joined by
    // dashes, so its id changes whenever either of those changes; other variants return the base
    // id unchanged.
    override fun getWidgetId(context: Context): String {
        return when (variant) {
            2 -> {
                super.getWidgetId(context) + "-" + NetworkStatusHolder.updateNetworkState(context) + "-" + WifiUtils.wifiName(context)
            }
            else -> {
                super.getWidgetId(context)
            }
        }
    }

    override fun bindViews(context: Context, views: RemoteViews) {
        // Each branch calls super first and then sets its clicks; RemoteViews applies actions in
        // order, so these take effect over any click the base binding set on the same ids.
        when (variant) {
            // Wires layout_2 and layout_3, the slots where populateViews puts the phone and camera
            // icons for this variant.
            0 -> {
                super.bindViews(context, views)
                // 设置点击事件
                views.setOnClickPendingIntent(
                    R.id.layout_2,
                    buildLaunchIntent(context, R.id.layout_2, "com.android.dialer")
                )
                views.setOnClickPendingIntent(
                    R.id.layout_3,
                    buildLaunchIntent(context, R.id.layout_3, "com.android.camera2")
                )
            }
            // The settings, phone and SMS icons in layout_3 to layout_5 get launch intents for the
            // matching system packages.
            1 -> {
                super.bindViews(context, views)
                views.setOnClickPendingIntent(
                    R.id.layout_3,
                    buildLaunchIntent(context, R.id.layout_3, "com.android.settings")
                )
                views.setOnClickPendingIntent(
                    R.id.layout_4,
                    buildLaunchIntent(context, R.id.layout_4, "com.android.dialer")
                )
                views.setOnClickPendingIntent(
                    R.id.layout_5,
                    buildLaunchIntent(context, R.id.layout_5, "com.android.mms")
                )
            }
            else -> {
                // In this branch layout_4 holds the phone icon and layout_3 the SMS icon, hence
                // the dialer and messaging packages.
                super.bindViews(context, views)
                views.setOnClickPendingIntent(
                    R.id.layout_4,
                    buildLaunchIntent(context, R.id.layout_4, "com.android.dialer")
                )
                views.setOnClickPendingIntent(
                    R.id.layout_3,
                    buildLaunchIntent(context, R.id.layout_3, "com.android.mms")
                )
            }
        }
    }

    // Fills the slot map the base class renders; variant 0 sets six slots, 1 sets seven and any
    // other value sets eight, each keyed by its layout id, and an id set twice would keep the
    // later element.
    override fun populateViews(map: HashMap<Int, SW>) {
        when (variant) {
            0 -> {
                map[R.id.layout_1] = TimeMelneTix()
                map[R.id.layout_2] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_14_phone,
                    "suit_14_img_phone"
                )
                map[R.id.layout_3] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_14_camera,
                    "suit_14_img_camera"
                )
                map[R.id.layout_4] = StepsMelneTix()
                // Read through WidgetApplication.instance since this method has no context; the
                // value picks one of five battery icons.
                val batteryPercent = BatteryUtil.batteryPercent(WidgetApplication.instance)
                // Buckets of about 20 percent: 35 falls in 21..40 and gives power_2, 100 gives
                // power_5, and a value outside 0..100, such as -1, also reaches else and gives
                // power_5.
                map[R.id.layout_5] = DrawableMelneTix(
                    when (batteryPercent) {
                        in 0..20 -> R.drawable.mw_icon_suit_14_power_1
                        in 21..40 -> R.drawable.mw_icon_suit_14_power_2
                        in 41..60 -> R.drawable.mw_icon_suit_14_power_3
                        in 61..80 -> R.drawable.mw_icon_suit_14_power_4
                        else -> R.drawable.mw_icon_suit_14_power_5
                    }, "suit_14_power_10_4"
                )
                map[R.id.layout_6] = ImageMelneTix(0)
            }
            1 -> {
                // This is widget.TimeWidget, while the else branch puts suit2.TimeWidget in
                // layout_7; both are built with 1.
                map[R.id.layout_1] = TimeWidget(1)
                map[R.id.layout_2] = ClockMelneTix()
                map[R.id.layout_3] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_4_settings,
                    "suit_4_img_settings"
                )
                map[R.id.layout_4] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_4_phone,
                    "suit_4_img_phone"
                )
                map[R.id.layout_5] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_4_sms,
                    "suit_4_img_sms"
                )
                // 6,7
                map[R.id.layout_6] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_4_img_6,
                    "suit_4_img_6"
                )
                map[R.id.layout_7] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_4_img_7,
                    "suit_4_img_7"
                )
            }
            else -> {
                // Every value other than 0 and 1 lands here, so it fills the suit 9 slots even
                // when the constructor chose SUIT_FIXED_14.
                map[R.id.layout_1] = ContactsMelneTix()
                map[R.id.layout_2] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_9_img_2,
                    "suit_9_img_2"
                )
                map[R.id.layout_3] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_9_img_sms,
                    "suit_9_img_sms"
                )
                map[R.id.layout_4] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_9_img_phone,
                    "suit_9_img_phone"
                )
                map[R.id.layout_5] = NotesMelneTix()
                map[R.id.layout_6] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_9_img_6,
                    "suit_9_img_6"
                )
                map[R.id.layout_7] = suit2.TimeWidget(1)
                map[R.id.layout_8] = DrawableMelneTix(
                    R.drawable.mw_icon_suit_9_img_8,
                    "suit_9_img_8"
                )
            }
        }
    }
}
