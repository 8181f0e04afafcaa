/*
 * Routes a click to one of eleven behaviours picked by kind, with first and second carrying the
 * two objects that behaviour needs. Each branch casts first and second to the exact types it
 * expects, so whoever builds a dispatcher must pair each kind with matching arguments; a mismatch
 * fails with ClassCastException only when the click happens. Kinds 0 to 9 have their own branches
 * and any other value falls to the preset-sharing branch. Most branches act on a listener, dialog
 * or activity reached through those arguments and then record an analytics bundle through
 * SerialHelper or Analytics.
 */
package app.click

import analytics.SerialHelper
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.n_2
import app.ads3.IncentiveAdPresenter
import app.cache.PhotoFrameDaoImpl
import callback.FragmentCallback
import com.applovin.impl.adview.t_2
import com.applovin.impl.sdk.nativeAd.d_2
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWVideoPlayerActivity
import com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity
import com.telnerex.magicwidgets.edit.drink.AddSelectDialog
import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import com.telnerex.magicwidgets.edit.ui.WidgetStyles
import com.telnerex.magicwidgets.help.HelpImageTextActivity
import com.telnerex.magicwidgets.jigsaw.CollageTemplateSelectActivity
import com.telnerex.magicwidgets.main.presets.ImportWidgetActivity
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository
import com.telnerex.magicwidgets.shortcut.AppInfo
import app.mimetec.MimeTecBaseFragment
import app.widget.edit.PresetEditor
import app.font.FontManager
import java.io.File
import java.util.Arrays
import app.jigsaw.ProductInfo
import app.jigsaw.Template
import app.main.Analytics
import app.media.MediaItem
import app.model.WidgetMimeTec
import app.model.WidgetData
import app.model.WidgetRecord
import app.model.WidgetState as WidgetTemplate
import app.model2.BaseWidget
import app.model2.WidgetType
import app.util3.PermissionRequester
import app.util3.StoragePermissions
import app.widget.picker.DialogListener
import app.widget.picker.DialogViewModel
import app.widget.picker.ScheduleItemView
import app.preset.PhotoPermissionCallback
import app.preset.PresetsFragment
import app.shortcut.AppSelectDialog
import storage.DownloadPathStore
import app.util.StringUtils
import app.templates.TemplateRepository
import app.bundle.Strings
import app.vote.ConstellationPickerDialog

/**
 * One instance is bound per clickable view; kind, first and second are fixed at construction and
 * read on every click, so one dispatcher can be reused across clicks but never changes behaviour.
 */
