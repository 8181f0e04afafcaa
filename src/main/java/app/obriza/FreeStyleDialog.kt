/*
 * Presents up to two free widget style previews in a dialog, tracks which one the user picks and,
 * on claim, records the claim in the local database and reports analytics events. populateWidgets
 * fills the two slots from the server list, counts the visible ones in count and preselects the
 * first through selectStyle; taps on either slot go back through selectStyle via a shared click
 * action. claimWidget first resolves the chosen widget id against a chain of style catalogs and
 * stops if none matches; otherwise it inserts a TimeRange row inside a transaction, shows a toast
 * and logs success. count is shared state: logGetEvent, show and claimWidget all embed it in their
 * event labels.
 */
package app.obriza

import analytics.EventLogger
import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.WidgetApplication
import app.bundle.Strings
import app.cache.WidgetActivityDaoImpl
import app.model.TimeRange
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.ui.WidgetStyles
import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse

class FreeStyleDialog(context: Context) : FreeDialog(context) {

    companion object {
        /**
         * Index of the first preview slot; the second slot is selected as DEFAULT_INDEX + 1.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Last index passed to selectStyle; it starts at -1 so the first selection, even of index 0,
     * counts as a change and is logged.
     */
    var selectedIndex = -1
    /**
     * Number of preview slots populateWidgets made visible, from 0 to 2. populateWidgets only adds
     * to it, and event labels read it as style_0, style_1 or style_2.
     */
    var count = 0

    /**
     * Reports a get event labelled with the current slot count, for example style_2 when both
     * previews were shown.
     */
    override fun logGetEvent() {
        val count = count
        val string = "style_$count"
        val button1Bundle = (Bundle()).apply {
            putString("free_activity_dialog_get", string)
        }
        WidgetApplication.instance
        EventLogger.logFB(button1Bundle)
    }

    override fun titleText() = R.string.mw_widget_style

    override fun layoutResId() = R.layout.mw_free_style_content_layout

    override fun populateWidgets(contentContainer: ConstraintLayout,
                                 widgets: List<FreeGetResponse.ObriZa>) {
        // The inner content comes from inflating the double-style layout into content_container,
        // so the slot views looked up below belong to that inflated layout.
        val content = contentContainer.findViewById<ConstraintLayout>(R.id.content_container)
        LayoutInflater.from(context).inflate(R.layout.mw_free_double_style_content_layout, content)

        val styleContainer1 = contentContainer.findViewById<ImageView>(R.id.style_container_1)
        // Each slot is handled only if its view exists in the layout; a missing view skips both
        // showing and counting that slot.
        if (styleContainer1 != null) {
            if (widgets.isNotEmpty()) {
                contentContainer.findViewById<CardView>(R.id.style_container_outside_1)?.visibility = View.VISIBLE
                loadPreview(widgets[0].preUrl, styleContainer1)
                // Preselects the first preview so a claim has a widget even if the user never
                // taps; this also logs the first select event because selectedIndex starts at -1.
                selectStyle(DEFAULT_INDEX, widgets[0])
                count++
            } else {
                // With an empty list the first card is hidden, nothing is preselected and count
                // stays at 0.
                contentContainer.findViewById<CardView>(R.id.style_container_outside_1)?.visibility = View.GONE
            }
        }
        val styleContainer2 = contentContainer.findViewById<ImageView>(R.id.style_container_2)
        if (styleContainer2 != null) {
            // Only the first two widgets are ever shown. Example: a list of three leaves count at
            // 2 with suit_bg hidden, while a list of one hides the second card, shows suit_bg and
            // leaves count at 1.
            if (widgets.size > 1) {
                contentContainer.findViewById<CardView>(R.id.style_container_outside_2)?.visibility = View.VISIBLE
                loadPreview(widgets[1].preUrl, styleContainer2)
                contentContainer.findViewById<ImageView>(R.id.suit_bg)?.visibility = View.GONE
                count++
            } else {
                contentContainer.findViewById<ImageView>(R.id.suit_bg)?.visibility = View.VISIBLE
                contentContainer.findViewById<CardView>(R.id.style_container_outside_2)?.visibility = View.GONE
            }
        }

        // Both slots share one action, which receives the tapped view together with the full list
        // and picks the index to select from that.
        val selectAction = StyleSelectAction(styleContainer1, this, widgets)
        styleContainer1?.setOnClickListener { selectAction.invoke(it) }
        styleContainer2?.setOnClickListener { selectAction.invoke(it) }
    }

    /**
     * Lets the base dialog record the selection first, then logs a select event only when the
     * index differs from the previous one, so repeated taps on the same preview are reported once.
     */
    override fun selectStyle(selectedIndex: Int, selectedWidget: FreeGetResponse.ObriZa) {
        super.selectStyle(selectedIndex, selectedWidget)

        if (selectedIndex != this.selectedIndex) {
            (Strings.toBundle("free_activity_dialog_select", "style"))
                    .run {
                        WidgetApplication.instance
                        EventLogger.logFB(this)
                    }
        }
        // Updated after the comparison above; moving this earlier would make every call look
        // unchanged and suppress all select events.
        this.selectedIndex = selectedIndex
    }

    /**
     * Resolves the selected widget id to a widget type and style, and writes the claim only when
     * some catalog knows that id.
     */
    override fun claimWidget(activityId: Long, selectedWidget: FreeGetResponse.ObriZa) {
        val widgetId = selectedWidget.widgetId.toInt()
        var resultPair: Pair<WidgetType, WidgetStyle>

        // Catalogs are searched one after another and the first match wins, so an id present in
        // two catalogs takes the type of the earlier branch; reordering branches changes the
        // result.
        val findStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getCalendarStyles())
        // Sentinel that WidgetStyles.findStyle yields for an id absent from the given list, which
        // every comparison below relies on.
        val notFoundStyle = WidgetStyle.Not_FOUND
        resultPair = if (findStyle != notFoundStyle) {
            Pair(WidgetType.Calendar, findStyle)
        } else {
            val findClockStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getClockStyles())
            if (findClockStyle != notFoundStyle) {
                Pair(WidgetType.Clock, findClockStyle)
            } else {
                val findInteractiveStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getInteractiveStyles())
                if (findInteractiveStyle != notFoundStyle) {
                    Pair(WidgetType.Timer, findInteractiveStyle)
                } else {
                    val findWorkerStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getWorkerStyles())
                    if (findWorkerStyle != notFoundStyle) {
                        Pair(WidgetType.Work, findWorkerStyle)
                    } else {
                        val findDashboardStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getDashboardStyles())
                        if (findDashboardStyle != notFoundStyle) {
                            Pair(WidgetType.Dashboard, findDashboardStyle)
                        } else {
                            val findDrinkStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getDrinkStyles())
                            if (findDrinkStyle != notFoundStyle) {
                                Pair(WidgetType.Drink, findDrinkStyle)
                            } else {
                                val findTextStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getTextStyles())
                                if (findTextStyle != notFoundStyle) {
                                    Pair(WidgetType.Text, findTextStyle)
                                } else {
                                    val findPixelStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getPixelStyles())
                                    if (findPixelStyle != notFoundStyle) {
                                        Pair(WidgetType.Pixel, findPixelStyle)
                                    } else {
                                        val findMuyuStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getMuyuStyles())
                                        if (findMuyuStyle != notFoundStyle) {
                                            Pair(WidgetType.Muyu, findMuyuStyle)
                                        } else {
                                            val findReleaseStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getReleaseStyles())
                                            if (findReleaseStyle != notFoundStyle) {
                                                Pair(WidgetType.Release, findReleaseStyle)
                                            } else {
                                                val findTimerStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getTimerStyles())
                                                if (findTimerStyle != notFoundStyle) {
                                                    Pair(WidgetType.Timer, findTimerStyle)
                                                } else {
                                                    val findScheduleStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getScheduleStyles())
                                                    if (findScheduleStyle != notFoundStyle) {
                                                        Pair(WidgetType.SCHEDULE, findScheduleStyle)
                                                    } else {
                                                        val findTaskStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getTaskStyles())
                                                        if (findTaskStyle != notFoundStyle) {
                                                            Pair(WidgetType.Task, findTaskStyle)
                                                        } else {
                                                            val findMimeTecStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getMimeTecStyles())
                                                            if (findMimeTecStyle != notFoundStyle) {
                                                                Pair(WidgetType.MimeTec, findMimeTecStyle)
                                                            } else {
                                                                val findMoodStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getMoodStyles())
                                                                if (findMoodStyle != notFoundStyle) {
                                                                    Pair(WidgetType.Mood, findMoodStyle)
                                                                } else {
                                                                    val findAstronomyStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getAstronomyStyles())
                                                                    if (findAstronomyStyle != notFoundStyle) {
                                                                        Pair(WidgetType.Astronomy, findAstronomyStyle)
                                                                    } else {
                                                                        val findHistoryTodayStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getHistoryTodayStyles())
                                                                        if (findHistoryTodayStyle != notFoundStyle) {
                                                                            Pair(WidgetType.HistoryToday, findHistoryTodayStyle)
                                                                        } else {
                                                                            val findPanelStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getPanelStyles())
                                                                            if (findPanelStyle != notFoundStyle) {
                                                                                Pair(WidgetType.Panel, findPanelStyle)
                                                                            } else {
                                                                                val findShortcutStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getShortcutStyles())
                                                                                if (findShortcutStyle != notFoundStyle) {
                                                                                    Pair(WidgetType.Shortcut, findShortcutStyle)
                                                                                } else {
                                                                                    val findSingleImageStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getSingleImageStyles())
                                                                                    if (findSingleImageStyle != notFoundStyle) {
                                                                                        Pair(WidgetType.Image, findSingleImageStyle)
                                                                                    } else {
                                                                                        val findStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getCombinationStyles())
                                                                                        if (findStyle != notFoundStyle) {
                                                                                            Pair(WidgetType.Combination, findStyle)
                                                                                        } else {
                                                                                            val findLoverAvatarStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getLoverAvatarStyles())
                                                                                            if (findLoverAvatarStyle != notFoundStyle) {
                                                                                                Pair(WidgetType.LoverAvatar, findLoverAvatarStyle)
                                                                                            } else {
                                                                                                val findImageStyle = WidgetStyles.findStyle(widgetId, WidgetStyles.getImageStyles())
                                                                                                if (findImageStyle != notFoundStyle) {
                                                                                                    Pair(WidgetType.Gif, findImageStyle)
                                                                                                } else {
                                                                                                    // No catalog knows the id; the NOT_FOUND pair makes
                                                                                                    // the check below log a failure and return.
                                                                                                    Pair(WidgetType.NOT_FOUND, notFoundStyle)
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // For an unknown style id nothing is written, no toast appears and no success event is
        // sent; the failure label is style_not_found.
        if (resultPair.first == WidgetType.NOT_FOUND) {
            (Strings.toBundle("free_activity_dialog_get_fail", "style_not_found"))
                    .run {
                        WidgetApplication.instance
                        EventLogger.logFB(this)
                    }
            return
        }

        val dao = DBDataManager.getDatabase(context).activityDao
        // The claim record reuses TimeRange fields: endTime holds the activity id and interval
        // holds the widget id.
        val timeRange = TimeRange()
        timeRange.endTime = activityId
        timeRange.interval = selectedWidget.widgetId
        // This dialog stores 2 in repeatCount, while FreeSuitDialog stores 1 for its claims.
        timeRange.repeatCount = 2
        // Insert the claim record inside a database transaction
        val daoImpl = dao as WidgetActivityDaoImpl
        // The cast requires the activity dao to be a WidgetActivityDaoImpl; any other
        // implementation throws ClassCastException here.
        val database = daoImpl.__db
        // Room throws here if the caller is inside a suspending transaction, since this code opens
        // a blocking one.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        // endTransaction in the finally block commits only if setTransactionSuccessful ran; if the
        // insert throws, the transaction rolls back and the exception propagates, so no toast or
        // success event follows.
        try {
            daoImpl.__insertionAdapterOfTimeRange.insertAndReturnId(timeRange)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }

        // Reached only when the insert completed without throwing.
        Toast.makeText(context, R.string.mw_success_to_get, Toast.LENGTH_SHORT).show()

        val count = count
        // The success label uses the same style_<count> format as logGetEvent.
        val string = "style_$count"
        val button1Bundle = Bundle()
        button1Bundle.putString("free_activity_dialog_get", string)
        WidgetApplication.instance
        EventLogger.logFB(button1Bundle)
    }

    /**
     * Logs an impression event labelled with count before the base dialog shows, so the label
     * reflects whatever count holds at that moment.
     */
    override fun show() {
        val count = count
        val string = "style_$count"
        val button1Bundle = Bundle()
        button1Bundle.putString("free_activity_dialog", string)
        WidgetApplication.instance
        EventLogger.logFB(button1Bundle)
        super.show()

    }

    /**
     * Loads a preview with Glide, showing the placeholder while loading and on error. A null URL
     * leaves the view untouched, and any exception thrown while starting the load, such as Glide
     * rejecting a destroyed activity, is swallowed so populating the dialog carries on.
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
