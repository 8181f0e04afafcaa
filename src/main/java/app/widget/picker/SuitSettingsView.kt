/*
 * Builds the list of setting rows for one suit element and shows them in a RecyclerView. The row
 * views come from a lazily created ViewCache whose listener is an EditElementBinder bound to this
 * view. setElement records the style, recomputes textLimit and rebuilds settingsList, then either
 * creates the ElementAdapter or pushes the list into the existing one; refreshAdapter repeats that
 * push. The adapter holds the same settingsList instance that later calls clear and refill.
 */
package app.widget.picker

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import config.AppConfig
import app.model2.WidgetStyle
import executor.TaskExecutor
import display.DensityUtils
import app.widget.edit.ElementAdapter
import app.widget.edit.ViewType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ViewCache
import com.telnerex.magicwidgets.edit.NorsaBexEditActivity
import com.telnerex.magicwidgets.edit.ui.EditElementBinder
import suit.ios.SuitElement
import suit.ios.SuitElementStyle
import picker.SpacingItemDecoration

@SuppressLint("ViewConstructor")
class SuitSettingsView(activity: NorsaBexEditActivity) : ConstraintLayout(activity, null, -1) {
    val recyclerView: RecyclerView
    var style: SuitElementStyle = SuitElementStyle.BAR
    private var adapter: ElementAdapter? = null
    /**
     * The setter is renamed for Java callers so it does not clash with the setElement method
     * below.
     */
    @set:JvmName("assignElement")
    var element: SuitElement? = null
    var defaultText = false
        private set
    var textLimitEnabled = true
    var textLimit = 20

    /**
     * Both textRecorder and getTextRecorder return this same map.
     */
    private val defaultTextRecorder by lazy { mutableMapOf<SuitElementStyle,Boolean>() }

    private val settingsList by lazy { mutableListOf<ViewType>() }

    /**
     * Created on first use, so the ViewCache and its binder are built only when the adapter is
     * first made.
     */
    private val pickerViewCreator by lazy {
        val creator = ViewCache(activity)
        creator.listener = EditElementBinder(this, activity, creator)
        creator
    }

    /**
     * BAR always gets 20. The SUIT_IOS_POWER_RECT_1 shape gets 10 when AppConfig is enabled and 20
     * otherwise. Other styles get 2 when enabled; when disabled, RECTANGLE_1 and RECTANGLE_2 get 4
     * and the rest get 2.
     */
    private fun getTextLimits(): Int{
        if (element?.elementStyle == SuitElementStyle.BAR) return 20
        val isPower = element?.shape?.widgetStyle == WidgetStyle.SUIT_IOS_POWER_RECT_1.id
        if (AppConfig.isEnabled()){
            return if (isPower) 10 else 2
        }
        if (isPower) return 20
        return when(element?.elementStyle){
            SuitElementStyle.RECTANGLE_1,
            SuitElementStyle.RECTANGLE_2 -> 4
            else -> 2
        }
    }

    init {
        LayoutInflater.from(activity).inflate(R.layout.mw_suit_settings, this)
        recyclerView = findViewById(R.id.mw_suit_settings_rv)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(SpacingItemDecoration(DensityUtils.dpToPx(activity, 20f)))
        }
    }

    fun setElement(element: SuitElement){
        style = element.elementStyle
        this.element = element
        textLimit = getTextLimits()
        // Rows are in order: one style row, an optional text row, then the font and color rows.
        settingsList.clear()
        when(style){
            SuitElementStyle.BAR -> settingsList.add(ViewType.VIEW_TYPE_SUIT_STYLE_BAR)
            SuitElementStyle.TIME -> settingsList.add(ViewType.VIEW_TYPE_SUIT_STYLE_TIME)
            SuitElementStyle.RECTANGLE_1 -> settingsList.add(ViewType.VIEW_TYPE_SUIT_STYLE_RECT_1)
            SuitElementStyle.RECTANGLE_2 -> settingsList.add(ViewType.VIEW_TYPE_SUIT_STYLE_RECT_2)
            SuitElementStyle.SQUARE_1 -> settingsList.add(ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_1)
            SuitElementStyle.SQUARE_2 -> settingsList.add(ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_2)
            SuitElementStyle.SQUARE_3 -> settingsList.add(ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_3)
            SuitElementStyle.SQUARE_4 -> settingsList.add(ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_4)
            else -> {}
        }
        if (style != SuitElementStyle.BAR){
            // Null text counts as empty, so a non-BAR element with no text gets no text row.
            val isEmpty = element.shape?.text.let { TextUtils.isEmpty(it) }
            if (!isEmpty) settingsList.add(ViewType.VIEW_TYPE_TEXT)
        }else{
            settingsList.add(ViewType.VIEW_TYPE_TEXT)
        }
        // For example, BAR with any text gives six rows: style, text, font, font color, background
        // color and shadow. RECTANGLE_1 with empty text gives three: style, font color and
        // background color.
        var isOnlyEmoji = style != SuitElementStyle.BAR && element.shape?.text.let { TextUtils.isEmpty(it) }
        if (isOnlyEmoji){
            settingsList.add(ViewType.VIEW_TYPE_FONT_COLOR)
            settingsList.add(ViewType.VIEW_TYPE_BG_COLOR)
        }else{
            settingsList.add(ViewType.VIEW_TYPE_FONT)
            settingsList.add(ViewType.VIEW_TYPE_FONT_COLOR)
            settingsList.add(ViewType.VIEW_TYPE_BG_COLOR)
            settingsList.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
        }
        recyclerView.let {
            // The first call hands settingsList itself to the adapter.
            if (adapter == null){
                adapter = ElementAdapter(pickerViewCreator, settingsList).also { a ->
                    it.adapter = a
                }
            }else{
                if (!it.isComputingLayout){
                    adapter?.apply {
                        this.items = settingsList
                        this.notifyDataSetChanged()
                    }
                }else{
                    // The list cannot be refreshed while the RecyclerView is laying out, so retry later
                    TaskExecutor.postDelayed({
                        adapter?.apply {
                            this.items = settingsList
                            this.notifyDataSetChanged()
                        }
                    }, 200L)
                }
            }
        }
    }

    val textRecorder get() = defaultTextRecorder

    /**
     * The only way to set defaultText, since its own setter is private.
     */
    fun setDefaultText(defaultText: Boolean) {
        this.defaultText = defaultText
    }

    companion object {
        /** Shows the latest settings rows (the retry of setElement, TaskRunnable kind 6). */
        @JvmStatic
        fun refreshAdapter(view: SuitSettingsView) {
            // Does nothing before the first setElement call, because no adapter exists yet.
            view.adapter?.apply {
                this.items = view.settingsList
                this.notifyDataSetChanged()
            }
        }

        @JvmStatic
        fun getTextRecorder(view: SuitSettingsView) = view.defaultTextRecorder
    }

}
