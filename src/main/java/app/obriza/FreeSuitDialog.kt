/*
 * Offers up to two free widget suit previews with the same two-slot layout, selection tracking and
 * analytics as the style dialog, but claims by saving a suit widget. claimWidget filters the
 * registered suits for those whose style id equals the chosen widget id and uses the first; it
 * stores a Suit_FIXED WidgetData carrying the activity id and that suit, then inserts a TimeRange
 * claim row in a transaction. It then logs success, or one of the failure labels empty_suit and
 * db_failed, with count embedded in the success label.
 */
package app.obriza

import analytics.EventLogger
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.WidgetApplication
import app.bundle.Strings
import app.cache.WidgetActivityDaoImpl
import app.model.TimeRange
import app.model.WidgetData
import app.model2.WidgetType
import app.widget.suit3.NorsaBexRegistry
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.module.suit.NorsaBexData
import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse
import app.util.ListUtils

class FreeSuitDialog(context: Context) : FreeDialog(context) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Starts at -1 so the preselection of index 0 in populateWidgets logs a select event.
     */
    var selectedIndex = -1
    /**
     * Visible suit slots, 0 to 2, embedded as suit_<count> in the get and show events.
     */
    var count = 0

    override fun logGetEvent() {
        val count = count
        val string = "suit_$count"
        val button1Bundle = (Bundle()).apply {
            putString("free_activity_dialog_get", string)
        }
        WidgetApplication.instance
        EventLogger.logFB(button1Bundle)
    }

    override fun titleText() = R.string.mw_widget_suit

    override fun layoutResId() = R.layout.mw_free_suit_content_layout

    override fun populateWidgets(contentContainer: ConstraintLayout,
                                 widgets: List<FreeGetResponse.ObriZa>) {
        val suitContainer1 = contentContainer.findViewById<ImageView>(R.id.suit_container_1)
        if (suitContainer1 != null) {
            if (widgets.isNotEmpty()) {
                contentContainer.findViewById<CardView>(R.id.suit_container_outside_1)?.visibility = View.VISIBLE
                loadPreview(widgets[0].preUrl, suitContainer1)
                // Preselects the first suit so a claim works without a tap.
                selectStyle(DEFAULT_INDEX, widgets[0])
                count++
            } else {
                contentContainer.findViewById<CardView>(R.id.suit_container_outside_1)?.visibility = View.GONE
            }
        }
        val suitContainer2 = contentContainer.findViewById<ImageView>(R.id.suit_container_2)
        if (suitContainer2 != null) {
            // With a single suit, suit_bg takes the place of the hidden second card.
            if (widgets.size > 1) {
                contentContainer.findViewById<CardView>(R.id.suit_container_outside_2)?.visibility = View.VISIBLE
                loadPreview(widgets[1].preUrl, suitContainer2)
                contentContainer.findViewById<ImageView>(R.id.suit_bg)?.visibility = View.GONE
                count++
            } else {
                contentContainer.findViewById<ImageView>(R.id.suit_bg)?.visibility = View.VISIBLE
                contentContainer.findViewById<CardView>(R.id.suit_container_outside_2)?.visibility = View.GONE
            }
        }

        // A tap on the first slot selects index 0; a tap on any other view selects index 1.
        val clickAction = StyleClickAction(suitContainer1, this, widgets)
        suitContainer1?.setOnClickListener { clickAction.invoke(it) }
        suitContainer2?.setOnClickListener { clickAction.invoke(it) }
    }

    override fun selectStyle(selectedIndex: Int, selectedWidget: FreeGetResponse.ObriZa) {
        super.selectStyle(selectedIndex, selectedWidget)

        if (selectedIndex != this.selectedIndex) {
            (Strings.toBundle("free_activity_dialog_select", "suit"))
                    .run {
                        WidgetApplication.instance
                        EventLogger.logFB(this)
                    }
        }
        this.selectedIndex = selectedIndex
    }

    override fun claimWidget(activityId: Long, selectedWidget: FreeGetResponse.ObriZa) {
        NorsaBexRegistry.initSuits()
        val suits = NorsaBexRegistry.getSuits()

        val widgetSuits: MutableList<NorsaBexData> = ArrayList()
        // Suits match when their style id, widened to Long, equals the widget id; only the first
        // match is used below.
        for (suit in ListUtils.toList(suits)) {
            if (suit.widgetStyle.id.toLong() == selectedWidget.widgetId) {
                widgetSuits.add(suit)
            }
        }

        if (widgetSuits.isNotEmpty()) {
            val suit = widgetSuits[0]
            val widgetData = WidgetData().apply {
                contentType = WidgetType.Suit_FIXED
                widgetType = suit.widgetStyle
                extra = WidgetExtra().apply {
                    setActivityId(activityId)
                    norsaBexData = suit
                }
            }

            val db = DBDataManager.getDatabase(context)
            // The widget row is saved before the claim row and outside its transaction.
            db.saveUnique(widgetData)

            val timeRange = TimeRange()
            timeRange.endTime = activityId
            timeRange.interval = selectedWidget.widgetId
            // repeatCount is 1 for suit claims; the style dialog writes 2.
            timeRange.repeatCount = 1
            // Insert the claim record inside a database transaction
            val daoImpl = DBDataManager.getDatabase(context).activityDao as WidgetActivityDaoImpl
            val database = daoImpl.__db
            database.assertNotSuspendingTransaction()
            database.beginTransaction()
            // The try expression yields the inserted row id; endTransaction commits only after
            // setTransactionSuccessful, otherwise it rolls back and the exception propagates.
            val rowId = try {
                val insertedId = daoImpl.__insertionAdapterOfTimeRange.insertAndReturnId(timeRange)
                database.setTransactionSuccessful()
                insertedId
            } finally {
                database.endTransaction()
            }

            Toast.makeText(context, R.string.mw_success_to_get, Toast.LENGTH_SHORT).show()
            // The toast above shows either way; a positive row id logs success, and any other id
            // logs db_failed.
            if (rowId > 0) {
                val count = count
                val string = "suit_$count"
                val button1Bundle = Bundle()
                button1Bundle.putString("free_activity_dialog_get", string)
                WidgetApplication.instance
                EventLogger.logFB(button1Bundle)
            } else {
                Strings.toBundle("free_activity_dialog_get_fail", "db_failed").run {
                    WidgetApplication.instance
                    EventLogger.logFB(this)
                }
            }
        } else {
            // No registered suit has the chosen widget id, so nothing is saved.
            Strings.toBundle("free_activity_dialog_get_fail", "empty_suit").run {
                WidgetApplication.instance
                EventLogger.logFB(this)
            }
        }
    }

    /**
     * Logs an impression with the current suit count, then shows the dialog.
     */
    override fun show() {
        val count = count
        val string = "suit_$count"
        val button1Bundle = Bundle()
        button1Bundle.putString("free_activity_dialog", string)
        WidgetApplication.instance
        EventLogger.logFB(button1Bundle)
        super.show()

    }

    /**
     * Same loading as the style dialog: a null URL is skipped, the placeholder covers loading and
     * errors, and exceptions are swallowed.
     */
    fun loadPreview(previewUrl: String?, imageView: ImageView) {
        if (previewUrl == null) return
        try {
            Glide.with(context).load(previewUrl)
                    .placeholder(R.drawable.mw_icon_theme_preview_placeholder)
                    .error(R.drawable.mw_icon_theme_preview_placeholder).into(imageView)
        } catch (_: Exception) {
        }
    }

}
