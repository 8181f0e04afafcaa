/*
 * Routes callbacks from many listener interfaces to the single object held in target, so one class
 * can stand in for many small listener objects. Each callback casts target to the type that
 * callback serves, so the constructor must pair a target with the callbacks actually wired to it,
 * or the cast throws ClassCastException. Where one method is shared by several call sites
 * (onEvent, onTextChanged, onItemSelected), kind picks the branch and every unmatched kind falls
 * to the else branch. Most branches then update fields or views on the target, and some also log
 * an analytics event or show a dialog.
 */
package app.dispatch

import android.content.ClipData
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.InputContentInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity
import com.telnerex.magicwidgets.base.ui.MwSwitchButton
import com.telnerex.magicwidgets.base.ui.WheelDatePickerDialog
import com.telnerex.magicwidgets.base.ui.WheelView
import com.telnerex.magicwidgets.debug.DebugActivity
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.edit.drink.IntervalPickerDialog
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog
import com.telnerex.magicwidgets.edit.ui.SearchInputView
import com.telnerex.magicwidgets.guide.UseWidgetGuideDialogActivity
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper
import app.widget.provider.CountTimeWidget as LoversAvatarWidget
import com.telnerex.magicwidgets.provider.WidgetUseSetActivity
import ads.module.AdModuleRegistry
import ads.module.AdPlacement
import ads.pipe.GpAdDataPipeManager
import logging.Logger
import analytics2.DateAndZipUtils
import app.bundle.Strings
import app.widget.picker.EventBus
import app.datapipe.DataPipeListener
import app.debug.DebugPrefsStore
import app.quabeno.QuabeNoFragment
import app.quabeno.OnlinePickerFragment
import app.quabeno.UnlockImageCallback
import app.quabeno.WatchVideoCancelListener
import app.lover.LoverWidgetEditor
import app.media.MediaItem
import app.media.MediaLoaders
import app.pay.PayHelper
import app.widget.edit.PresetEditor
import app.mediapicker.ResultCallback
import app.widget.edit.WidgetEditTracker
import app.widget.picker.CountDownTimePicker
import app.widget.picker.CountTimePicker
import app.widget.picker.AnalyticsEvent as DialogState
import app.widget.picker.GifPickView
import app.widget.picker.WatchVideoDialog
import app.widget.textedit.TextEditTool
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import androidx.core.view.ContentInfoCompat

/**
 * Routes the callbacks of several listener interfaces to [target]; [kind] tells apart the call sites
 * where one callback method is shared by more than one of them.
 */
