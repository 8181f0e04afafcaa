/*
 * Fixed suit whose layout is chosen by variant: 1 uses SUIT_FIXED_1, 2 uses SUIT_FIXED_6, and 0 or
 * any other value uses SUIT_FIXED_11. populateViews supplies each variant's children. bindViews
 * lets the base class fill the containers and then attaches dialer, messaging and camera shortcuts
 * to the containers holding the matching images. getWidgetId extends the base id only for variant
 * 2.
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
import common.DefaultWidget
import common.SimpleWidget
import common.VariantWidget
import app.widget.suit6.DateTimeWidget
import app.widget.suit6.StepsWidget
import app.widget.suit6.PowerWidget as Suit11PowerWidget
import app.widget.suit6.YearProgressWidget
import suit2.CountdownWidget
import suit2.DateWidget
import suit2.PowerWidget
import suit2.SwitchWidget
import suit2.TimeWidget

class PhoneSmsCameraMelneTix(val variant: Int): MelneTix(when (variant) {
  1 -> WidgetStyle.SUIT_FIXED_1
  2 -> WidgetStyle.SUIT_FIXED_6
  else -> WidgetStyle.SUIT_FIXED_11
}) {
  // Only variant 2 appends the network state and the Wi-Fi name to the base date-and-battery id,
  // so that id also changes with connectivity.
  override fun getWidgetId(context: Context): String {
    return when (variant) {
      2 -> super.getWidgetId(context) + "-" + NetworkStatusHolder.updateNetworkState(context) + "-" + WifiUtils.wifiName(context)
      else -> super.getWidgetId(context)
    }
  }

  override fun bindViews(context: Context, remoteViews: RemoteViews) {
    when (variant) {
      // Variant 0 puts the dialer on layout_2, messaging on layout_3 and the camera on layout_9,
      // the containers that hold the phone, SMS and camera images.
      0 -> {
        super.bindViews(context, remoteViews)
        remoteViews.setOnClickPendingIntent(R.id.layout_2, buildLaunchIntent(context, R.id.layout_4, "com.android.dialer"))
        remoteViews.setOnClickPendingIntent(R.id.layout_3, buildLaunchIntent(context, R.id.layout_5, "com.android.mms"))
        remoteViews.setOnClickPendingIntent(R.id.layout_9, buildLaunchIntent(context, R.id.layout_5, "com.android.camera2"))
      }
      // Variant 1's phone and SMS images sit in layout_3 and layout_4, so its shortcuts go there,
      // and the request codes match the container ids.
      1 -> {
        super.bindViews(context, remoteViews)
        remoteViews.setOnClickPendingIntent(R.id.layout_3, buildLaunchIntent(context, R.id.layout_3, "com.android.dialer"))
        remoteViews.setOnClickPendingIntent(R.id.layout_4, buildLaunchIntent(context, R.id.layout_4, "com.android.mms"))
      }
      else -> {
        // Any variant other than 0 and 1 lands here; its phone and SMS images are in layout_2 and
        // layout_3.
        super.bindViews(context, remoteViews)
        remoteViews.setOnClickPendingIntent(R.id.layout_2, buildLaunchIntent(context, R.id.layout_4, "com.android.dialer"))
        remoteViews.setOnClickPendingIntent(R.id.layout_3, buildLaunchIntent(context, R.id.layout_5, "com.android.mms"))
      }
    }
  }

  // Maps container ids to child widgets: nine containers for variant 0, seven for variant 1 and
  // eight otherwise.
  override fun populateViews(target: HashMap<Int, SW>): Unit = with(target) {
    when (variant) {
      0 -> {
        put(R.id.layout_1, DrawableSW(R.drawable.mw_suit_11_img, "suit_11_img"))
        put(R.id.layout_2, DrawableSW(R.drawable.mw_suit_11_phone, "suit_11_img_phone"))
        put(R.id.layout_3, DrawableSW(R.drawable.mw_suit_11_sms, "suit_11_img_sms"))
        put(R.id.layout_4, DateTimeWidget())
        put(R.id.layout_5, StepsWidget())
        put(R.id.layout_6, YearProgressWidget())
        // Suit11PowerWidget is the app.widget.suit6 class under an alias, while the else branch
        // uses suit2.PowerWidget, so the two variants show different classes.
        put(R.id.layout_7, Suit11PowerWidget())
        put(R.id.layout_8, DrawableSW(R.drawable.mw_suit_11_memo, "suit_11_img_memo"))
        put(R.id.layout_9, DrawableSW(R.drawable.mw_suit_11_camera, "suit_11_img_camera"))
      }
      1 -> {
        put(R.id.layout_1, VariantWidget(0))
        put(R.id.layout_2, SimpleWidget())
        put(R.id.layout_3, DrawableSW(R.drawable.mw_icon_suit_1_layout_3, "suit_1_img_phone"))
        put(R.id.layout_4, DrawableSW(R.drawable.mw_icon_suit_1_layout_4, "suit_1_img_sms"))
        put(R.id.layout_5, DrawableSW(R.drawable.mw_icon_suit_1_layout_5, "suit_1_img_5"))
        put(R.id.layout_6, DrawableSW(R.drawable.mw_icon_suit_1_layout_6, "suit_1_img_6"))
        put(R.id.layout_7, DefaultWidget())
      }
      else -> {
        put(R.id.layout_1, TimeWidget(0))
        put(R.id.layout_2, DrawableSW(R.drawable.mw_icon_suit_6_phone, "suit_6_img_phone"))
        put(R.id.layout_3, DrawableSW(R.drawable.mw_icon_suit_6_sms, "suit_6_img_sms"))
        put(R.id.layout_4, DrawableSW(R.drawable.mw_icon_suit_6_img_5, "suit_6_img_4"))
        put(R.id.layout_5, SwitchWidget())
        put(R.id.layout_6, DateWidget())
        put(R.id.layout_7, CountdownWidget())
        put(R.id.layout_8, PowerWidget())
      }
    }
  }
}
