/*
 * Draws a drink-intake widget as a picture. onBindViews builds a JalteRioView off-screen, sizes it
 * to a fixed pixel box for the widget size, draws it into a bitmap placed in the RemoteViews, and
 * wires click intents that open SplashActivity with a drink id. setTextColorAll and
 * setDateWeekTypeface store a colour and typeface in fields. Those fields are passed to the view
 * on every later bind and on refreshView, so they only show after the next bind. buildStateKey
 * condenses date, goal, next drink time and weighted intake into one string, which onRecover
 * stores and isContentUpToDate compares.
 */
package app.jalterio

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.drink.DrinkPreferences
import com.telnerex.magicwidgets.splash.SplashActivity
import app.drink.DrinkType
import gradient.GradientSpec
import analytics2.BitmapUtils
import app.date.DateFormatUtil
import app.model2.BaseWidget
import app.model2.WidgetType
import widget3.WidgetSize
import java.text.SimpleDateFormat

/**
 * Renders a JalteRioView off-screen into a bitmap for the RemoteViews, and builds a state key
 * that decides whether a refresh is needed.
 */
class JalteRioProvider : BaseWidget() {
    /**
     * Colour passed to every view this provider builds or refreshes; defaults to black until
     * setTextColorAll runs.
     */
    private var textColor = GradientSpec.BLACK

    /**
     * Stays null until setDateWeekTypeface runs; a null typeface makes JalteRioView.applyColors
     * skip its font pass.
     */
    private var typeface: Typeface? = null

