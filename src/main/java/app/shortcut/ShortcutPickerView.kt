/*
 * Editor panel that shows up to four shortcut slots and lets the user pick an app for each.
 * setWidgetStyle decides how many slots are visible and wires their clicks to showPicker, which
 * opens an app-selection dialog. The chosen app is checked and passed to setAppAt, which writes
 * its title into the matching slot and notifies the registered listener. Slots are identified by
 * resource ids rather than positions. Each opening of the picker and each choice is logged through
 * WidgetEditTracker.
 */
package app.shortcut

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.widget.edit.WidgetEditTracker
import app.widget.picker.EditorPickerView
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.shortcut.ShortcutItemView
import com.telnerex.magicwidgets.shortcut.AppInfo

class ShortcutPickerView(context: Context)
: ConstraintLayout(context, null, -1), EditorPickerView {

    interface OnAppSelectedListener {
        fun onAppSelected(slot: Int, app: AppInfo)
    }

    /**
     * The layout must be inflated before the property initializers below run, because they look up
     * the slot views with findViewById. Kotlin runs init blocks and initializers in source order.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.mw_shortcut_picker_view, this)
    }

    private var listener: OnAppSelectedListener? = null

    /**
     * Each id must exist in the inflated layout; a missing one leaves null in a non-null property
     * and fails at construction.
     */
    private val firstView: ShortcutItemView = findViewById(R.id.item_first)
    private val secondView: ShortcutItemView = findViewById(R.id.item_second)
    private val thirdView: ShortcutItemView = findViewById(R.id.item_third)
    private val forthView: ShortcutItemView = findViewById(R.id.item_forth)


    override fun getView(): View = this

    override fun destroy() {}

    fun setOnAppSelectedListener(listener: OnAppSelectedListener?) {
        this.listener = listener
    }

    /**
     * When callback is false, the slot's label is updated without notifying the listener.
     */
    fun setAppAt(slot: Int, item: AppInfo, callback: Boolean) {
        // An unknown slot id falls back to the first slot, yet the listener still receives the
        // original id.
        val itemView: ShortcutItemView = when (slot) {
            R.id.mw_first_app -> firstView
            R.id.mw_second_app -> secondView
            R.id.mw_third_app -> thirdView
            R.id.mw_four_app -> forthView
            else -> firstView
        }
        val textView: TextView? = itemView.findViewById(R.id.app_name)
        if (textView != null) {
            textView.text = item.title
            // Clears any drawables on the label, so only the app title is shown.
            textView.setCompoundDrawables(null, null, null, null)
        }
        if (callback) {
            listener?.onAppSelected(slot, item)
        }
    }

    fun showPicker(slot: Int,  view: View?) {
        val args = Bundle().apply {
            putString("click_shortcut_setting", "click_shortcut_setting")
        }
        WidgetEditTracker.logEvent(args)
        val itemView = view as ShortcutItemView
        AppSelectDialog(context, object: AppSelectDialog.AppChosenListener {
            override fun onAppChosen(app: AppInfo) {
                val component = app.componentName
                // An app without a component but with a local shortcut is accepted only if some
                // activity resolves its intent. Otherwise a not-installed toast appears and the
                // slot stays unchanged. An app with neither is ignored without notice.
                if (component == null && app.localShortcut != null) {
                    val pm = context.packageManager
                    val activities = pm.queryIntentActivities(app.getIntent(), PackageManager.MATCH_DEFAULT_ONLY)

                    if (activities.size > 0) {
                        setAppAt(slot, app, true)
                    } else {
                        val error = context.getText(R.string.mw_not_install_application)
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                    }
                } else if (app.componentName != null){
                    setAppAt(slot, app, true)
                }

                // Logged for every choice, including a rejected one. Entries without a component
                // report unknown.
                val packageName = app.componentName?.packageName
                val name = if (TextUtils.isEmpty(packageName)) "unknown" else packageName
                val args = Bundle().apply {
                    putString("select_shortcut_app", name)
                }
                WidgetEditTracker.logEvent(args)
            }
        }).show()
    }

    fun setWidgetStyle(style: WidgetStyle) {
        // Styles are matched by ordinal; each shows one to four shortcut slots.
        when (style.ordinal) {
            // Ordinal 75 shows one slot, 76 two, 77 three and 78 all four. Hidden slots keep any
            // click listener set earlier, and any other ordinal leaves visibility and listeners as
            // they are.
            75 -> {
                firstView.isVisible = true
                firstView.setOnClickListener { showPicker(R.id.mw_first_app, it) }

                secondView.isVisible = false

                thirdView.isVisible = false

                forthView.isVisible = false
            }
            76 -> {
                firstView.isVisible = true
                firstView.setOnClickListener { showPicker(R.id.mw_first_app, it) }

                secondView.isVisible = true
                secondView.setOnClickListener { showPicker(R.id.mw_second_app, it) }

                thirdView.isVisible = false

                forthView.isVisible = false
            }
            77 -> {
                firstView.isVisible = true
                firstView.setOnClickListener { showPicker(R.id.mw_first_app, it) }

                secondView.isVisible = true
                secondView.setOnClickListener { showPicker(R.id.mw_second_app, it) }

                thirdView.isVisible = true
                thirdView.setOnClickListener { showPicker(R.id.mw_third_app, it) }

                forthView.isVisible = false
            }

            78 -> {
                firstView.isVisible = true
                firstView.setOnClickListener { showPicker(R.id.mw_first_app, it) }

                secondView.isVisible = true
                secondView.setOnClickListener { showPicker(R.id.mw_second_app, it) }

                thirdView.isVisible = true
                thirdView.setOnClickListener { showPicker(R.id.mw_third_app, it) }

                forthView.isVisible = true
                forthView.setOnClickListener { showPicker(R.id.mw_four_app, it) }
            }

            else -> {
            }
        }
    }
}