class ClickDispatcher(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : View.OnClickListener {

    /**
     * The clicked view is used only by kind 6, which needs its context and root view; every other
     * branch works from first and second alone.
     */
    override fun onClick(view: View) {
        // Serves as the icon fallback in the style lookup and as the category id written into the
        // drink event when the category is null.
        val defaultId = -1
        when (kind) {
            0 -> {
                val record = first as WidgetRecord
                val holder = second as DaldaLixDetailActivity.ConsumeViewHolder
                val lookBundle = Bundle()
                lookBundle.putString("click_consume_record_look", "click_consume_record_look")
                // Reported before the type switch, so the look event is sent even when the
                // record's type ordinal matches none of the handled cases and no dialog opens.
                SerialHelper.reportEvent(lookBundle)

                // Branches follow the ordinal of the record's source type
                when (record.type.ordinal) {
                    // The record data must be a numeric string; "42" resolves to the temp
                    // directory path plus "42.png", while a non-numeric value throws
                    // NumberFormatException before any dialog opens.
                    7 -> {
                        // Widget image shared to a temporary png
                        val imgId = (record.data as String).toLong()
                        val resolvedObjFile =
                            DownloadPathStore.resolve("/.temp/") + imgId + ".png"
                        DaldaLixDetailActivity.ConsumeViewHolder.showUrlDialog(
                            record.type,
                            holder.itemView.context,
                            R.string.mw_widget,
                            File(resolvedObjFile).path
                        )
                    }

                    8 -> {
                        // Style: first style group that knows the id supplies the icon
                        val styleID =
                            StringUtils.firstPart(record.data.toString(), "_").toInt()
                        // Each later lookup runs only while iconRes is still zero or negative, so
                        // the first style group that yields a positive id wins and the remaining
                        // groups are never queried; reordering the groups changes the result for
                        // any id present in more than one.
                        var iconRes =
                            WidgetStyles.getIconRes(styleID, WidgetStyles.getCalendarStyles())
                        if (iconRes <= 0) {
                            iconRes = WidgetStyles.getIconRes(
                                styleID,
                                WidgetStyles.getClockStyles()
                            )
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(styleID, WidgetStyles.getImageStyles())
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getScheduleStyles()
                                )
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(styleID, WidgetStyles.getTaskStyles())
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(styleID, WidgetStyles.getPanelStyles())
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getShortcutStyles()
                                )
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getSingleImageStyles()
                                )
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getCombinationStyles()
                                )
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(styleID, WidgetStyles.getTextStyles())
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getMimeTecStyles()
                                )
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getLoverAvatarStyles()
                                )
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(styleID, WidgetStyles.getTimerStyles())
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getDashboardStyles()
                                )
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(styleID, WidgetStyles.getPixelStyles())
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getAstronomyStyles()
                                )
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getConstellationStyles()
                                )
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(styleID, WidgetStyles.getDrinkStyles())
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getHistoryTodayStyles()
                                )
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(styleID, WidgetStyles.getMoodStyles())
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(styleID, WidgetStyles.getSuitStyles())
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(styleID, WidgetStyles.getWorkerStyles())
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(styleID, WidgetStyles.getMuyuStyles())
                        }
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getInteractiveStyles()
                                )
                        }
                        // The release group is the last one tried and only its miss triggers the
                        // fallback; for example, if every group returns 0, iconRes ends as -1.
                        if (iconRes <= 0) {
                            iconRes =
                                WidgetStyles.getIconRes(
                                    styleID,
                                    WidgetStyles.getReleaseStyles()
                                )
                            // Any non-positive result, including 0, is normalised to -1 before it
                            // reaches the dialog.
                            if (iconRes <= 0) {
                                iconRes = defaultId
                            }
                        }
                        DaldaLixDetailActivity.ConsumeViewHolder.showImageDialog(
                            record.type,
                            holder.itemView.context,
                            R.string.mw_style,
                            iconRes
                        )
                    }

                    // A font is looked up by the path stored in the record data, which must be a
                    // String.
                    9 -> {
                        // Font
                        val font = FontManager.findFontByPath(
                            holder.itemView.context,
                            record.data as String
                        )
                        // An unknown path still opens a dialog, using the placeholder drawable,
                        // and then leaves onClick at once so the thumbnail checks below never see
                        // a null font.
                        if (font == null) {
                            DaldaLixDetailActivity.ConsumeViewHolder.showImageDialog(
                                record.type,
                                holder.itemView.context,
                                R.string.mw_font,
                                R.drawable.mw_photoframe_medium_placeholder
                            )
                            return
                        }

                        val thumbUrl = font.thumbUrl
                        // A null or empty thumbnail URL falls through to the bundled thumbnail
                        // resource id, which is narrowed to Int for the dialog.
                        if (thumbUrl != null && !TextUtils.isEmpty(thumbUrl)) {
                            DaldaLixDetailActivity.ConsumeViewHolder.showUrlDialog(
                                record.type,
                                holder.itemView.context,
                                R.string.mw_font,
                                font.thumbUrl
                            )
                        } else {
                            DaldaLixDetailActivity.ConsumeViewHolder.showImageDialog(
                                record.type,
                                holder.itemView.context,
                                R.string.mw_font,
                                font.thumbId.toInt()
                            )
                        }
                    }

                    // The frame id is tried first as a photo frame package and then as a stored
                    // frame bean, and the chosen preview path or URL is shown.
                    10 -> {
                        // Photo frame
                        val frameId = record.data as String
                        val url: String?
                        val photoFramePackage =
                            PhotoFrameRepository.getInstance().findPackage(frameId)

                        // A matching package takes priority, and its medium configuration path
                        // becomes the URL without touching the DAO.
                        if (photoFramePackage == null) {
                            // Any exception in the DAO lookup, including the cast to
                            // PhotoFrameDaoImpl failing, is swallowed and leaves url null.
                            url = try {
                                val photoFrameBean =
                                    (PhotoFrameRepository.getInstance().dao as PhotoFrameDaoImpl)
                                        .findByName(frameId)
                                if (photoFrameBean == null) {
                                    val customTemplates = TemplateRepository.instance.listCache
                                    if (customTemplates != null && !customTemplates.isEmpty()) {
                                        @Suppress("UNCHECKED_CAST")
                                        for (template in customTemplates.values as Collection<WidgetTemplate>) {
                                            if (template.widgetType === WidgetType.PhotoFrame && TextUtils.equals(
                                                    template.photoPath,
                                                    frameId
                                                )
                                            ) {
                                                break
                                            }
                                        }
                                    }
                                }
                                // Yields the bean's background preview, or null when no bean
                                // matches the frame id.
                                photoFrameBean?.backgroundPreview
                            } catch (ignored: Exception) {
                                null
                            }
                        } else {
                            url = photoFramePackage.mediumConfig.path
                        }
                        // When no URL was found the raw frame id itself is passed to the dialog.
                        val urlOrFileName = url ?: frameId
                        DaldaLixDetailActivity.ConsumeViewHolder.showUrlDialog(
                            record.type,
                            holder.itemView.context,
                            R.string.mw_photo_frame,
                            urlOrFileName
                        )
                    }
                }
            }

            // Forwards the picked constellation straight to the listener with no event and no
            // check.
            1 -> {
                val listener = first as ConstellationPickerDialog.ConstellationPickListener
                val constellationItem = second as ConstellationPickerDialog.ConstellationItem
                listener.onConstellationPicked(constellationItem)
            }

            2 -> {
                val holder = first as MimeTecBaseFragment.MimeTecViewHolder
                val word = second as WidgetMimeTec
                // The button's selected state is set to the opposite of the word's current
                // favorite flag before the listener runs; the word object itself is not modified
                // here.
                holder.favorButton.isSelected = !word.favorite
                holder.listener.onItemShare(word)
            }

            // Only the first element of the list is read, so an empty list throws
            // IndexOutOfBoundsException before the event is sent.
            3 -> {
                val list = first as List<*>
                val dialog = second as AddSelectDialog
                val category = (list[0] as AddSelectDialog.SaveDrinkItem).category
                val intake = (list[0] as AddSelectDialog.SaveDrinkItem).intake
                val bundle = Bundle()
                // With category id 3 and intake 250 the value is "add_shortcut_intake_3_250"; a
                // null category gives "add_shortcut_intake_-1_250".
                bundle.putString(
                    "btn",
                    "add_shortcut_intake_" + (category?.id ?: defaultId) + '_' + intake
                )
                SerialHelper.reportEvent(bundle)
                // The drink is recorded after the event is reported, using the same first item's
                // category and intake.
                dialog.recordDrink(
                    (list[0] as AddSelectDialog.SaveDrinkItem).category,
                    (list[0] as AddSelectDialog.SaveDrinkItem).intake
                )
            }

            // The picker view's context must be an Activity, since the friend screen is started
            // for a result with request code 255.
            4 -> {
                val todayInteractionPickerView = first as ScheduleItemView
                val preset = second as PresetEditor
                val activity = todayInteractionPickerView.context as Activity
                val friendId = preset.preset.extra?.friendId
                val intent = Intent(activity, InteractionFriendActivity::class.java)
                // The current friend id, possibly null when the preset has no extra, is passed so
                // the friend screen can mark the existing selection.
                intent.putExtra("extra_select_id", friendId)
                activity.startActivityForResult(intent, 255)
                val bundle = Strings.toBundle("btn", "select_interactive_friend")
                SerialHelper.reportEvent(bundle)
            }

            // A click with no item listener attached is ignored silently.
            5 -> {
                val appListAdapter = first as AppSelectDialog.AppListAdapter
                val appInfo = second as AppInfo
                val itemListener = appListAdapter.itemListener
                if (itemListener != null) {
                    itemListener.onAppClick(appInfo)
                }
            }

            6 -> {
                val viewModel = first as DialogViewModel
                val onClickListener = second as View.OnClickListener
                // The view model's ad factory must currently hold an IncentiveAdPresenter; a null
                // or other value throws on the cast.
                val presenter = viewModel.adFactory.value as IncentiveAdPresenter
                // DialogListener receives the original click listener, the clicked view and the
                // view model, so the ad flow can call back into them once it finishes.
                presenter.loadAndShowAd(
                    view.context,
                    view.rootView as ViewGroup,
                    DialogListener(onClickListener, view, viewModel)
                )
                val bundle = Bundle()
                // The event value is the view model's source, sent as soon as the ad is requested,
                // whatever the ad's outcome.
                bundle.putString("click_watch_video", viewModel.source)
                SerialHelper.reportEvent(bundle)
            }

            // Opens the video player with the given path and asks it to begin playback
            // immediately.
            7 -> {
                val helpImageTextActivity = first as HelpImageTextActivity
                val url = second as String
                val intent = Intent(helpImageTextActivity, MWVideoPlayerActivity::class.java)
                intent.putExtra("path", url)
                intent.putExtra("auto_start", true)
                helpImageTextActivity.startActivity(intent)
            }

            8 -> {
                val adapter = first as CollageTemplateSelectActivity.TemplateAdapter
                val viewHolder = second as CollageTemplateSelectActivity.TemplateViewHolder
                // The adapter's filter holds the item click listener; when it is null the click
                // does nothing and sends no event.
                val itemClickListener = adapter.filter
                if (itemClickListener != null) {
                    val itemWidget = viewHolder.itemWidget
                    // Reads the item at the holder's current adapter position, which must be a
                    // ProductInfo.
                    val itemData = adapter.items[viewHolder.adapterPosition] as ProductInfo
                    val position = viewHolder.adapterPosition
                    // The host activity is taken from the listener's target, which must be a
                    // CollageTemplateSelectActivity.
                    val activity =
                        (itemClickListener as t_2).target as CollageTemplateSelectActivity
                    // The clicked widget is told whether the selection screen was opened from the
                    // editor.
                    itemWidget.handleClick(activity.isFromEdit)
                    val str_list: String
                    // Only Template items report their image counts; Arrays.toString turns a list
                    // like 1 and 4 into "[1, 4]", and every other ProductInfo reports "null".
                    if (itemData is Template) {
                        str_list = Arrays.toString(
                            itemData.getImageNums(activity).toTypedArray()
                        )
                    } else {
                        str_list = "null"
                    }
                    val bundle = Bundle()
                    // The position is shifted by one, so the first template in the list reports 1.
                    bundle.putString(
                        "select_jigsaw_template",
                        n_2.f("pos_", position + 1, "_num_", str_list)
                    )
                    SerialHelper.dumpBundle(bundle)
                }
            }

            // Returns the tapped media item's URI and MIME type to the caller as RESULT_OK and
            // closes the import screen.
            9 -> {
                val adapter = first as ImportWidgetActivity.ItemAdapter
                val viewHolder = second as ImportWidgetActivity.ItemViewHolder
                val listener = adapter.listener
                if (listener != null) {
                    val item = adapter.items[viewHolder.adapterPosition] as MediaItem
                    // The listener must expose an ImportWidgetActivity through its c field,
                    // otherwise the cast throws before any result is set.
                    val resolveContext = (listener as d_2).c as ImportWidgetActivity
                    val data = Intent()
                    data.setDataAndType(item.uri, item.mimeType)
                    resolveContext.setResult(Activity.RESULT_OK, data)
                    resolveContext.finish()
                    val bundle = Bundle()
                    bundle.putString("click_zip_package", "click_zip_package")
                    // The analytics bundle is sent after finish is requested; finish does not stop
                    // the rest of this method from running.
                    Analytics.sendBundle(bundle)
                }
            }

            else -> {
                // Handles every kind outside 0 to 9, where first is a preset view holder and
                // second a nullable pair of widget data and widget.
                val adapter = first as PresetsFragment.PresetAdapter.BasePresetViewHolder
                val pair = second as Pair<*, *>?
                val itemClickCallback = adapter.adapter.itemClickCallback
                // Nothing happens, and no event is logged, unless the adapter has an item click
                // callback and the pair is present.
                if (itemClickCallback != null && pair != null) {
                    val data = pair.first as WidgetData
                    @Suppress("UNUSED_VARIABLE")
                    val widget = pair.second as BaseWidget
                    adapter.adapterPosition
                    // The callback's host must be a PresetsFragment, since its context and the
                    // fragment itself feed the permission request.
                    val fragment = (itemClickCallback as FragmentCallback).host as PresetsFragment
                    val context = fragment.context
                    // Sharing is not done here: the storage permission request is started with a
                    // PhotoPermissionCallback that holds the fragment and widget data.
                    PermissionRequester.request(
                        fragment.context,
                        PhotoPermissionCallback(fragment, data, true, context),
                        true,
                        true,
                        StoragePermissions.getStoragePermission()
                    )
                    // Logged right after the permission request is issued, so it records the share
                    // click whatever the user later grants.
                    Analytics.logEvent("click_share_widget", "click_share_widget")
                }
            }
        }
    }
}