    companion object {

        /**
         * The drink id is both the "extra_params" extra and the request code, so each drink gets
         * its own PendingIntent. With FLAG_UPDATE_CURRENT, two intents sharing a request code
         * would overwrite each other's extras. The extra is written into the caller's intent
         * object.
         */
        fun buildPendingIntent(context: Context, intent: Intent, drinkType: DrinkType): PendingIntent {
            val id = drinkType.id
            intent.putExtra("extra_params", id)
            return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }

    override fun createPresenter(): WidgetType {
        return WidgetType.Drink
    }

    /**
     * Without a context or views nothing is done. With a null size the image is skipped, but the
     * click intents are still set.
     */
    override fun onBindViews(context: Context?, views: RemoteViews?, size: WidgetSize?, widgetId: Int) {
        if (context != null && views != null) {
            if (size != null) {
                // This view is never attached to a window, so measure, layout and draw are called
                // by hand below, in that order.
                val jalteRioView = JalteRioView(context)
                jalteRioView.bindStyle(sizeType, size)
                jalteRioView.setTextColor(textColor)
                jalteRioView.setTextTypeface(typeface)
                jalteRioView.applyColors()
                // Clears the previous content so repeated binds replace the image instead of
                // stacking another one.
                views.removeAllViews(R.id.mw_content_layout)

                val contentViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item)
                // The box is 640x640 by default, 480x480 for 2x2, and 640x320 for 4x2, where the
                // height is 640 / 2.
                var width = 640
                var height = 640
                if (size == WidgetSize.SIZE_2X2) {
                    width = 480
                    height = 480
                } else if (size == WidgetSize.SIZE_4X2) {
                    width = 640
                    height = height / 2
                }
                // EXACTLY forces the view to the chosen box whatever its own size wishes. layout
                // must follow measure so draw has bounds.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                jalteRioView.measure(widthSpec, heightSpec)
                jalteRioView.layout(0, 0, jalteRioView.measuredWidth, jalteRioView.measuredHeight)
                val bitmap = BitmapUtils.obtainBitmap(jalteRioView.context, width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                jalteRioView.draw(canvas)
                contentViews.setImageViewBitmap(R.id.mw_item_bg, bitmap)
                views.addView(R.id.mw_content_layout, contentViews)
            }

            // One intent is reused for all six buttons; only "extra_params" changes between
            // PendingIntents.
            val intent = Intent(context, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("extra_from", "from_widget")
            intent.putExtra("extra_jump_to", "jump_to_drink_edit_page")

            views.setOnClickPendingIntent(R.id.mw_drink_water, buildPendingIntent(context, intent, DrinkType.Water))
            views.setOnClickPendingIntent(R.id.mw_drink_coffee, buildPendingIntent(context, intent, DrinkType.Coffee))
            views.setOnClickPendingIntent(R.id.mw_drink_yogurt, buildPendingIntent(context, intent, DrinkType.Yogurt))
            views.setOnClickPendingIntent(R.id.mw_drink_milk, buildPendingIntent(context, intent, DrinkType.Milk))

            // The others button and the whole content area use -1 and -2, each as both extra and
            // request code, so they get PendingIntents of their own.
            intent.putExtra("extra_params", -1)
            views.setOnClickPendingIntent(R.id.mw_drink_others, PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            intent.putExtra("extra_params", -2)
            views.setOnClickPendingIntent(R.id.mw_content_layout, PendingIntent.getActivity(context, -2, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
    }

    /**
     * Restyles the live view after RemoteViews are applied, using the stored colour and typeface.
     */
    override fun onPostApply(root: View?, size: WidgetSize?) {
        refreshView(root, size)
    }

    /**
     * The spec is stored first so later binds and refreshView draw with it, then applied to the
     * four text ids through putTextColor.
     */
    override fun setTextColorAll(spec: GradientSpec) {
        this.textColor = spec
        super.setTextColorAll(spec)
        putTextColor(R.id.mw_intake_text, spec)
        putTextColor(R.id.mw_intake_percent_text, spec)
        putTextColor(R.id.mw_interval_text, spec)
        putTextColor(R.id.mw_drink_interval, spec)
    }

    /**
     * Reuses the first child of the content layout, or creates one if there is none. A first child
     * that is not a JalteRioView is left unstyled.
     */
    fun refreshView(root: View?, size: WidgetSize?) {
        // Both root and size are required; otherwise the live view is left as it is.
        if (root != null && size != null) {
            val itemView = root.findViewById<FrameLayout>(R.id.mw_content_layout)
            if (itemView != null) {
                val itemChildView = if (itemView.childCount != 0 && itemView.getChildAt(0) != null) {
                    itemView.getChildAt(0)
                } else {
                    val view = JalteRioView(root.context)
                    itemView.removeAllViews()
                    // Width fills the container while height follows the inflated layout.
                    itemView.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    view
                }
                if (itemChildView is JalteRioView) {
                    itemChildView.bindStyle(sizeType, size)
                    itemChildView.setTextColor(textColor)
                    itemChildView.setTextTypeface(typeface)
                    itemChildView.applyColors()
                }
            }
        }
    }

    /**
     * Kept so onBindViews and refreshView can hand it to JalteRioView.
     */
    override fun setDateWeekTypeface(typeface: Typeface?) {
        this.typeface = typeface
        super.setDateWeekTypeface(typeface)
    }

    /**
     * Bundle key under which onRecover saves the key and isContentUpToDate reads it back.
     */
    private val dataKey = "drink_update_data_str"

    /**
     * Example: a record "1_300_x" whose type at index 1 has factor 0.5 adds 150. With goal 2000
     * the key reads "<date>-2000-<next time>-150". A change in any part makes the key differ.
     */
    fun buildStateKey(context: Context): String {
        val currentDate = DateFormatUtil.format(SimpleDateFormat("yyyy-MM-dd"))
        val drinkPreferences = DrinkPreferences.getInstance(context)
        val dailyDrinks = drinkPreferences?.getRecords()
        var current = 0
        // A record has three '_'-separated parts: drink type index first, amount second
        dailyDrinks?.forEach {
            val itemArray = it.split("_")
            // Records without exactly three parts add 0. A non-numeric part throws
            // NumberFormatException, and a type index outside ALL_DRINKS throws.
            current += if (itemArray.isNotEmpty() && itemArray.size == 3) {
                (itemArray[1].toInt() * DrinkType.ALL_DRINKS[itemArray[0].toInt()].hydrationFactor).toInt()
            } else {
                0
            }
        }
        // Goal defaults to 2000 when unset. If DrinkPreferences returns null, total and next time
        // appear as "null" in the key.
        val total = DrinkPreferences.getInstance(context)?.getInt("k_d_d_g", 2000)
        return "$currentDate-$total-" + DrinkPreferences.getInstance(context)?.getNextDrinkTime() + "-$current"
    }

    /**
     * A null context reports up to date. If no key was saved, getString gives null and
     * TextUtils.equals returns false, so content counts as stale.
     */
    override fun isContentUpToDate(context: Context?, size: WidgetSize?, options: Bundle): Boolean {
        return context?.run {
            val updatedData = buildStateKey(this)
            TextUtils.equals(updatedData, options.getString(dataKey))
        } ?: true
    }

    /**
     * Saves the current key so a later isContentUpToDate can compare against it.
     */
    override fun onRecover(context: Context?, size: WidgetSize?, options: Bundle) {
        // With a null context nothing is stored, so a later comparison sees no key.
        context?.run {
            val updatedStateKey = buildStateKey(this)
            options.putString(dataKey, updatedStateKey)
        }
    }
}
