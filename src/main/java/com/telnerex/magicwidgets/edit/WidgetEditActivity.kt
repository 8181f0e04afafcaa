/*
 * Runs the screen where one widget's data is edited, previewed at two sizes and saved. onCreate
 * reads the WidgetData from the intent and loads its template from the database, an in-memory
 * sticky map or the built-in set. It then builds a renderer from the content type, wraps renderer
 * and data in a DelegatingWidgetController, and fills the toolbar, the preview and the settings
 * list. The renderer must exist before the controller, and the controller before the receiver and
 * the settings rows. Saving runs saveWidget, then the controller's checkBeforeSave or
 * showSaveGuideOrPay, then payment, a rewarded unlock or a direct save, then saveToDatabase, an
 * optional pin request and finishWithResult. These steps share widgetData, saveMode,
 * pendingRenderer and pendingAction as fields.
 */
package com.telnerex.magicwidgets.edit

import ads.module.AdModuleRegistry
import app.main.Analytics as SerialHelper
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.activity.BaseActivity
import bubble.DialogActionListener
import app.click.DaldaLixBubblePopup
import app.bundle.Strings
import app.vote.ToolClickListener
import app.config.PresetKeys
import com.ads.base.AdSlot as AdPlacement
import com.applovin.impl.ay
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.WidgetPreviewView
import com.telnerex.magicwidgets.guide.UseWidgetGuideDialogActivity
import com.telnerex.magicwidgets.main.MainActivity
import com.telnerex.magicwidgets.module.panel.PanelWidgetInfo
import app.daldalix.ConsumeRecord as ConsumeItem
import app.tasks.ActivityLauncher
import app.cache.DaldaLixDaoImpl as DaldaLixDao
import app.cache.WidgetActivityDaoImpl as StyleRecordDaoImpl
import app.cache.TemplateDao as WidgetTemplateDaoImpl
import config.AppConfig as DateConverter
import display.DensityUtils
import app.ui.click.BaseDialog
import app.widget.edit.DelegatingWidgetController
import app.widget.edit.EditCallback
import app.widget.edit.EditSaveCallback
import app.widget.edit.EditToggleListener
import app.widget.edit.ElementAdapter
import app.widget.edit.SaveAfterVideoClickListener
import app.widget.edit.TaskRunnable
import app.widget.edit.ViewType
import app.widget.edit.WidgetEditTracker
import empty.EmptyWidget
import app.widget.render.ImageWidget
import app.widget.render.ImageWidget as ImageFrameWidget
import app.model.WidgetAction as CoinsType
import app.model.WidgetRecord as ConsumeRecord
import app.model.WidgetData
import app.model.WidgetState
import app.pay.PayCallback
import app.pay.PayHelper
import paystate.PayStateObserver
import app.widget.render.ImageWidget as PhotoFrameWidget
import app.widget.picker.AnalyticsEvent
import app.widget.picker.DialogViewModel
import app.widget.picker.EventBus
import picker.SpacingItemDecoration
import widget3.WidgetHelper as WidgetPinHelper
import widget3.WidgetSize
import placeholder.ImageWidgetPlaceholder
import app.base.MagicWidgetPrefs
import androidx.room.RoomSQLiteQuery
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import savemode.SaveModes
import executor.TaskExecutor
import defaults.DefaultTemplates
import templates.TemplateCache
import analytics2.FileUtils as PathUtils
import analytics2.DateHelper as TimeUtils
import app.model2.BaseWidget
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import java.util.ArrayList
import java.util.Date

/**
 * 小组件编辑页面
 *
 * 功能：
 * 1. 小组件预览（2x2 和 4x2 尺寸）
 * 2. 编辑设置
 * 3. 保存到预设
 */
class WidgetEditActivity : BaseActivity() {

    /**
     * Static entry points that outside code calls to open the editor, plus the save-mode constant.
     */
    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Starting saveMode. The save path later sets 2 for a save paid by an ad, 3 for VIP or
         * after payment, and 4 for other non-VIP saves. SaveModes.toSaveMode turns the number into
         * the value stored in the widget extra.
         */
        const val SAVE_MODE_NONE = 1

        /**
         * 已创建的小组件在非会员时，记录当前使用的付费相框和字体
         */
        @JvmStatic
        fun syncWidgetState(context: Context, data: WidgetData) {
            // A timestamp of 0 marks data that was never saved, so only saved widgets are touched,
            // and only for non-VIP users. The paid frame id in use is copied into photoFrameName.
            if (data.timestamp != 0L && data.isPhotoFrameVip() && !PayHelper.isVip()) {
                data.photoFrameName = data.photoFrameId
            }
            // Same rule for the app-info package: the package in use is copied into
            // selectedPackage.
            if (data.timestamp != 0L && data.isAppInfoEnabled(context) && !PayHelper.isVip()) {
                data.selectedPackage = data.packageName
            }
        }