class ListenerRouter(
    val target: Any?,
    val kind: Int
) : DataPipeListener,
    MediaLoaders.Callback,
    OnlinePickerFragment.ImageGridFragment.EmptyStateListener,
    WheelView.OnItemSelectedListener,
    MWWebViewActivity.PageViewClient.ProgressListener,
    MwSwitchButton.OnCheckedChangeListener,
    CountTimePicker.OnDateChangedListener,
    SearchInputView.OnTextChangedListener,
    WheelDatePickerDialog.OnDateSetListener,
    CountDownTimePicker.TimeUnitListener,
    ResultCallback,
    UseWidgetGuideDialogActivity.OnDismissListener,
    WidgetUseSetActivity.OnDismissListener,
    EventBus.Listener {


    /**
     * Kind 0 offers a watch-video dialog for unlocking an image: the message is formatted with 3,
     * the watched count starts at 0, and item is handed to UnlockImageCallback so the chosen image
     * is known when watching succeeds. Any other kind shows the discount dialog on the edit
     * activity.
     */
    override fun onEvent(item: Any?, error: (() -> Unit)?) {
        when (kind) {
            0 -> {
                val fragment = target as OnlinePickerFragment.ImageGridFragment
                val dialog = WatchVideoDialog(fragment.requireContext(), "sub_failure")
                dialog.setContentText(fragment.getString(R.string.mw_watch_video_to_use_image, 3))
                dialog.setWatchedCount(0)
                dialog.setOnWatchClickListener(UnlockImageCallback(fragment, item))
                dialog.setOnCancelListener(WatchVideoCancelListener())
                dialog.show()
            }
            else -> {
                val activity = target as WidgetEditActivity
                PayHelper.showDiscountDialog(activity)
            }
        }
    }

    override fun onDataReceived(key: String, body: String) {
        // The nullable cast lets a null target make this a no-op; otherwise the body is logged and
        // passed, with the manager's context, to the adapter registered for AD_GP, if one is
        // registered.
        val manager = target as GpAdDataPipeManager?
        if (manager != null) {
            Logger.e(
                "GpAdDataPipeManager",
                "admob ad config arrived from data pipe, body:$body"
            )
            AdModuleRegistry.getAdapter(AdPlacement.AD_GP)
                ?.dispatch(manager.context, body)
        }
    }

    override fun onTextChanged(content: String) {
        when (kind) {
            // The widget text is always stored, but it is pushed to the previews only when both
            // preview views exist, since applyTextsToViews receives both.
            14 -> {
                // PresetEditor
                val editor = target as PresetEditor
                val preset = editor.preset
                preset.title = content
                val widget = editor.widget
                widget.putText(R.id.mw_text, content)
                if (editor.view2x2 != null && editor.view4x2 != null) {
                    widget.applyTextsToViews(editor.view2x2, editor.view4x2)
                }
            }
            else -> {
                // TextEditTool
                val editTool = target as TextEditTool
                // Clearing the hint first means an emptied field shows no hint text before the new
                // title is stored and applied.
                editTool.textView?.setHint(null)
                editTool.preset.title = content
                val widget2 = editTool.widget
                widget2.putText(R.id.mw_text, content)
                widget2.applyTextsToViews(editTool.view2x2, editTool.view4x2)
            }
        }
    }

    override fun onError() {
    }

    /**
     * With network, any pending retry flag is cleared and the loading view is shown. Without it,
     * loading is hidden and the placeholder is shown only if a load is pending; otherwise any
     * existing placeholder is hidden.
     */
    fun updateNetworkState(hasNetwork: Boolean) {
        val webViewActivity = target as MWWebViewActivity
        if (hasNetwork) {
            webViewActivity.pendingLoad = false
            webViewActivity.loadingView.show()
            return
        }
        webViewActivity.loadingView.visibility = View.GONE
        if (webViewActivity.pendingLoad) {
            var view = webViewActivity.placeholderView
            // A ViewStub can be inflated only once, so the inflated view is cached in
            // placeholderView and reused on later calls.
            if (view == null) {
                view = webViewActivity.findViewById<ViewStub>(R.id.empty_view).inflate()
                webViewActivity.placeholderView = view
            }
            // Icon and message are each set only if the placeholder layout contains them.
            val findViewById = view!!.findViewById<ImageView?>(R.id.empty_icon)
            if (findViewById != null) {
                findViewById.setImageResource(R.drawable.mw_icon_panel_wifi)
                findViewById.setColorFilter(webViewActivity.resources.getColor(R.color.colorDescription))
            }
            val textView = view.findViewById<TextView?>(R.id.empty_message)
            if (textView != null) {
                textView.setText(R.string.mw_network_error_try)
            }
            view.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.e_2(webViewActivity, 6))
            view.visibility = View.VISIBLE
        } else {
            webViewActivity.placeholderView?.visibility = View.GONE
        }
    }


    /**
     * Hands IME-committed content to the view's receive-content pipeline. Returns false only when
     * the read-permission request fails.
     */
    fun onCommitContent(inputContentInfo: androidx.core.view.inputmethod.InputContentInfoCompat, flags: Int, bundle: Bundle?): Boolean {
        val view = target as View
        var bundle = bundle
        val supportsRichContentAPI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
        if (supportsRichContentAPI) {
            // Flag 1 asks for read permission on the content URI before it is handed on
            if ((flags and 1) != 0) {
                try {
                    inputContentInfo.requestPermission()
                } catch (e: Exception) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                    return false
                }
                val info = inputContentInfo.unwrap() as InputContentInfo
                // The platform InputContentInfo goes into a copy of the bundle, so the caller's
                // bundle is left unchanged.
                bundle = if (bundle == null) Bundle() else Bundle(bundle)
                bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
            }
        }
        val contentInfoCompat = inputContentInfo
        val contentUri = contentInfoCompat.contentUri
        val description = inputContentInfo.description
        // The clip carries the content description and a single item with the content URI.
        val clipData = ClipData(description, ClipData.Item(contentUri))
        val contentInfoCompatBuilder: ContentInfoCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Source 2 is ContentInfoCompat's input-method source.
            contentInfoCompatBuilder = ContentInfoCompat.Builder(clipData, 2)
        } else {
            contentInfoCompatBuilder = ContentInfoCompat.Builder(clipData, 2)
        }
        val contentInfoObj = inputContentInfo
        val linkUri = contentInfoObj.linkUri
        contentInfoCompatBuilder.setLinkUri(linkUri)
        val extras = bundle
        contentInfoCompatBuilder.setExtras(extras)
        val result = androidx.core.view.ViewCompat.performReceiveContent(view, contentInfoCompatBuilder.build())
        // performReceiveContent returns the part of the content that was not consumed, so true
        // means the view took all of it.
        return result == null
    }

    override fun onCheckedChanged(buttonView: MwSwitchButton?, isChecked: Boolean) {
        val activity = target as DebugActivity
        // The switch state is persisted in the debug preferences each time it changes.
        DebugPrefsStore.getInstance(activity).putBoolean("k_s_t_e", isChecked)
    }

    override fun onItemSelected(position: Int) {
        when (kind) {
            // Kind 9 stores the month for the selected position, then rebuilds the day list and
            // recomputes the weekday from the new selection. Any other kind only records the
            // selected index.
            9 -> {
                val dialog = target as WheelDatePickerDialog
                dialog.monthText = dialog.monthList[position] as String?
                dialog.updateDayList()
                dialog.updateWeekFromSelection()
            }
            else -> {
                val dialog2 = target as IntervalPickerDialog
                dialog2.selectedIndex = position
            }
        }
    }

    override fun onPicked(gif: List<MediaItem?>?) {
        val view = target as GifPickView
        // A null or empty pick is ignored, and only the first item is added as a type-1 entry.
        if (gif != null && !gif.isEmpty()) {
            val mediaItem = gif.get(0)
            val gifItem = view.GifItem()
            gifItem.type = 1
            gifItem.path = mediaItem!!.path
            gifItem.uri = mediaItem.uri
            view.gifAdapter.addItems(gifItem, gifItem)
            val mediaSize = mediaItem.size.toFloat()
            val mediaW = mediaItem.width
            val str = mediaItem.height
            val sb = mediaW.toString() + "x" + str
            val format = String.format(
                Locale.ENGLISH,
                "%.2f",
                (mediaSize / 1024.0f) / 1024.0f
            )
            val bundle = Bundle()
            val contentBuilder = StringBuilder()
            contentBuilder.append("Size[")
            contentBuilder.append(format)
            contentBuilder.append(']')
            contentBuilder.append('~')
            contentBuilder.append("WH[")
            contentBuilder.append(sb)
            contentBuilder.append(']')
            val result = contentBuilder.toString()
            bundle.putString("add_gif", result)
            WidgetEditTracker.logEvent(bundle)
        }
    }

    override fun onCancel() {
    }

    override fun onDateSet(date: Date?, eventName: String, showInput: Boolean) {
        val taskConfigDialog = target as TaskConfigDialog
        // The chosen date is stored first. A null date is still shown as the current time,
        // formatted as the weekday name plus 24-hour time.
        taskConfigDialog.remindDate = date
        val remindTime = taskConfigDialog.remindTime
        if (remindTime != null) {
            val context = taskConfigDialog.context
            val obj = DateAndZipUtils.formatDateWithPattern(context, date ?: Date(), "EEEE HH:mm")
            remindTime.text = obj
        }
        taskConfigDialog.noRemind = showInput
        // When showInput is true the reminder is switched off: the date is replaced by the epoch
        // (Date(0L)) and the label by the no-warning text, overriding what was written just above.
        if (showInput) {
            taskConfigDialog.remindDate = Date(0L)
            val remindTime2 = taskConfigDialog.remindTime
            if (remindTime2 != null) {
                remindTime2.setText(taskConfigDialog.getString(R.string.mw_no_warn_time))
            }
        }
        Strings.sendBundleEvent("select_task_remind", "select_task_remind")
        val picker = taskConfigDialog.wheelDatePicker
        if (picker != null) {
            // The wheel picker is dismissed only after the date is stored and the event is logged.
            picker.dismiss()
        }
    }


    override fun onDismiss() {
        val context = target as Context
        val dialogState = TemplateWidgetHelper.dialogState
        val none = DialogState.NONE
        // The discount dialog is shown only when a dialog state other than NONE was recorded and
        // the context can host fragments.
        if (dialogState !== none && context is FragmentActivity) {
            PayHelper.showDiscountDialog(context)
        }
        // The state is reset to NONE whether or not the dialog was shown, so a later dismiss shows
        // nothing unless the state is set again.
        TemplateWidgetHelper.dialogState = none
    }

    override fun onEmptyStateChanged(isEmpty: Boolean) {
        val onlinePickerFragment = target as OnlinePickerFragment
        // The tab bar is hidden only when the list is empty and there is at most one category. In
        // every other case a hidden tab bar is made visible again.
        if ((isEmpty && onlinePickerFragment.categories.size <= 1) && onlinePickerFragment.tabLayout != null) {
            if (onlinePickerFragment.tabLayout.visibility == View.VISIBLE) {
                onlinePickerFragment.tabLayout.visibility = View.GONE
            }
            return
        }
        if (onlinePickerFragment.tabLayout.visibility == View.GONE) {
            onlinePickerFragment.tabLayout.visibility = View.VISIBLE
        }
    }

    override fun onResultsLoaded(mediaList: ArrayList<Any?>?) {
        val fragment = target as QuabeNoFragment
        // The list is passed on with an unchecked cast, so callers must supply MediaItem entries.
        fragment.showItems(mediaList as ArrayList<MediaItem?>?)
    }

    override fun onDateChanged(withTime: Boolean, userInput: Boolean, date: Date, isEditing: Boolean) {
        val editor = target as LoverWidgetEditor
        val config = editor.preset
        // Both the secondary-date flag and the target date are stored before the widget is
        // updated. The widget is then refreshed with its texts and text sizes, so both previews
        // show the new date.
        config.useSecondaryDate = withTime
        config.setExpiryDate(date)
        val widget = editor.widget
        (widget as LoversAvatarWidget).setCountDownTarget(date)
        editor.widget.applyTextsToViews(editor.view2x2, editor.view4x2)
        editor.widget.applyTextSizesToViews(editor.view2x2, editor.view4x2)
        // The counting mode is tracked only for a user's own input during editing, not for
        // programmatic changes.
        if (isEditing && userInput) {
            val hasTime = withTime
            WidgetEditTracker.trackTimerCountMode(hasTime)
        }
    }
}
