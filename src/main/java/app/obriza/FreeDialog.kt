/*
 * Builds and runs the dialog that offers a free widget. Builder.create picks a subclass by widget
 * type, then fills in the title and date range and hands the widget list to the subclass layout.
 * Subclasses record the chosen widget through selectStyle and claim it via claimWidget. Creating
 * the ad presenter turns ads on globally, and dismiss turns them off again.
 */
package app.obriza

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads3.IncentiveAdPresenter
import app.ui.click.BaseDialog
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse
import java.util.Calendar

abstract class FreeDialog(context: Context) : BaseDialog(context) {

    val contentLayout: ConstraintLayout?
    var selectedWidget: FreeGetResponse.ObriZa? = null
    /**
     * First access switches AdRegistry.adsEnabled on, and dismiss switches it back off, so ads
     * stay enabled only while a dialog that touched the presenter is open.
     */
    val adLazy: Lazy<IncentiveAdPresenter> = lazy {
        AdRegistry.adsEnabled = true
        IncentiveAdPresenter(
            context,
            "free_activity",
            AdSlot.FREE_ACTIVITY_INCENTIVE
        )
    }
    var widgetId: Long = 0

    /**
     * The dialog can't be cancelled by back press or outside touch, so the close button is the
     * only way out.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setupContentView(LayoutInflater.from(context).inflate(R.layout.mw_free_activity_dialog, null))
        contentLayout = findViewById(R.id.free_content_container)
        findViewById<View?>(R.id.close_btn)?.setOnClickListener(
            com.applovin.impl.mediation.debugger.ui.testmode.b_2(this, 21)
        )
    }

    abstract fun logGetEvent()

    override fun dismiss() {
        super.dismiss()
        AdRegistry.adsEnabled = false
    }

    abstract fun populateWidgets(
        container: ConstraintLayout,
        widgets: List<FreeGetResponse.ObriZa>
    )

    /**
     * Style 0 shows the first marker pair and style 1 the second. Any other value hides all four
     * markers but still records the widget.
     */
    open fun selectStyle(style: Int, widget: FreeGetResponse.ObriZa) {
        selectedWidget = widget
        findViewById<ImageView?>(R.id.style_selected_1)?.visibility =
            if (style == 0) View.VISIBLE else View.GONE
        findViewById<ImageView?>(R.id.style_selected_2)?.visibility =
            if (style == 1) View.VISIBLE else View.GONE
        findViewById<ImageView?>(R.id.selected_frame_1)?.visibility =
            if (style == 0) View.VISIBLE else View.GONE
        findViewById<ImageView?>(R.id.selected_frame_2)?.visibility =
            if (style == 1) View.VISIBLE else View.GONE
    }

    abstract fun layoutResId(): Int

    abstract fun claimWidget(widgetId: Long, widget: FreeGetResponse.ObriZa)

    abstract fun titleText(): Int

    object Builder {
        fun create(context: Context, widgetInfo: FreeGetResponse.ObriZaInfo): FreeDialog {
            // widgetType 1 gives a FreeSuitDialog, and every other value gives a FreeStyleDialog.
            val dialog: FreeDialog =
                if (widgetInfo.widgetType == 1) FreeSuitDialog(context) else FreeStyleDialog(
                    context
                )
            val widgetList = widgetInfo.widgetList
            // A null or empty list skips the content.
            if (!widgetList.isNullOrEmpty()) {
                dialog.findViewById<TextView?>(R.id.free_type)?.setText(dialog.titleText())
                dialog.widgetId = widgetInfo.id
                val container = dialog.contentLayout
                // With a non-null container, the subclass layout is attached to it. With a null
                // container, the inflated view is discarded and the rest of the setup below is
                // skipped.
                LayoutInflater.from(dialog.getContext())
                    .inflate(dialog.layoutResId(), container)
                if (container != null) {
                    val startTime = widgetInfo.startTime
                    val endTime = widgetInfo.endTime
                    // Fields 2 and 5 are Calendar.MONTH and DAY_OF_MONTH, read in the default time
                    // zone. MONTH is zero-based, hence +1, so a start of 5 March gives "3/5".
                    val calendar = Calendar.getInstance()
                    calendar.setTimeInMillis(startTime)
                    val month = "" + (calendar.get(2) + 1)
                    val day = "" + calendar.get(5)
                    val sb2 = StringBuilder()
                    sb2.append(month)
                    sb2.append('/')
                    sb2.append(day)
                    val sb = sb2.toString()
                    calendar.setTimeInMillis(endTime)
                    val month2 = "" + (calendar.get(2) + 1)
                    val day2 = "" + calendar.get(5)
                    val sb3 = StringBuilder()
                    sb3.append(month2)
                    sb3.append('/')
                    sb3.append(day2)
                    val formatTime = sb3.toString()
                    // The final text is the activity-time label followed by start-end, for example
                    // label + "3/5-3/12". The label's own wording supplies any separator.
                    val sb4 = StringBuilder()
                    sb4.append(dialog.getContext().getString(R.string.mw_activity_time))
                    sb4.append(sb)
                    sb4.append('-')
                    sb4.append(formatTime)
                    val stringTime = sb4.toString()
                    dialog.findViewById<TextView?>(R.id.free_time)?.setText(stringTime)
                    // The list was already checked to be non-empty above, so the !! here can't
                    // fail.
                    dialog.populateWidgets(
                        container,
                        widgetInfo.widgetList!!
                    )
                    dialog.findViewById<View?>(R.id.btn_free_get)?.setOnClickListener(
                        com.applovin.mediation.nativeAds.ClickDispatcher(dialog, 19)
                    )
                }
            }
            // The cancel and dismiss listeners are attached even when the widget list was empty
            // and no content was set up.
            dialog.setOnCancelListener(FreeDialogCancelListener())
            dialog.setOnDismissListener(FreeDialogDismissListener())
            return dialog
        }
    }

    companion object {
        @JvmField
        val defaultType: Int = 0
    }
}
