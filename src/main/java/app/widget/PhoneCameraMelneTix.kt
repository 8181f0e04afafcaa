/*
 * Fixed suit whose layout is chosen by variant: 1 uses SUIT_FIXED_3, 2 uses SUIT_FIXED_8, and 0 or
 * any other value uses SUIT_FIXED_13. populateViews supplies each variant's children. bindViews
 * lets the base class fill the containers and then adds app shortcuts. getWidgetId extends the
 * base id only for variant 2.
 */
package app.widget

import analytics2.NetworkStatusHolder
import analytics2.WifiUtils
import android.content.Context
import android.widget.RemoteViews
import app.model2.WidgetStyle
import app.widget.suit5.DrawableMelneTix as DrawableSW
import app.widget.suit5.MelneTix as SW
import com.telnerex.magicwidgets.R
import app.widget.suit.DateMelneTix
import app.widget.suit.PowerMelneTix
import app.widget.suit.YearProgressWidget
import widget.DownTime16x9Widget
import widget.PowerWidget
import widget.TimeWidget
import widget.suit2.StepsMelneTix
import widget.suit2.Suit8MainWidget
import common.VariantWidget

class PhoneCameraMelneTix(val variant: Int) : MelneTix(when (variant) {
    1 -> WidgetStyle.SUIT_FIXED_3
    2 -> WidgetStyle.SUIT_FIXED_8
    else -> WidgetStyle.SUIT_FIXED_13
}) {
    // For variant 2 the id also carries the network state and the Wi-Fi name, joined with hyphens,
    // so it changes whenever either of them changes.
    override fun getWidgetId(context: Context): String {
        return when (variant) {
            2 -> super.getWidgetId(context) + "-" + NetworkStatusHolder.updateNetworkState(context) + "-" + WifiUtils.wifiName(context)
            else -> super.getWidgetId(context)
        }
    }

    override fun bindViews(context: Context, remoteViews: RemoteViews) {
        // Each branch binds the base content first and then sets click handlers on whole
        // containers, using the container id as the request code.
        when (variant) {
            0 -> {
                super.bindViews(context, remoteViews)
                // In variant 0, layout_4 and layout_5 hold the phone and camera images, so these
                // open the dialer and the camera.
                remoteViews.setOnClickPendingIntent(R.id.layout_4, buildLaunchIntent(context, R.id.layout_4, "com.android.dialer"))
                remoteViews.setOnClickPendingIntent(R.id.layout_5, buildLaunchIntent(context, R.id.layout_5, "com.android.camera2"))
            }
            // Variant 1 gets no click handlers.
            1 -> {
                super.bindViews(context, remoteViews)
            }
            else -> {
                super.bindViews(context, remoteViews)
                // Here layout_4 and layout_3 hold the phone and SMS images, so these open the
                // dialer and messaging.
                remoteViews.setOnClickPendingIntent(R.id.layout_4, buildLaunchIntent(context, R.id.layout_4, "com.android.dialer"))
                remoteViews.setOnClickPendingIntent(R.id.layout_3, buildLaunchIntent(context, R.id.layout_3, "com.android.mms"))
            }
        }
    }

    // Maps container ids to child widgets: six containers for variant 0, five for variant 1 and
    // eight otherwise. DrawableSW entries take a drawable resource and a string.
    override fun populateViews(target: HashMap<Int, SW>): Unit = with(target) {
        when (variant) {
            0 -> {
                put(R.id.layout_1, DrawableSW(R.drawable.mw_bg_suit_13_img, "suit_13_img"))
                put(R.id.layout_2, TimeWidget(0))
                put(R.id.layout_3, PowerWidget())
                put(R.id.layout_4, DrawableSW(R.drawable.mw_bg_suit_13_phone, "suit_13_phone_4_4"))
                put(R.id.layout_5, DrawableSW(R.drawable.mw_bg_suit_13_camera, "suit_13_camera_4_4"))
                put(R.id.layout_6, DownTime16x9Widget())
            }
            1 -> {
                put(R.id.layout_1, VariantWidget(1))
                put(R.id.layout_2, DrawableSW(R.drawable.mw_icon_suit_3_img_2, "suit_3_img_2"))
                put(R.id.layout_3, PowerMelneTix())
                put(R.id.layout_4, YearProgressWidget())
                put(R.id.layout_5, DateMelneTix())
            }
            else -> {
                put(R.id.layout_1, Suit8MainWidget())
                put(R.id.layout_2, DrawableSW(R.drawable.mw_icon_suit_8_img_2, "suit_8_img_2"))
                put(R.id.layout_3, DrawableSW(R.drawable.mw_icon_suit_8_img_sms, "suit_8_img_sms"))
                put(R.id.layout_4, DrawableSW(R.drawable.mw_icon_suit_8_img_phone, "suit_8_img_phone"))
                put(R.id.layout_5, StepsMelneTix())
                put(R.id.layout_6, DrawableSW(R.drawable.mw_icon_suit_8_img_6, "suit_8_img_6"))
                put(R.id.layout_7, VariantWidget(2))
                put(R.id.layout_8, DrawableSW(R.drawable.mw_icon_suit_8_img_8, "suit_8_img_8"))
            }
        }
    }
}
