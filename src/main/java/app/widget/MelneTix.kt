/*
 * Base for widget suits: a subclass picks a WidgetStyle and fills a map from container view ids to
 * child widgets, and bindViews turns that map into RemoteViews content. The map is built lazily
 * through the abstract populateViews. bindViews then sizes the placeholder view and replaces each
 * container's children. Subclasses extend getWidgetId and attach click PendingIntents from
 * buildLaunchIntent after calling the base bindViews.
 */
package app.widget

import analytics2.LauncherAppsUtils
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.widget.RemoteViews
import app.battery.BatteryUtil
import app.model2.WidgetStyle
import app.widget.suit5.MelneTix as SW
import com.telnerex.magicwidgets.R
import app.date.DateFormatUtil
import display.DensityUtils
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.min
import vendor.compat.PolicyFactory

abstract class MelneTix(val style: WidgetStyle) {
  companion object {
    @JvmStatic
    fun buildLaunchIntent(context: Context, launcherId: Int, packageNames: String?): PendingIntent {
      val intent = Intent()
      // NEW_TASK lets an activity start from a non-activity context; CLEAR_TASK works only
      // together with it and clears the target's existing task first.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

      val appInfos = LauncherAppsUtils.cachedApps

      var component: ComponentName? = null
      // A null or empty name list, or any exception from the resolver, leaves components null and
      // the intent without a component.
      val components = try {
        if (!packageNames.isNullOrEmpty()) {
          PolicyFactory.getInstance().resolvePackages(packageNames)
        } else null
      } catch (ignored: Exception) {
        null
      }

      // Use the launch activity of the first package that has one
      if (components != null && components.isNotEmpty()) {
        for (packageName in components.asList()) {
          try {
            val packageManager = context.packageManager
            // Throws NameNotFoundException for a package that is not installed; the catch skips it
            // and the loop tries the next name.
            val info = packageManager.getPackageInfo(packageName, 0)
            val applicationInfo = info.applicationInfo
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
              val componentName = launchIntent.component
              if (componentName != null) {
                component = componentName
                break
              }
            }
          } catch (ignore: PackageManager.NameNotFoundException) {
          }
        }
      }
      intent.component = component
      return PendingIntent.getActivity(context, launcherId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
  }

  /**
   * A height above 35 gives 0.85, above 30 up to 35 gives 0.94, and anything lower gives 0.98; for
   * example, height 32 gives 0.94.
   */
  val scale = when {
    style.size.height > 35 -> 0.85f
    style.size.height > 30 -> 0.94f
    else -> 0.98f
  }

  /**
   * Lazy, so populateViews runs on first access after the subclass constructor has finished;
   * calling it during base construction would see subclass properties such as variant still unset.
   */
  val views = lazy {
    HashMap<Int, SW>().apply {
      populateViews(this)
    }
  }

  abstract fun populateViews(target: HashMap<Int, SW>)

  open fun getWidgetId(context: Context): String {
    return "${DateFormatUtil.format(SimpleDateFormat("yyyy-MM-dd", Locale.US))}-${BatteryUtil.batteryPercent(context)}"
  }

  open fun bindViews(context: Context, remoteViews: RemoteViews) {
    val size = style.size
    if (size != null) {
      val screenWidth = DensityUtils.screenWidth(context)
      val screenHeight = DensityUtils.screenHeight(context)

      val screenSize = Point(screenWidth, screenHeight)

      // Placeholder spans the shorter screen side, keeping the style's aspect ratio
      val width = min(screenSize.x, screenSize.y) + 100
      // Integer math: a 1080x2340 screen gives width 1180, and a style 40 wide and 20 high gives
      // 20*1180/40+1 = 591.
      val height = size.height * width / size.width + 1

      remoteViews.setInt(R.id.mw_bg_txt_place, "setWidth", width)
      remoteViews.setInt(R.id.mw_bg_txt_place, "setHeight", height)
    }

    for ((containerId, sw) in views.value) {
      // Clearing first keeps repeated binds from stacking duplicate children in the same
      // container.
      remoteViews.removeAllViews(containerId)
      remoteViews.addView(containerId, sw.createRemoteViews(context))
    }
  }
}
