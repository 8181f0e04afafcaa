/*
 * Edits a mood widget preset. On construction it snapshots the starting backgrounds and reads
 * today's stored mood record to seed the selected mood, which it pushes to the widget. The mood
 * and calendar tool views are captured when attached, then rebound on restore and after every type
 * change. Picking a mood in the dialog updates the mood tool and both previews, and logs an event.
 * The selected mood is state shared by the dialog, the preset extra and saving, which writes it as
 * today's record before the base save runs.
 */
package app.mood

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.base.WidgetApplication
import config.AppConfig
import app.model.Reminder
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.edit.WidgetEditTracker
import app.widget.mood.MoodWidget
import app.widget.picker.EditorPickerView
import app.widget.picker.ScheduleItemView
import analytics2.DateAndZipUtils
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import gradient.GradientSpec
import widget3.WidgetSize
import logging.Logger
import java.util.ArrayList
import java.util.Date

class MoodWidgetTool(widget: MoodWidget, preset: WidgetData, isNewPreset: Boolean) :
    PresetEditor(widget, preset, isNewPreset) {
    private var moodWidget = widget
    /**
     * Null for a new preset, otherwise the layout the preset had when editing began; onTypeChanged
     * compares against it to decide whether to restore bgList.
     */
    private val initialType: WidgetStyle?
    private val bgList: List<BgInfo>
    /**
     * Selected mood, with -1 meaning none; any larger value is used as an index into the
     * MoodConfig label and icon arrays.
     */
    private var currentMood = -1
    /**
     * Null until attachToolView captures it, so binding calls made earlier do nothing.
     */
    private var moodTool: ScheduleItemView? = null
    private var calendarTool: ScheduleItemView? = null

    init {
        if (isNewPreset) {
            initialType = null
            val bgInfo: BgInfo =
                BgInfo.createImageBg("file:///android_asset/bg/default.png")
            bgList = listOf(bgInfo)
        } else {
            initialType = preset.widgetType
            // The list itself is copied, so later reassigning preset.bgInfos leaves this snapshot
            // unchanged; a null list gives an empty snapshot.
            val newList: MutableList<BgInfo> = ArrayList()
            val oldList = preset.bgInfos ?: emptyList()
            newList.addAll(oldList)
            bgList = newList.toList()
        }
        val dao = DBDataManager.getDatabase(WidgetApplication.getInstance()).moodDao
        // Looks up records keyed by today's start-of-day time; the first one's slot becomes the
        // current mood, and with none it stays -1.
        val loadIds = dao.findBySaveTime(DateAndZipUtils.getStartOfDay(Date()).time)
        if (loadIds.isNotEmpty()) {
            currentMood = loadIds[0].slot!!
        }
        // Set before any refresh so the first previews already show the stored mood.
        moodWidget.moodId = currentMood
    }

    override fun onVisibilityChanged(visible: Boolean) {
        moodWidget.refreshView(view2x2, WidgetSize.SIZE_2X2)
        moodWidget.refreshView(view4x2, WidgetSize.SIZE_4X2)
    }

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        type1: WidgetStyle?,
        type2: WidgetStyle?
    ) {
        viewTypes.add(ViewType.VIEW_TYPE_CLICK_TO_EDIT)
        // The click-to-edit and constellation types are the ones given the mood and calendar tools
        // in attachToolView.
        viewTypes.add(ViewType.VIEW_TYPE_CONSTELLATION)
        viewTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)
        viewTypes.add(ViewType.VIEW_TYPE_FONT)
        viewTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)
        viewTypes.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
    }

    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && toolView is ScheduleItemView) {
            moodTool = toolView
            bindMoodPicker(toolView)
        } else if (viewType == ViewType.VIEW_TYPE_CONSTELLATION && toolView is ScheduleItemView) {
            // Only captured here; its content is bound in restoreToolState or onTypeChanged.
            calendarTool = toolView
        }
    }

    override fun restoreToolState(viewType: ViewType?, toolView: EditorPickerView) {
        super.restoreToolState(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && toolView is ScheduleItemView) {
            bindMoodPicker(toolView)
        } else if (viewType == ViewType.VIEW_TYPE_CONSTELLATION && toolView is ScheduleItemView) {
            bindCalendar(toolView)
        }
    }

    override fun onTypeChanged(
        type: WidgetType?,
        layout1: WidgetStyle?,
        layout2: WidgetStyle?,
        byUser: Boolean
    ) {
        // True while the preset has no positive timestamp; only then does a user type change reset
        // the backgrounds and style below.
        val firstTime = preset.timestamp <= 0
        var presetChanged = false
        if (preset.contentType != type) {
            preset.contentType = type
            presetChanged = true
        }
        // The layout is always assigned but does not count as a change; only a new content type or
        // the font swap sets presetChanged.
        preset.widgetType = layout1

        listener?.onWidgetDataChanged()
        // The limited font is swapped for a locale-dependent replacement
        if ("MuYao_Softbrush_Limit" == preset.packageName) {
            if (AppConfig.isChinaLocale()) {
                preset.packageName = "AlibabaPuHuiTi-Heavy"
            } else {
                preset.packageName = "Digitalt-04no"
            }
            presetChanged = true
        }

        // The extra is replaced by a new WidgetExtra whose constellationCategory holds the current
        // mood.
        if (presetChanged) {
            val extra = WidgetExtra().apply {
                this.constellationCategory = currentMood
            }
            preset.extra = extra
        }

        // Example: a new preset (initialType null) switched by the user to Mood_One gets the
        // big-one asset and BLACK; if editing began on Mood_One, the snapshot bgList comes back
        // instead.
        if (firstTime && byUser) {
            val current = preset.widgetType
            if (current == WidgetStyle.Mood_One) {
                if (initialType != WidgetStyle.Mood_One) {
                    val bgInfo: BgInfo =
                        BgInfo.createImageBg("file:///android_asset/mood/mw_bg_mood_big_one.png")
                    val bgs = listOf(bgInfo)
                    preset.bgInfos = bgs
                } else {
                    preset.bgInfos = bgList
                }
                preset.style = GradientSpec.BLACK
            } else {
                if (initialType != WidgetStyle.Mood_Two) {
                    val bgInfo: BgInfo =
                        BgInfo.createImageBg("file:///android_asset/mood/mw_bg_mood_big_two.png")
                    val bgs = listOf(bgInfo)
                    preset.bgInfos = bgs
                } else {
                    preset.bgInfos = bgList
                }
                preset.style = GradientSpec.WHITE
            }
        }
        listener?.refreshRendererAndPreview()
        // Listeners hear of a type change only when the user made it and the preset actually
        // changed.
        if (byUser && presetChanged) {
            listener?.onWidgetTypeChanged()
        }

        // Rebinding keeps both tool labels in step with currentMood after the change.
        bindMoodPicker(moodTool)
        bindCalendar(calendarTool)

        initImageTool(
            imageTool,
            true
        )
        initFontTool(fontTool)
        initColorPicker(colorPicker)
        applyTextShadow(textShadowTool)
    }

    override fun onDataReceived(context: Context, intent: Intent) {
        val extra = intent.getBundleExtra("extra_widget_param")
        if (null != extra) {
            // The picker opens only when the incoming bundle asks for mood selection; a missing
            // bundle or flag does nothing.
            if (extra.getBoolean("extra_mood_select", false)) {
                showMoodPicker(context)
            }
        }
    }

    private fun bindMoodPicker(toolView: ScheduleItemView?) {
        if (toolView != null) {
            val arrowVisible = false
            val titleResId = R.string.mw_mood
            // Example: currentMood 2 shows the third label and icon; -1 falls back to the generic
            // title and the select icon.
            val textResId = if (currentMood > -1) {
                MoodConfig.moodLabels.value[currentMood]
            } else {
                R.string.mw_mood
            }
            val drawableResId = if (currentMood > -1) {
                MoodConfig.moodIcons.value[currentMood]
            } else {
                R.drawable.mw_mood_select_icon
            }
            toolView.setTitle(titleResId)
            toolView.setText(textResId)
            // A -1 icon leaves whatever drawable the view already shows.
            if (drawableResId != -1)
                toolView.setDrawableResId(drawableResId)
            toolView.setDrawableArrowVisible(arrowVisible)
            // Clicking opens the mood dialog with the tool view's context.
            toolView.setOnJumpListener(
                FunctionClickListener(
                    0,
                    listener = { showMoodPicker(toolView.context) }
                )
            )
            toolView.invalidate()
        }
    }

    private fun bindCalendar(toolView: ScheduleItemView?) {
        if (toolView != null) {
            // A fresh listener is made on each bind, tied to this tool view.
            val onClickListener: MoodCalendarClickListener = MoodCalendarClickListener(toolView)
            val arrowVisible = false
            val titleResId = R.string.mw_mood_calendar
            val textResId = R.string.mw_mood_calendar
            val drawableResId = R.drawable.mw_mood_calendar_icon
            toolView.setTitle(titleResId)
            toolView.setText(textResId)
            toolView.setDrawableResId(drawableResId)
            toolView.setDrawableArrowVisible(arrowVisible)
            toolView.setOnJumpListener(
                FunctionClickListener(
                    0,
                    listener = onClickListener
                )
            )
            toolView.invalidate()
        }
    }

    private fun showMoodPicker(context: Context) {
        val dialog = MoodSelectDialog(context)
        // Null when no mood's value equals currentMood, for example when it is -1.
        dialog.selectedMood = MoodConfig.moods.find { it.value == currentMood }
        // The adapter keeps its own selected mood, so it is set and redrawn as well.
        dialog.moodList?.adapter?.let { adapter ->
            val moodAdapter = adapter as MoodSelectDialog.MoodAdapter
            moodAdapter.selectedMood = dialog.selectedMood
            moodAdapter.notifyDataSetChanged()
        }
        dialog.setTitle(context.getString(R.string.mw_mood))
        dialog.listener = object : MoodSelectDialog.MoodSelectListener {
            override fun onMoodSelected(mood: Mood) {
                Logger.e("MoodEditor", "selected mood is :: $mood")
                // This value later indexes moodLabels and moodIcons in bindMoodPicker, so a mood's
                // value must match its position there.
                currentMood = mood.value
                val title = context.getString(mood.labelRes)
                moodTool?.also {
                    val drawableResId = mood.iconRes
                    it.setText(title)
                    it.setDrawableResId(drawableResId)
                }
                // Only the widget and previews change here; the preset extra is written in
                // onTypeChanged, and the mood table is written on save.
                moodWidget.moodId = currentMood
                moodWidget.refreshView(view2x2, WidgetSize.SIZE_2X2)
                moodWidget.refreshView(view4x2, WidgetSize.SIZE_4X2)

                // 上报埋点
                val bundle = Bundle().apply {
                    // Example: mood 3 is reported as "mood_3".
                    putString("select_mood_category", "mood_$currentMood")
                }
                WidgetEditTracker.logEvent(bundle)
            }
        }
        dialog.show()
    }

    override fun onShadowChanged(singleChanged: Boolean, layer: ShadowLayer?) {
        super.onShadowChanged(singleChanged, layer)
        // Shadow edits also redraw both previews.
        moodWidget.refreshView(view2x2, WidgetSize.SIZE_2X2)
        moodWidget.refreshView(view4x2, WidgetSize.SIZE_4X2)
    }

    override fun savePreset(context: Context): Pair<WidgetData, WidgetData>? {
        // Without a selected mood nothing is written to the mood table.
        if (currentMood > -1) {
            val dao = DBDataManager.getDatabase(context).moodDao
            val loadIds = dao.findBySaveTime(DateAndZipUtils.getStartOfDay(Date()).time)
            // Reuses today's first record when one exists, otherwise builds a new one.
            val mReminder = if (loadIds.isNotEmpty()) {
                loadIds[0]
            } else {
                Reminder()
            }
            mReminder.slot = currentMood
            // Stores the start-of-day time that findBySaveTime queries, so the constructor finds
            // this mood again later the same day.
            mReminder.duration = DateAndZipUtils.getStartOfDay(Date()).time
            DBDataManager.getDatabase(context).moodDao.insertReminder(mReminder)
        }
        // The base save runs after the mood record is written.
        return super.savePreset(context)
    }
}