        /**
         * 启动编辑页面
         *
         * @param context 上下文
         * @param data 小组件数据
         * @param parameters 额外参数 Bundle
         */
        @JvmStatic
        fun startEditor(context: Context, data: WidgetData?, parameters: Bundle?) {
            // With no data nothing is launched.
            if (data == null) return
            // Runs before the data is put into the intent, so the editor receives the copied
            // fields.
            syncWidgetState(context, data)
            val intent = Intent(context, WidgetEditActivity::class.java)
            // onCreate reads this key; the optional parameter bundle is read there only to find
            // "extra_from" when the intent has none.
            intent.putExtra("extra_data", data)
            if (parameters != null) {
                intent.putExtra("extra_widget_param", parameters)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Where the editor was opened from. "notification" and "from_widget" make back open
     * MainActivity, and "notification" also adds a second analytics event on save.
     */
    @JvmField
    var fromSource: String? = null
    /**
     * The view now placed in the 2x2 preview container. It is cleared in finish and rebuilt in
     * onRestart while either preview view is null.
     */
    @JvmField
    var widget2x2View: View? = null
    /**
     * The 4x2 counterpart of widget2x2View, with the same lifecycle.
     */
    @JvmField
    var widget4x2View: View? = null
    /**
     * Holds the data's contentType, despite the name; it picks the style tab, the default style
     * and the analytics text.
     */
    @JvmField
    var widgetType: WidgetType? = null
    /**
     * Holds the data's widgetType (a WidgetStyle) as captured in onCreate, and is passed to
     * buildSettingItems beside the data's current style.
     */
    @JvmField
    var widgetStyle: WidgetStyle? = null
    /**
     * Copy of the data's background list taken in onCreate.
     */
    @JvmField
    var bgInfoList: List<BgInfo>? = null
    /**
     * From "extra_from_db", default true; it picks the database (true) or TemplateCache's sticky
     * map (false) as the template source.
     */
    @JvmField
    var fromDb: Boolean = true
    /**
     * VIP state at the last check; onResume compares it with the live state to notice a change.
     */
    @JvmField
    var isVip: Boolean = false
    @JvmField
    var toolbar: MWToolbar? = null
    /**
     * The data being edited; syncWidgetState, the controller and the save steps all change this
     * one object in place.
     */
    @JvmField
    var widgetData: WidgetData? = null
    /**
     * Renderer built by refreshRenderer for the current content type and handed to the controller.
     */
    @JvmField
    var widgetRenderer: BaseWidget? = null
    /**
     * Set just before the pay page or the rewarded unlock dialog opens. onPaymentResumed saves
     * once while it is non-null and then clears it, so a later VIP change does not save again.
     */
    @JvmField
    var pendingRenderer: BaseWidget? = null
    /**
     * Template loaded in onCreate; stays null for id -1 or a missing row, and setupEditManager
     * passes it to loadTemplate every time.
     */
    @JvmField
    var widgetTemplate: WidgetState? = null

    /** 小组件预览视图，显示 2x2 和 4x2 两种尺寸 */
    @JvmField
    var previewView: WidgetPreviewView? = null

    /** 设置列表 RecyclerView */
    @JvmField
    var settingsRecycler: RecyclerView? = null

    /** 设置项的视图缓存 */
    @JvmField
    var editAdapter: ViewCache? = null

    /**
     * The one list the ElementAdapter holds. refreshSettingItems refills it in place, so the
     * adapter must be notified after each refill.
     */
    @JvmField
    val settingItems: ArrayList<ViewType> = ArrayList()
    /**
     * Adapter over settingItems; onRefreshSettingItems calls notifyDataSetChanged on it.
     */
    @JvmField
    var settingsAdapter: ElementAdapter? = null

    /**
     * Receiver from the controller. While non-null, registerPresetReceiver creates no new one, so
     * code replacing it must unregister it and null it first.
     */
    @JvmField
    var bookmarkReceiver: BroadcastReceiver? = null
    /**
     * Controller for the edited widget; created once and reused when the renderer is rebuilt.
     */
    @JvmField
    var editManager: DelegatingWidgetController? = null
    /**
     * Save mode number that saveToDatabase stores in the widget extra.
     */
    @JvmField
    var saveMode: Int = SAVE_MODE_NONE
    /**
     * Event fired through EventBus after the editor finishes, only for non-VIP users and only when
     * not NONE.
     */
    @JvmField
    var pendingAction: AnalyticsEvent = AnalyticsEvent.NONE

    /** 金币消耗入口是否已上报 */
    @JvmField
    var coinsEntryReported = false

    /** 下次获得焦点时是否显示金币消耗提示 */
    @JvmField
    var showCoinsRemind = false
    @JvmField
    var unusedCounter: Int = 0
    /**
     * Dialog that finishWithResult dismisses if it is still showing.
     */
    @JvmField
    var currentDialog: BaseDialog? = null
    @JvmField
    var unusedView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before findViewById finds the toolbar, preview and list later in
        // this method.
        setContentView(R.layout.mw_activity_widget_edit)

        // 从 Intent 中获取小组件数据
        this.widgetData = intent.getParcelableExtra("extra_data")
        // Read before the null check, but it only matters once data exists.
        fromDb = intent.getBooleanExtra("extra_from_db", true)
        // Without data nothing below can run, so the screen closes at once.
        if (this.widgetData == null) {
            // 如果没有数据，直接关闭页面
            finish()
            return
        }

        // 获取来源信息（从 extra_from 或从 widgetParam 中获取）
        fromSource = intent.getStringExtra("extra_from")
        // The parameter bundle is only consulted when the intent has no "extra_from" of its own.
        if (fromSource == null && intent.getBundleExtra("extra_widget_param") != null) {
            fromSource = intent.getBundleExtra("extra_widget_param")!!.getString("extra_from")
        }

        // 加载模板信息：默认从数据库获取，extra_from_db=false 时从 stickyMap 获取
        val templateId = widgetData!!.widgetId
        // Ids of 0 or more are stored templates, ids of -2 or less are built-in ones, and -1 loads
        // nothing. For example, 5 reads row 5 (or key 5 from the sticky map), -3 asks
        // DefaultTemplates.byId(-3), and -1 leaves widgetTemplate null.
        if (templateId >= 0L) {
            if (fromDb) {
                val widgetTemplateDao =
                    DBDataManager.getInstance(applicationContext).getTemplateDao() as WidgetTemplateDaoImpl
                // The 1 is the number of bound arguments, matching the single "?" for id.
                val stmt = RoomSQLiteQuery.acquire(
                    "SELECT `mw_widget_template`.`id` AS `id`, `mw_widget_template`.`widget_type` AS `widget_type`, `mw_widget_template`.`style` AS `style`, `mw_widget_template`.`bg_image` AS `bg_image`, `mw_widget_template`.`bg_color` AS `bg_color`, `mw_widget_template`.`content_text` AS `content_text`, `mw_widget_template`.`content_extra` AS `content_extra`, `mw_widget_template`.`font_color` AS `font_color`, `mw_widget_template`.`font` AS `font`, `mw_widget_template`.`countdown` AS `countdown`, `mw_widget_template`.`count_time` AS `count_time`, `mw_widget_template`.`vip_widget` AS `vip_widget`, `mw_widget_template`.`weight` AS `weight`, `mw_widget_template`.`create_time` AS `create_time`, `mw_widget_template`.`update_time` AS `update_time`, `mw_widget_template`.`time_unit` AS `time_unit`, `mw_widget_template`.`bg_image_preview` AS `bg_image_preview`, `mw_widget_template`.`bg_image_mid_preview` AS `bg_image_mid_preview`, `mw_widget_template`.`bg_image_preview_en` AS `bg_image_preview_en`, `mw_widget_template`.`bg_image_mid_preview_en` AS `bg_image_mid_preview_en`, `mw_widget_template`.`photo_frame_preview_image` AS `photo_frame_preview_image`, `mw_widget_template`.`photo_frame_zip_url` AS `photo_frame_zip_url`, `mw_widget_template`.`gif_frames` AS `gif_frames`, `mw_widget_template`.`style_version` AS `style_version` FROM mw_widget_template WHERE id=?", 1
                )
                stmt.bindLong(1, templateId)
                val db = widgetTemplateDao.__db
                // Room's check that no suspending transaction is open on this thread before the
                // blocking query.
                db.assertNotSuspendingTransaction()
                // Runs the statement without copying the cursor or a cancellation signal.
                val cursor = androidx.room.util.query(db, stmt, false, null)
                var template: WidgetState? = null
                try {
                    // Only the first row is read; with no row the template stays null.
                    if (cursor.moveToFirst()) {
                        // The row's columns become a WidgetState as the template DAO reads them.
                        template = WidgetTemplateDaoImpl.readTemplate(cursor)
                    }
                } finally {
                    // Closing the cursor and returning the statement to Room's pool happen even if
                    // reading the row throws.
                    cursor.close()
                    stmt.release()
                }
                widgetTemplate = template
            } else {
                val stickyMap = TemplateCache.stickyTemplates
                // A null or empty sticky map gives no template; otherwise the map is looked up by
                // the Long id, and a missing key also gives null.
                widgetTemplate = if (stickyMap.value != null && !(stickyMap.value as Map<*, *>).isEmpty()) {
                    (stickyMap.value as Map<*, *>)[templateId] as WidgetState?
                } else {
                    null
                }
            }
        } else if (templateId <= -2L) {
            // 负数模板：直接获取内置模板
            widgetTemplate = DefaultTemplates.byId(templateId)
        }

        val data = this.widgetData!!
        // The names cross over: the data's contentType goes into widgetType and its widgetType
        // goes into widgetStyle.
        this.widgetType = data.contentType
        this.widgetStyle = data.widgetType
        this.bgInfoList = data.bgInfos
        // 已创建的小组件（id > 0）标记为预设
        data.visible = data.timestamp > 0L

        // 创建渲染器
        refreshRenderer()
        // refreshRenderer sets null only when the type's factory creates nothing, and the editor
        // cannot run without a renderer.
        if (widgetRenderer == null) {
            finish()
            return
        }

        // 初始化编辑管理器
        setupEditManager()

        // 上报页面打开
        val widgetType = this.widgetType
        val widgetData = this.widgetData!!
        // An open event is sent as "Custom" when there is no content type, "Preset" for saved
        // widgets, and otherwise as the tracker's description of the data.
        val widgetInfo = if (widgetType == null) {
            "Custom"
        } else if (widgetData.visible) {
            "Preset"
        } else {
            WidgetEditTracker.describe(widgetData, false, false)
        }
        val analyticsParams = Bundle()
        analyticsParams.putString("widget_edit_page", widgetInfo)
        WidgetEditTracker.report(analyticsParams)

        // 设置标题
        toolbar = findViewById(R.id.toolbar)
        toolbar!!.setTitle(R.string.mw_widget_custom)
        // 显示返回按钮
        toolbar!!.setBackButtonVisible(true)
        // 配置 Toolbar 菜单按钮（金币入口 + 保存）
        val menuButtons = ArrayList<MWToolbar.MenuItem>(1)

        // Coins entry. updateCoinsView finds it by R.id.magic_coins_flag, and the count text
        // inside its layout by R.id.coins_count.
        val daldaLixButton = MWToolbar.MenuItem(
            3,
            R.id.magic_coins_flag,
            -1,
            -1,
            R.layout.mw_toolbar_coins_layout,
            androidx.activity.b_2(this, 22),
            true,
            -1
        )
        menuButtons.add(daldaLixButton)

        // 保存按钮
        val saveButton = MWToolbar.MenuItem(
            2,
            -1,
            -1,
            R.string.mw_save,
            -1,
            TaskRunnable(this, 0),
            true,
            -1
        )
        menuButtons.add(saveButton)

        toolbar!!.setMenu(menuButtons)
        // Needs the menu set on the line above, because it searches the toolbar's always-menu
        // container for the coins views.
        updateCoinsView()

        // 1. 上方：小组件预览
        previewView = findViewById(R.id.widget_preview)

        // 2. 下方：当前编辑的类型和样式子分类
        refreshSettingItems()
        settingsRecycler = findViewById(R.id.settings_recycler)
        val layoutManager = LinearLayoutManager(this)
        settingsRecycler!!.setLayoutManager(layoutManager)
        // 20 dp spacing between setting rows, converted to pixels for this screen.
        settingsRecycler!!.addItemDecoration(SpacingItemDecoration(DensityUtils.dp2px(this, 20.0f)))
        // The view cache is the adapter's source of views; finish calls destroyAll on it.
        val adapter = ViewCache(this)
        this.editAdapter = adapter
        adapter.listener = WidgetEditCallback(this)
        this.settingsAdapter = ElementAdapter(adapter, this.settingItems)
        settingsRecycler!!.setAdapter(this.settingsAdapter)

        // 图片/相框/Gif/天文类型默认选中指定样式
        val currentType = this.widgetType
        // These four types get no style tab in refreshSettingItems, so their one default style is
        // selected here.
        if (currentType == WidgetType.Image) {
            editManager!!.selectStyle(WidgetType.Image, WidgetStyle.Image_Default, null, false)
        } else if (currentType == WidgetType.PhotoFrame) {
            editManager!!.selectStyle(WidgetType.PhotoFrame, WidgetStyle.PhotoFrame_Default, null, false)
        } else if (currentType == WidgetType.Gif) {
            editManager!!.selectStyle(WidgetType.Gif, WidgetStyle.Gif_Default, null, false)
        } else if (currentType == WidgetType.Astronomy) {
            editManager!!.selectStyle(WidgetType.Astronomy, WidgetStyle.Astronomy_One, null, false)
        }

        previewView!!.post(androidx.appcompat.widget.m1_2(this, 19))

        // The VIP snapshot is taken before observing starts, so onResume can tell a later change
        // from this state.
        this.isVip = PayHelper.isVip()
        PayHelper.checkVipAndObserve(this, PayStateObserver(this, 1), false)

        // 注册广播接收器
        registerPresetReceiver()

        // Handed the intent last, once the renderer, views, list and receiver are all in place.
        editManager!!.handleIntent(this, intent)
    }

    /**
     * Decides how a save proceeds. With isAd true every payment check is skipped and saving starts
     * at once, and saveToDatabase then sets mode 2. Otherwise the order is: a direct save for a
     * paid style already recorded, then the pay page when a paid element is not covered, then the
     * rewarded unlock dialog for non-VIP users when that ad slot is on, then a plain save.
     */
    fun showSaveGuideOrPay(isAd: Boolean) {
        val noneEvent = AnalyticsEvent.NONE
        if (!isAd) {
            val data = widgetData!!
            // 只有付费样式且已有该样式的记录时，直接保存
            var styleOnly = false
            // True only when the paid style is the sole possible paid element: no paid background,
            // shortcut app, panel entry or text layer, and app info and photo frame either off or
            // already selected.
            if (!data.hasVipBg() && (!data.isAppInfoEnabled(this) || data.isSelectedPackageValid()) &&
                (!data.isPhotoFrameVip() || data.isPhotoFrameSelected()) && !data.hasVipApp(this) &&
                !data.hasVipPanelInfo() && !data.isTextLayerVip()
            ) {
                val dao = DBDataManager.getInstance(this).getActivityDao()
                val styleId = data.widgetType!!.styleId
                // A record for this style id in the activity DAO counts as the style already being
                // owned.
                val hasRecord = (dao as StyleRecordDaoImpl).findByContentId(styleId.toLong()).size > 0
                // Both a paid style and an existing record are needed; a free style or a style
                // with no record falls through to the checks below.
                styleOnly = data.isWidgetVip && hasRecord
            }

            if (styleOnly) {
                // Mode 4 with no pending event, so finishing fires nothing afterwards.
                saveMode = 4
                pendingAction = noneEvent
                saveWithRewardCheck(isAd)
                return
            }

            var needPay = true
            // Same test as above, except a paid style also passes when hasRecentConsume finds
            // coins spent on it in the last 7 days.
            if (!data.hasVipBg() && (!data.isAppInfoEnabled(this) || data.isSelectedPackageValid()) &&
                (!data.isWidgetVip || hasRecentConsume(PresetKeys.presetKey(data))) &&
                (!data.isPhotoFrameVip() || data.isPhotoFrameSelected()) && !data.hasVipApp(this) &&
                !data.hasVipPanelInfo() && !data.isTextLayerVip()
            ) {
                needPay = false
            } else if (PayHelper.isVip()) {
                needPay = false
            }

            if (needPay) {
                // Marks the save as waiting, so onPaymentResumed saves after a successful payment.
                pendingRenderer = widgetRenderer!!.self
                val bundle = Strings.toBundle("source", "wt_et")
                // Lists each paid part as a prefix plus a name, each followed by "~". For example,
                // a paid style with a paid text layer gives "style_<style name>~txtL<package>~",
                // and the last "~" is then removed.
                val buffer = StringBuffer()
                if (data.isAppInfoEnabled(this)) {
                    // The part uses the packageName field, run through PathUtils to drop the
                    // extension.
                    val fontName = PathUtils.getFileNameWithoutExtension(data.packageName)
                    buffer.append("font_")
                    buffer.append(fontName)
                    buffer.append("~")
                }
                if (data.isWidgetVip) {
                    buffer.append("style_")
                    buffer.append(data.widgetType!!.name)
                    buffer.append("~")
                }
                if (data.isPhotoFrameVip()) {
                    val frameName = PathUtils.getFileNameWithoutExtension(data.photoFrameId)
                    buffer.append("photoFrame_")
                    buffer.append(frameName)
                    buffer.append("~")
                }
                val hasShortcut = data.hasVipApp(this)
                var panelTitles = ""
                if (hasShortcut) {
                    buffer.append("shortcut_")
                    val extra = data.extra
                    val shortcutTitles: String
                    if (extra == null) {
                        shortcutTitles = ""
                    } else {
                        // Each of the four app slots counts only when present and VIP.
                        val firstVip = if (extra.getFirstAppInfo(this) == null) false else extra.getFirstAppInfo(this).isVip
                        val secondVip = if (extra.getSecondAppInfo(this) == null) false else extra.getSecondAppInfo(this).isVip
                        val thirdVip = if (extra.getThirdAppInfo(this) == null) false else extra.getThirdAppInfo(this).isVip
                        val fourVip = if (extra.getFourAppInfo(this) == null) false else extra.getFourAppInfo(this).isVip
                        val builder = StringBuilder()
                        // Titles of paid slots are joined with ";". For example, paid slots 1 and
                        // 3 titled A and C give "A;C;", then "A;C" after the trim.
                        if (firstVip) {
                            builder.append(extra.getFirstAppInfo(this).reportTitle)
                            builder.append(";")
                        }
                        if (secondVip) {
                            builder.append(extra.getSecondAppInfo(this).reportTitle)
                            builder.append(";")
                        }
                        if (thirdVip) {
                            builder.append(extra.getThirdAppInfo(this).reportTitle)
                            builder.append(";")
                        }
                        if (fourVip) {
                            builder.append(extra.getFourAppInfo(this).reportTitle)
                            builder.append(";")
                        }
                        // Removes the trailing separator, which is only present when at least one
                        // slot was paid.
                        if (builder.length > 0 && ';' == builder[builder.length - 1]) {
                            builder.deleteCharAt(builder.length - 1)
                        }
                        shortcutTitles = builder.toString()
                    }
                    // Without an extra the part is just "shortcut_", followed by the empty title
                    // list.
                    buffer.append(shortcutTitles)
                    buffer.append("~")
                }
                if (data.hasVipPanelInfo()) {
                    buffer.append("panel_")
                    val extra = data.extra
                    // The panel part uses the same slot rule as the shortcuts; without panel info
                    // it stays "panel_" with no titles.
                    if (extra != null && extra.panelWidgetInfo != null) {
                        val panelWidgetInfo: PanelWidgetInfo = data.extra!!.panelWidgetInfo
                        val firstVip = if (panelWidgetInfo.firstInfo == null) false else panelWidgetInfo.firstInfo!!.isVipInfo
                        val secondVip = if (panelWidgetInfo.secondInfo == null) false else panelWidgetInfo.secondInfo!!.isVipInfo
                        val thirdVip = if (panelWidgetInfo.thirdInfo == null) false else panelWidgetInfo.thirdInfo!!.isVipInfo
                        var fourVip = false
                        if (panelWidgetInfo.fourInfo != null) {
                            fourVip = panelWidgetInfo.fourInfo!!.isVipInfo
                        }
                        val builder = StringBuilder()
                        if (firstVip) {
                            builder.append(panelWidgetInfo.firstInfo!!.getReportTitle())
                            builder.append(";")
                        }
                        if (secondVip) {
                            builder.append(panelWidgetInfo.secondInfo!!.getReportTitle())
                            builder.append(";")
                        }
                        if (thirdVip) {
                            builder.append(panelWidgetInfo.thirdInfo!!.getReportTitle())
                            builder.append(";")
                        }
                        if (fourVip) {
                            builder.append(panelWidgetInfo.fourInfo!!.getReportTitle())
                            builder.append(";")
                        }
                        if (builder.length > 0 && ';' == builder[builder.length - 1]) {
                            builder.deleteCharAt(builder.length - 1)
                        }
                        panelTitles = builder.toString()
                    }
                    buffer.append(panelTitles)
                    buffer.append("~")
                }
                if (data.isTextLayerVip()) {
                    // The text-layer part has no "_" between the prefix and the package name.
                    buffer.append("txtL")
                    buffer.append(data.getTextLayerPackageName())
                    buffer.append("~")
                }
                // Drops the last "~" so the category ends with a part name.
                if (buffer.length > 0 && '~' == buffer[buffer.length - 1]) {
                    buffer.deleteCharAt(buffer.length - 1)
                }
                // The joined list is sent to the pay page under "category", next to source
                // "wt_et".
                bundle.putString("category", buffer.toString())
                PayHelper.startPayWithCallback(this, bundle, object : PayCallback {
                    // After paying, the coins cost drops to 0 for VIP, and onPaymentResumed runs
                    // the save that pendingRenderer marks as waiting.
                    override fun onPaySuccessful() {
                        val activity = this@WidgetEditActivity
                        activity.updateCoinsView()
                        activity.onPaymentResumed()
                    }

                    // Runs when the pay page closes without VIP. An unsubscribe incentive is shown
                    // when its ad slot is switched on and not paused; otherwise a coins hint is
                    // requested, but only until the "k_s_c_p_w" flag has been written.
                    override fun onVipPageFinished() {
                        if (PayHelper.isVip()) {
                            return
                        }
                        val placement = AdPlacement.UNSUB_INCENTIVE
                        val activity = this@WidgetEditActivity
                        if (AdModuleRegistry.isSwitchOn(activity, placement) && !AdModuleRegistry.isPaused(activity, placement)) {
                            EventBus.showUnsubIncentive(isAd)
                        } else if (!MagicWidgetPrefs.get(activity).getBoolean("k_s_c_p_w", false)) {
                            activity.showCoinsRemind = true
                        }
                    }
                })
                return
            }

            // Only non-VIP users whose material-incentive slot is on and not paused get the unlock
            // dialog; others fall through to a plain save.
            if (!PayHelper.isVip()) {
                val placement = AdPlacement.MATERIAL_INCENTIVE
                if (AdModuleRegistry.isSwitchOn(this, placement) && !AdModuleRegistry.isPaused(this, placement)) {
                    // Set here too, so a VIP purchase made from the dialog also resumes the save.
                    pendingRenderer = widgetRenderer!!.self
                    val unlockDialog = DialogViewModel(this)
                    // Both dialog buttons are given the same listener, which carries isAd on to
                    // the save.
                    val rewardClickListener = SaveAfterVideoClickListener(this, isAd)
                    unlockDialog.findViewById<ConstraintLayout>(R.id.btn_sub)
                        ?.setOnClickListener(ToolClickListener(9, unlockDialog, rewardClickListener))
                    unlockDialog.findViewById<ConstraintLayout>(R.id.btn_watch_video)
                        ?.setOnClickListener(DialogActionListener(6, unlockDialog, rewardClickListener))
                    unlockDialog.show()
                    return
                }
            }
        }

        // Reached on an ad save, or when nothing needs paying, or when no unlock dialog was shown.
        // Ad saves keep their mode because saveToDatabase sets 2.
        if (!isAd) {
            if (PayHelper.isVip()) {
                saveMode = 3
            } else {
                saveMode = 4
            }
        }
        pendingAction = noneEvent
        saveWithRewardCheck(isAd)
    }

    /**
     * Common last step before the write. It stamps the update time, fills an empty title from the
     * controller's default text, and then either defers by 300 ms through TaskExecutor when
     * WidgetPinHelper.checkEnabled is true, or saves and finishes at once with the toast and the
     * guide.
     */
    fun saveWithRewardCheck(isAd: Boolean) {
        val data = widgetData!!
        data.updateTime = Date()

        // An empty title takes the default content text, except for Muyu: when the default equals
        // the Muyu hint string, the title is saved as "" instead.
        if (TextUtils.isEmpty(data.title)) {
            data.title = editManager!!.defaultContentText(this)
            if (data.contentType == WidgetType.Muyu && getString(R.string.mw_widget_edit_muyu_text_hint) == data.title) {
                data.title = ""
            }
        }

        if (WidgetPinHelper.checkEnabled(this)) {
            TaskExecutor.postDelayed(ay(1, this, isAd), 300L)
        } else {
            saveToDatabase(isAd)
            finishWithResult(true, true)
        }
    }

    /**
     * Writes the edited data through the controller and tells local listeners. After an ad save it
     * also records a coins-consume entry for a paid style and opens the coins detail page.
     */
    fun saveToDatabase(isAd: Boolean) {
        if (isAd) {
            saveMode = 2
        }

        val data = widgetData!!
        var extra = data.extra
        // Widgets with no extra yet get a new one, so the save mode always has a place to go.
        if (extra == null) {
            extra = WidgetExtra()
        }
        // Stored before editManager.save, so the saved data carries this mode.
        extra.setSaveMode(SaveModes.toSaveMode(saveMode))
        data.extra = extra

        val pair2 = editManager!!.save(this)
        val savedData = pair2!!.first as WidgetData

        val intent = Intent("on_preset_saved")
        // Local "on_preset_saved" broadcast, sent after each save, ad or not.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

        if (isAd) {
            val records = ArrayList<ConsumeItem>()
            val consumeContent = PresetKeys.presetKey(data)

            // A paid style gets one record unless a consume for the same key already falls within
            // 7 days, so repeated ad saves do not add a record each time.
            if (data.isWidgetVip && !hasRecentConsume(consumeContent)) {
                records.add(ConsumeItem(consumeContent))
            }

            val presetId = data.timestamp
            val entities = ArrayList<ConsumeRecord>()
            for (record in records) {
                if (record != null) {
                    val entity = ConsumeRecord()
                    val coinsType = record.recordType
                    val content = record.content
                    // Count and description come from the record type's amount and key; the widget
                    // key is stored as data, and the preset's timestamp as source id.
                    entity.type = coinsType
                    entity.count = coinsType.amount
                    entity.text = coinsType.key
                    entity.data = content
                    entity.sourceId = presetId
                    entity.createDate = TimeUtils.now()
                    entities.add(entity)
                }
            }
            val daldaLixDao =
                DBDataManager.getInstance(this).getDaldaLixDao() as DaldaLixDao
            val database = daldaLixDao.__db
            database.assertNotSuspendingTransaction()
            // Every record is inserted in one transaction. If the insert throws,
            // setTransactionSuccessful is skipped, and endTransaction rolls back instead of
            // committing.
            database.beginTransaction()
            try {
                daldaLixDao.__insertionAdapterOfWidgetRecord.insert(entities)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            // Opened after every ad save, even when no record was added.
            DaldaLixDetailActivity.start(this, data.contentType?.name)
        }

        val widgetId = (pair2.second as WidgetData).timestamp
    }

    /**
     * Creates the controller only on the first call and installs the change callbacks. Every call,
     * including those made after the renderer is rebuilt, gives the controller the current
     * renderer and then reloads the template, in that order.
     */
    fun setupEditManager() {
        if (editManager == null) {
            val manager = DelegatingWidgetController(widgetRenderer!!, widgetData!!)
            editManager = manager
            manager.setChangeCallback(object : EditCallbacks() {
                // Data changes can change the coins cost, so the toolbar count is refreshed.
                override fun onWidgetDataChanged() {
                    this@WidgetEditActivity.updateCoinsView()
                }

                // Rebuilds renderer, receiver and both previews after a style change, and reports
                // a change when the presenter differs or the renderer says the old and new styles
                // can switch. Nothing runs when the screen is closing, there is no preview, or the
                // data has no style, and then false is returned.
                override fun refreshRendererAndPreview(): Boolean {
                    val activity = this@WidgetEditActivity
                    var changed = false
                    if (!activity.isFinishing && !activity.isDestroyed && activity.previewView != null &&
                        activity.widgetData!!.widgetType != null
                    ) {
                        // Taken before refreshRenderer replaces the renderer, so the comparison at
                        // the end sees the old values.
                        val oldType = activity.widgetRenderer?.createPresenter()
                        val oldStyle = activity.widgetRenderer?.sizeType
                        activity.refreshRenderer()
                        activity.setupEditManager()
                        // Unregistered and nulled first, because registerPresetReceiver returns
                        // early while a receiver is held.
                        val receiver = activity.bookmarkReceiver
                        if (receiver != null) {
                            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
                            activity.bookmarkReceiver = null
                        }
                        activity.registerPresetReceiver()
                        val renderer = activity.widgetRenderer
                        // PhotoFrameWidget and ImageFrameWidget are both aliases of ImageWidget,
                        // so this is one type check. Image renderers get the data's frame id, and
                        // every other renderer gets null.
                        if (renderer !is PhotoFrameWidget && renderer !is ImageFrameWidget) {
                            renderer!!.setFrameName(null)
                        } else {
                            renderer.setFrameName(activity.widgetData!!.photoFrameId)
                        }
                        // New views are built into the current containers and then put in place,
                        // replacing whatever the containers held.
                        activity.widget2x2View =
                            activity.editManager!!.createWidget2x2View(activity, activity.previewView!!.widget2x2Container)
                        val newWidget4x2View =
                            activity.editManager!!.createWidget4x2View(activity, activity.previewView!!.widget4x2Container)
                        activity.widget4x2View = newWidget4x2View
                        val preview = activity.previewView!!
                        val newWidget2x2View = activity.widget2x2View
                        preview.container4x2.removeAllViews()
                        if (newWidget4x2View != null) preview.container4x2.addView(newWidget4x2View)
                        preview.container2x2.removeAllViews()
                        if (newWidget2x2View != null) preview.container2x2.addView(newWidget2x2View)

                        // 两组引导步骤都存在时才显示引导
                        val guide = activity.editManager!!.guide
                        val firstSteps = guide?.firstSteps()?.first as Array<Int>?
                        val firstCount = firstSteps?.size ?: 0
                        var showGuide = false
                        if (firstCount != 0) {
                            val secondSteps = guide?.secondSteps()?.first as Array<Int>?
                            val secondCount = secondSteps?.size ?: 0
                            showGuide = secondCount != 0
                        }
                        if (showGuide) {
                            val prefs = MagicWidgetPrefs.get(activity)
                            val typeKey = activity.widgetRenderer!!.createPresenter().key
                            // The guide is skipped for a renderer type once its "k_is_shw_guide_"
                            // flag is true.
                            if (!prefs.getBoolean("k_is_shw_guide_" + typeKey, false)) {
                                activity.editManager!!.showGuide(
                                    activity.previewView!!.widget2x2Container, activity.widget2x2View,
                                    activity.previewView!!.widget4x2Container, activity.widget2x2View
                                )
                            }
                        }
                        if (oldType != activity.widgetRenderer!!.createPresenter() ||
                            activity.widgetRenderer!!.canSwitchType(oldStyle, activity.widgetData!!.widgetType)
                        ) {
                            changed = true
                        }
                    }
                    return changed
                }

                // Rebuilds the rows in place and redraws the list.
                override fun onRefreshSettingItems() {
                    val activity = this@WidgetEditActivity
                    activity.refreshSettingItems()
                    activity.settingsAdapter!!.notifyDataSetChanged()
                }
            })
        }
        // setRenderer has to come before loadTemplate, so the template is applied to the current
        // renderer.
        editManager!!.setRenderer(widgetRenderer)
        editManager!!.loadTemplate(this, widgetTemplate)
    }

    /**
     * Replaces widgetRenderer with a new one for the data's content type. The old renderer is
     * reset first, and any exception that reset throws is ignored.
     */
    fun refreshRenderer() {
        try {
            widgetRenderer?.resetDirty()
        } catch (ignored: Exception) {
        }
        val data = widgetData!!
        val factory = TemplateRegistry.getInstance().factoryFor(data.contentType)
        val renderer: BaseWidget?
        if (factory != null) {
            renderer = factory.create(data)
        } else {
            val placeholder = ImageWidget()
            placeholder.sizeType = WidgetStyle.Calendar_Christmas
            val empty = EmptyWidget()
            empty.inner = placeholder
            empty.sizeType = WidgetStyle.Calendar_Christmas
            renderer = empty
        }
        // The editor's previews take taps (a text layer shows selected and opens its text, a
        // release widget plays); resetDirty clears this when the editor lets the renderer go.
        renderer?.clickEnabled = true
        widgetRenderer = renderer
    }

    /**
     * Rebuilds settingItems in place and does not notify the adapter itself. Before the controller
     * exists, only the style tab can be added.
     */
    fun refreshSettingItems() {
        val items = settingItems
        items.clear()

        // 图片/相框/Gif/天文类型没有样式tab
        val widgetType = widgetType
        // A null content type is not one of the four, so it also gets the style tab.
        if (widgetType != WidgetType.Image &&
            widgetType != WidgetType.PhotoFrame &&
            widgetType != WidgetType.Gif &&
            widgetType != WidgetType.Astronomy
        ) {
            items.add(ViewType.VIEW_TYPE_STYLE)
        }

        val data = widgetData!!

        var widgetStyle = data.widgetType
        // A data object with no style is given rows as if it were Calendar_Christmas.
        if (widgetStyle == null) widgetStyle = WidgetStyle.Calendar_Christmas

        // Passes the style captured in onCreate and the data's current style; the controller
        // appends its rows after the optional style tab.
        editManager?.buildSettingItems(items, this.widgetStyle, widgetStyle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All results go to the controller, which started the child screens.
        editManager!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRestart() {
        super.onRestart()
        // Only rebuilds when a preview view was dropped while the screen, renderer and data still
        // exist.
        if ((widget2x2View != null && widget4x2View != null) || previewView == null || widgetRenderer == null || widgetData == null) return

        // Built with no container, then added by hand, 4x2 first.
        widget2x2View = editManager!!.createWidget2x2View(this, null)
        val newWidget4x2View = editManager!!.createWidget4x2View(this, null)
        widget4x2View = newWidget4x2View

        val previewView = previewView!!
        val newWidget2x2View = widget2x2View
        previewView.container4x2.removeAllViews()
        if (newWidget4x2View != null) previewView.container4x2.addView(newWidget4x2View)
        previewView.container2x2.removeAllViews()
        if (newWidget2x2View != null) previewView.container2x2.addView(newWidget2x2View)
    }

    override fun onResume() {
        super.onResume()
        // A VIP change while away, such as one bought on another screen, resumes a pending save
        // and tells the controller.
        if (PayHelper.isVip() != isVip) {
            isVip = PayHelper.isVip()
            onPaymentResumed()
        }
    }

    /**
     * Shows the coins hint bubble once per request, and only when the coins entry is visible. It
     * then marks the hint as shown, and the three EventBus handlers are registered again on every
     * focus change.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (showCoinsRemind) {
            // Cleared first so the bubble is requested only once, even when the entry is hidden
            // and nothing is shown.
            showCoinsRemind = false
            val alwaysMenu = toolbar!!.alwaysMenuContainer

            val coinsView: View? = alwaysMenu?.findViewById(R.id.magic_coins_flag)
            if (coinsView != null && coinsView.visibility == View.VISIBLE) {
                val popup = DaldaLixBubblePopup(this)
                val str = getString(R.string.mw_coins_consume_remind)
                popup.messageText.text = str
                val contentView: View = popup.contentView

                val popupWidth = popup.width
                // A WRAP_CONTENT popup size is measured unbounded, any other size exactly, so
                // measuredWidth is known before the offset is computed.
                val widthMode = if (popupWidth == ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
                val widthSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(popupWidth), widthMode)

                val popupHeight = popup.height
                val heightMode = if (popupHeight == ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
                contentView.measure(
                    widthSpec,
                    View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(popupHeight), heightMode)
                )
                val anchorWidth = coinsView.measuredWidth
                val arrowView = popup.triangle
                val layoutParams = arrowView.layoutParams
                val marginEnd = if (layoutParams is ViewGroup.MarginLayoutParams) androidx.core.view.MarginLayoutParamsCompat.getMarginEnd(layoutParams) else 0

                // 气泡右对齐到金币入口
                androidx.core.widget.PopupWindowCompat.showAsDropDown(
                    popup,
                    coinsView,
                    arrowView.measuredWidth / 2 + marginEnd - popup.contentView.measuredWidth - anchorWidth / 2,
                    0,
                    8388613
                )

                // Written after showing, so onVipPageFinished never asks for the bubble again.
                MagicWidgetPrefs.get(this).putBoolean("k_s_c_p_w", true)
            }
        }
        EventBus.register(AnalyticsEvent.DEFAULT, ImageWidgetPlaceholder(this, 1))
        EventBus.register(
            AnalyticsEvent.CANCEL_WATCH_THREE_VIDEO,
            EditSaveCallback(this)
        )
        EventBus.register(
            AnalyticsEvent.WATCH_VIDEO_SAVE_IMAGE_SUCCESS,
            q0.d_2(this, 1)
        )
    }

    override fun onBackPressed() {
        // Screens entered from a notification or a widget open MainActivity before the normal back
        // step.
        if (TextUtils.equals(
                "notification",
                fromSource
            ) || TextUtils.equals("from_widget", fromSource)
        ) {
            MainActivity.launch(this)
        }
        super.onBackPressed()
    }

    override fun finish() {
        // Releases the previews, the setting views, the renderer's state and the receiver. Any
        // exception stops the rest of the cleanup, but the preview fields are still nulled and the
        // activity still closes. When onCreate finishes before the preview exists, the first line
        // throws and is swallowed this way.
        try {
            previewView!!.removeAllViews()

            editAdapter!!.destroyAll()

            val renderer = widgetRenderer
            renderer?.resetDirty()
            val receiver = bookmarkReceiver
            if (receiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
                bookmarkReceiver = null
            }
        } catch (e: Exception) {
        } finally {
            widget2x2View = null
            widget4x2View = null
        }
        super.finish()
    }

    /**
     * 7 天内是否消耗过该样式的金币
     */
    fun hasRecentConsume(bookmarkId: String): Boolean {
        // Finds a coins record of type CONSUME_STYLE for this widget key, and answers whether its
        // create date is less than 7 days old.
        val coinsType = CoinsType.CONSUME_STYLE
        val dao = DBDataManager.getInstance(this).getDaldaLixDao() as DaldaLixDao
        val stmt = RoomSQLiteQuery.acquire(
            "SELECT `mw_magic_coins_record`.`id` AS `id`, `mw_magic_coins_record`.`coins_count` AS `coins_count`, `mw_magic_coins_record`.`coins_desc` AS `coins_desc`, `mw_magic_coins_record`.`coins_type` AS `coins_type`, `mw_magic_coins_record`.`preset_id` AS `preset_id`, `mw_magic_coins_record`.`consume_content` AS `consume_content`, `mw_magic_coins_record`.`create_day` AS `create_day`, `mw_magic_coins_record`.`create_date` AS `create_date` from mw_magic_coins_record WHERE  mw_magic_coins_record.coins_type=? AND mw_magic_coins_record.consume_content=?", 2
        )
        val typeStr = ActivityLauncher.actionToString(coinsType)
        stmt.bindString(1, typeStr)

        val bookmarkStr = bookmarkId.toString()
        if (bookmarkStr == null) {
            stmt.bindNull(2)
        } else {
            stmt.bindString(2, bookmarkStr)
        }

        val db = dao.__db
        db.assertNotSuspendingTransaction()
        val cursor = androidx.room.util.query(db, stmt, false, null)
        var entity: ConsumeRecord? = null
        try {
            val colId = androidx.room.util.getColumnIndexOrThrow(cursor, "id")
            val colCount = androidx.room.util.getColumnIndexOrThrow(cursor, "coins_count")
            val colDesc = androidx.room.util.getColumnIndexOrThrow(cursor, "coins_desc")
            val colType = androidx.room.util.getColumnIndexOrThrow(cursor, "coins_type")
            val colPresetId = androidx.room.util.getColumnIndexOrThrow(cursor, "preset_id")
            val colContent = androidx.room.util.getColumnIndexOrThrow(cursor, "consume_content")
            val colDay = androidx.room.util.getColumnIndexOrThrow(cursor, "create_day")
            val colDate = androidx.room.util.getColumnIndexOrThrow(cursor, "create_date")
            // Only the first matching row is read; no row means false.
            if (cursor.moveToFirst()) {
                val record = ConsumeRecord()
                record.timestamp = cursor.getLong(colId)
                record.count = cursor.getInt(colCount)
                record.text = cursor.getString(colDesc)
                val storedType = cursor.getString(colType)
                // An unknown or missing stored type becomes DEFAULT instead of throwing.
                var enumVal = CoinsType.DEFAULT
                if (storedType != null) {
                    try {
                        enumVal = CoinsType.valueOf(storedType)
                    } catch (e: Exception) {
                    }
                }
                record.type = enumVal
                record.sourceId = cursor.getLong(colPresetId)
                // A stored string fails the Long cast, so data keeps the string; a NULL column
                // also fails the cast and ends up as "".
                var tmp: Any? = cursor.getString(colContent)
                try {
                    tmp = tmp as Long
                } catch (ignored: Exception) {
                }
                record.data = tmp ?: ""
                record.dateString = cursor.getString(colDay)
                record.createDate = DateConverter.toDate(cursor.getLong(colDate))
                entity = record
            }
        } finally {
            cursor.close()
            stmt.release()
        }
        if (entity != null) {
            val createDate = entity.createDate
            if (createDate != null) {
                // 604800000 ms is 7 days, and the time left is cut to whole minutes. A record 3
                // days old leaves 5760 minutes, so true; one 30 s short of 7 days leaves 0, so
                // false.
                return (createDate.time + 604800000L - TimeUtils.now().time) / 60000 > 0L
            }
        }
        return false
    }

    fun registerPresetReceiver() {
        // Held receivers are kept, so this runs once until someone nulls the field.
        if (bookmarkReceiver != null) return

        // The receiver is stored even when the controller gives no filter, and then it is not
        // registered.
        val receiver = editManager!!.createReceiver()
        bookmarkReceiver = receiver
        val filter = editManager!!.receiverFilter()
        if (filter != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!, filter)
        }
    }

    /**
     * 更新金币视图显示
     */
    fun updateCoinsView() {
        val count = getCoinsCount()
        // Reported at most once per screen, the first time the cost is above 0.
        if (count > 0 && !coinsEntryReported) {
            coinsEntryReported = true
            SerialHelper.logEvent(
                Strings.toBundle(
                    "show_coins_consume_entry",
                    "show_coins_consume_entry"
                )
            )
        }
        // The coins entry is shown only while saving would cost coins.
        val shouldShow = count > 0
        val tb = toolbar!!
        val container = tb.alwaysMenuContainer
        if (container != null) {
            val coinsFlagView = container.findViewById<View?>(R.id.magic_coins_flag)
            if (coinsFlagView != null) {
                coinsFlagView.visibility = if (shouldShow) View.VISIBLE else View.GONE
                tb.post(androidx.activity.b_2(tb, 20))
            }
        }
        // 更新金币数量文本
        val countContainer = toolbar!!.alwaysMenuContainer
        if (countContainer != null) {
            val countView = countContainer.findViewById<View?>(R.id.coins_count)
            if (countView != null && countView is TextView) {
                countView.text = count.toString()
            }
        }
    }

    /**
     * 获取保存需消耗的金币数量
     */
    fun getCoinsCount(): Int {
        // VIP saves cost nothing.
        if (PayHelper.isVip()) return 0
        var count = 0
        val data = widgetData!!
        if (data.isWidgetVip) {
            if (!hasRecentConsume(PresetKeys.presetKey(data))) {
                // A paid style not paid for in the last 7 days costs 3; every other case costs 0.
                count = 3
            }
        }
        return count
    }

    fun onPaymentResumed() {
        // Only a save marked as waiting by showSaveGuideOrPay runs. It is cleared first, so it
        // runs once, with mode 3.
        if (pendingRenderer != null) {
            pendingRenderer = null
            saveMode = 3
            // Goes through the full check again; for a user who is now VIP no payment is asked
            // for.
            saveWidget(false)
        }
        // Runs on every VIP change, whether or not a save was waiting.
        editManager!!.onVipChanged()
    }

    fun saveWidget(isVipAd: Boolean) {
        try {
            // Collects the background image paths, and localFlg is true when any path other than
            // the two bundled asset backgrounds remains. Errors anywhere in this block only skip
            // the analytics.
            val list = ArrayList<Any?>(widgetData!!.bgInfos.orEmpty().map { it.imgPath })
            list.remove("file:///android_asset/bg/transparent.png")
            list.remove("file:///android_asset/bg/default.png")

            val t0 = widgetType
            val data = widgetData!!

            val font = data.packageName
            val localFlg = !list.isEmpty()

            val params = Bundle()
            val infoString = WidgetEditTracker.describeSave(data, font, localFlg)

            params.putString("save_edit_widget_" + WidgetEditTracker.eventName(t0, data, true), infoString)
            WidgetEditTracker.report(params)

            if (TextUtils.equals(fromSource, "notification")) {
                val data2 = widgetData!!
                val font2 = data2.packageName
                val localFlg2 = !list.isEmpty()
                val params2 = Bundle()
                params2.putString(
                    "click_save_edit_widget_from_Notification",
                    WidgetEditTracker.describeSave(data2, font2, localFlg2)
                )
                WidgetEditTracker.report(params2)
            }
        } catch (ignored: Exception) {
        }

        val data = widgetData!!
        // Data with no content type or style is never saved.
        if (data.contentType == null) return
        if (data.widgetType == null) return

        val editManager = editManager
        if (editManager != null) {
            // The controller may check first and then go on through the listener; without a
            // controller the payment decision runs at once.
            editManager.checkBeforeSave(this, data, EditToggleListener(this, isVipAd))
        } else {
            showSaveGuideOrPay(isVipAd)
        }
    }

    fun saveAndNotify(size: WidgetSize, showVipHint: Boolean) {
        // The data is written before the pin request, so it is saved even if pinning is refused.
        saveToDatabase(showVipHint)

        // A pin request started means no toast. A refused one means the save toast, and in both
        // cases no usage guide.
        if (WidgetPinHelper.requestPinWidget(this, widgetData, size, WidgetPinHelper.getProviderClass(size))) {
            finishWithResult(false, false)
        } else {
            finishWithResult(true, false)
        }
    }

    fun finishWithResult(initExtra: Boolean, finishMode: Boolean) {
        val dialog: Dialog? = currentDialog
        // Dismissed before finishing so the dialog does not outlive the screen.
        if (dialog != null && dialog.isShowing) currentDialog!!.dismiss()

        finish()
        if (initExtra) Toast.makeText(
            this,
            R.string.mw_save_to_preset_success,
            Toast.LENGTH_SHORT
        ).show()

        // With the guide shown, a waiting non-VIP event fires when the guide closes; otherwise it
        // fires now.
        if (finishMode) {
            UseWidgetGuideDialogActivity.show(this, object : UseWidgetGuideDialogActivity.OnDismissListener {
                override fun onDismiss() {
                    val activity = this@WidgetEditActivity
                    if (activity.pendingAction != AnalyticsEvent.NONE && !PayHelper.isVip()) {
                        EventBus.trigger(activity.pendingAction)
                    }
                }
            })
        } else if (pendingAction != AnalyticsEvent.NONE && !PayHelper.isVip()) {
            EventBus.trigger(pendingAction)
        }

        val widgetData = widgetData!!
        val eventType = WidgetEditTracker.eventName(widgetType, widgetData, true)
        val bundle = Bundle()

        val type = widgetData.contentType
        // Photo frame and Image saves add the frame and text-layer names, "none" when empty.
        // LoverAvatar, SCHEDULE and every type outside Gif, Timer, Calendar, Text, Combination and
        // Clock add "~Style[<style name>]". For example, a photo frame with no frame or layer
        // gives "<description>~pf_none~txt_none".
        val metaInfo = if (type != WidgetType.PhotoFrame && type != WidgetType.Image) {
            if (type == WidgetType.LoverAvatar) {
                val style = widgetData.widgetType!!.name
                WidgetEditTracker.describe(widgetData, true, true) + "~Style[" + style + "]"
            } else if (type == WidgetType.Gif) {
                WidgetEditTracker.describe(widgetData, true, true)
            } else if (type == WidgetType.SCHEDULE) {
                val style = widgetData.widgetType!!.name
                WidgetEditTracker.describe(widgetData, true, true) + "~Style[" + style + "]"
            } else if (type != WidgetType.Timer &&
                type != WidgetType.Calendar &&
                type != WidgetType.Text &&
                type != WidgetType.Combination &&
                type != WidgetType.Clock
            ) {
                val style = widgetData.widgetType!!.name
                WidgetEditTracker.describe(widgetData, true, true) + "~Style[" + style + "]"
            } else {
                WidgetEditTracker.describe(widgetData, true, true)
            }
        } else {
            val frameKey = if (TextUtils.isEmpty(widgetData.photoFrameId)) "none" else widgetData.photoFrameId
            val txt = if (!TextUtils.isEmpty(widgetData.getTextLayerPackageName())) widgetData.getTextLayerPackageName() else "none"
            WidgetEditTracker.describe(widgetData, true, true) + "~pf_" + frameKey + "~txt_" + txt
        }

        bundle.putString("save_edit_widget_$eventType", metaInfo)
        WidgetEditTracker.report(bundle)
    }

    /**
     * The change callback an editor is given (setChangeCallback); editors cast their listener to
     * it. Its third step, a content type change, rebuilds the settings list.
     */
    abstract class EditCallbacks : EditCallback {
        /**
         * Implemented in setupEditManager, where it refills settingItems and redraws the list.
         */
        abstract fun onRefreshSettingItems()

        override fun onWidgetTypeChanged() = onRefreshSettingItems()
    }
}
