/*
 * Holds the whole state of one widget (style, content type, backgrounds, font packages, dates,
 * flags, photo frame and extra data) and moves it between components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must always
 * be changed together. Nullable values travel as -1 markers and lists travel as a size followed by
 * the data. A size of zero leaves the field at its initializer default. The VIP checks combine
 * these fields with lookups in FontManager, PhotoFrameRepository and WidgetExtra, and
 * useSecondaryDate decides which date slot expiryDate and setExpiryDate use.
 */
package app.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.date.DateEntity
import app.font.FontManager
import app.json.MapJson
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.util2.StackTraceTrimmer
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.module.panel.PanelWidgetInfo
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository
import gradient.GradientSpec
import gradient.PaletteRegistry
import androidx.collection.ArrayMap as b_2
import widget3.WidgetHelper
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 小部件的数据模型，包含了小部件所有数据
 */
class WidgetData : Parcelable {
    /**
     * 小部件id
     */
    @JvmField var widgetId: Long = -1

    /**
     * 时间戳
     */
    @JvmField var timestamp: Long = 0

    /**
     * 部件类型
     */
    @JvmField var widgetType: WidgetStyle? = null
    /** The layout (style) under the time editors' name (= widgetType). */
    val layoutType: WidgetStyle?
        get() = widgetType

    /**
     * 部件内容
     */
    @JvmField var contentType: WidgetType? = null
    /**
     * Starts as a one-item list holding the default asset image. An empty or null list is
     * parcelled as size 0, and after reading it comes back as this default.
     */
    @JvmField var bgInfos: List<@JvmSuppressWildcards BgInfo>? = Collections.singletonList(BgInfo.createImageBg("file:///android_asset/bg/default.png"))
    /** The backgrounds under the editors' name (= bgInfos; none reads as an empty list). */
    var bgList: List<BgInfo>
        get() = bgInfos ?: emptyList()
        set(value) { bgInfos = value }

    /**
     * Defaults to the single default GIF asset. An empty or null list comes back as this default
     * after a parcel round trip.
     */
    @JvmField var gifPaths: List<String>? = Collections.singletonList("file:///android_asset/bg/gif_default.gif")
    /**
     * Has the same default as gifPaths and the same size-0 parcel rule.
     */
    @JvmField var bgPaths: List<String>? = Collections.singletonList("file:///android_asset/bg/gif_default.gif")
    /**
     * Maps a path to a list of indices. getBgPathMap fills it lazily. In a parcel it travels as a
     * count followed by a JSON string.
     */
    @JvmField var bgPathMap: MutableMap<String, List<Int>>? = b_2()


    /**
     * 布局类型
     */
    @JvmField var layoutId = -1

    /**
     * 更多信息
     */
    @JvmField var extra: WidgetExtra? = WidgetExtra()

    /**
     * Parcelled by its type value and rebuilt through PaletteRegistry.getById, so a restored style
     * is the registry's instance.
     */
    @JvmField var style = GradientSpec.WHITE
    /**
     * Stays null unless set. The parcel carries it only when it is not the ShadowLayer.NONE
     * instance.
     */
    @JvmField var shadow: ShadowLayer? = null

    /**
     * Compared with selectedPackage in isSelectedPackageValid. isAppInfoEnabled also uses it as
     * the font path for FontManager.
     */
    @JvmField var packageName: String? = ""

    /**
     * 存储用户所选的字体包名称
     */
    @JvmField var selectedPackage: String? = ""

    /**
     * 是否使用次日期
     * = true 使用次日期
     * = false 使用主日期
     */
    @JvmField var useSecondaryDate: Boolean = true

    /**
     * 主日期
     */
    @JvmField var primaryDate: DateEntity? = DateEntity.createNow()

    /**
     * 子日期
     */
    @JvmField var secondaryDate: DateEntity? = DateEntity.createNow()

    /**
     * 日期单位
     */
    @JvmField var timeUnit: TimeUnit? = TimeUnit.DAYS
    /**
     * repeatCount and refreshDays are only stored and parcelled in this class.
     */
    @JvmField var repeatCount = 1
    @JvmField var refreshDays = 3
    /**
     * A bit mask tested by hasFlag.
     */
    @JvmField var flagMask: Int = 15
    @JvmField var finished: Boolean = false

    /**
     * A null createTime or updateTime is written as -1 and reads back as the time of reading, not
     * as null.
     */
    @JvmField var createTime: Date? = Date()

    @JvmField var updateTime: Date? = Date()

    /** updateTime, the epoch when unset. */
    val updateDate: Date
        get() = updateTime ?: Date(0)
    /**
     * Parcelled as an int, 1 for true, so any other value reads back as false.
     */
    @JvmField var visible: Boolean = false

    @JvmField var photoFrameId: String? = null
    @JvmField var photoFrameName: String? = null
    /**
     * Stays null unless the parcel holds a non-empty list.
     */
    @JvmField var photoFramePackages: List<@JvmSuppressWildcards PhotoFramePackage>? = null
    @JvmField var title: String? = null

    constructor()

    /**
     * Reads in the exact order of writeToParcel. Property initializers run before this body, so
     * every field the parcel skips keeps its default.
     */
    constructor(parcel: Parcel) {
        timestamp = parcel.readLong()
        widgetId = parcel.readLong()
        val type = parcel.readInt()
        // -1 marks a null type. Any other value is an id, not an ordinal, and is resolved through
        // StackTraceTrimmer.fromValue.
        widgetType = if (type == -1) null else StackTraceTrimmer.fromValue(type)
        title = parcel.readString()
        val style = parcel.readInt()
        this.style = PaletteRegistry.getInstance().getById(style)
        packageName = parcel.readString()
        selectedPackage = parcel.readString()
        useSecondaryDate = parcel.readByte().toInt() != 0
        flagMask = parcel.readInt()
        finished = parcel.readByte().toInt() != 0
        val contentType = parcel.readInt()
        this.contentType = if (contentType == -1) null else WidgetType.values()[contentType]
        val timeUnit = parcel.readInt()
        // A -1 marker reads back as SECONDS, not as null and not as the DAYS default.
        this.timeUnit = if (timeUnit == -1) TimeUnit.SECONDS else TimeUnit.values()[timeUnit]
        val primaryDate = parcel.readLong()
        // -1 is written both for a null date and for a "now" date. Either way it reads back as
        // createNow(), so a now-date stays live instead of being frozen at write time.
        this.primaryDate = if (primaryDate == -1L) DateEntity.createNow() else DateEntity(Date(primaryDate))
        val secondaryDate = parcel.readLong()
        this.secondaryDate = if (secondaryDate == -1L) DateEntity.createNow() else DateEntity(Date(secondaryDate))
        val createTime = parcel.readLong()
        this.createTime = if (createTime == -1L) Date() else Date(createTime)
        val updateTime = parcel.readLong()
        this.updateTime = if (updateTime == -1L) Date() else Date(updateTime)
        //bgInfo 代表着 整个小部件的背景图列表，
        var size = parcel.readInt()
        // If size is 0, bgInfos keeps the default one-image list rather than becoming empty.
        if (size > 0) {
            //这个代表 列表
            bgInfos = ArrayList(size)
            parcel.readList(bgInfos!!, BgInfo::class.java.classLoader)
        }
        layoutId = parcel.readInt()
        repeatCount = parcel.readInt()
        refreshDays = parcel.readInt()
        extra = parcel.readParcelable(WidgetExtra::class.java.classLoader)
        photoFrameId = parcel.readString()
        photoFrameName = parcel.readString()

        size = parcel.readInt()
        if (size > 0) {
            photoFramePackages = ArrayList()
            parcel.readList(photoFramePackages!!, PhotoFramePackage::class.java.classLoader)
        }

        size = parcel.readInt()
        if (size > 0) {
            shadow = parcel.readParcelable(ShadowLayer::class.java.classLoader)
        }
        size = parcel.readInt()
        if (size > 0) {
            gifPaths = ArrayList<String>(size)
            parcel.readStringList(gifPaths!!)
        }
        size = parcel.readInt()
        if (size > 0) {
            bgPaths = ArrayList<String>(size)
            parcel.readStringList(bgPaths!!)
        }
        size = parcel.readInt()
        if (size > 0) {
            // If the JSON cannot be parsed, the error is only printed and bgPathMap keeps its
            // empty default map.
            val json = parcel.readString()
            try {
                this.bgPathMap = MapJson.parseMap(json)
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }
        visible = parcel.readInt() == 1
    }

    /**
     * 获取当前使用的日期，日期为空时取当年12月31日
     */
    val expiryDate: Date
        get() = if (useSecondaryDate) {
            // Falls back when the chosen entity is null or resolves to null. The current date and
            // time are moved to 31 December of this year, and the current time of day is kept.
            secondaryDate?.resolveDate(null) ?: Calendar.getInstance().apply {
                set(Calendar.MONTH, Calendar.DECEMBER)
                set(Calendar.DAY_OF_MONTH, 31)
            }.time
        } else {
            primaryDate?.resolveDate(null) ?: Calendar.getInstance().apply {
                set(Calendar.MONTH, Calendar.DECEMBER)
                set(Calendar.DAY_OF_MONTH, 31)
            }.time
        }

    /**
     * 获取当前小部件的显示顺序，如果为空，则添加默认
     */
    fun getBgPathMap(): Map<String, List<Int>> {
        // Creates the map if it is missing and stores it back in the field, so later calls and
        // writeToParcel see the same instance.
        var tmp = bgPathMap
        if (tmp == null) {
            tmp = b_2()
            bgPathMap = tmp
        }
        //如果为空，则添加默认
        if (tmp.isEmpty()) {
            // Adds the default GIF path with the shared DEFAULT_INDICES list. The field itself
            // changes, so the next parcel carries this entry.
            tmp.put("file:///android_asset/bg/gif_default.gif", DEFAULT_INDICES)
        }
        return tmp
    }

    fun getTextLayerPackageName(): String? {
        // Only Image and PhotoFrame widgets report a text layer. Every other case, including a
        // missing extra or text layer, returns an empty string.
        if (contentType == WidgetType.Image || contentType == WidgetType.PhotoFrame) {
            return if (extra != null && extra!!.textLayerPackage != null) {
                extra!!.textLayerPackage.name
            } else {
                ""
            }
        }
        return ""
    }

    fun isSelectedPackageValid(): Boolean {
        if (!WidgetHelper.isSupportedWidgetType(contentType)) return false
        // True only for a supported type whose selectedPackage is non-empty and equal to
        // packageName. Two null or two empty values do not count.
        return !TextUtils.isEmpty(selectedPackage) && TextUtils.equals(packageName, selectedPackage)
    }

    fun isPhotoFrameSelected(): Boolean {
        if (contentType == WidgetType.PhotoFrame || contentType === WidgetType.Image) {
            // Requires a non-empty photoFrameName that equals photoFrameId.
            return !TextUtils.isEmpty(photoFrameName) && TextUtils.equals(photoFrameId, photoFrameName)
        }
        return false
    }

    /**
     * 此小部件是否有VIP应用
     */
    fun hasVipApp(context: Context?): Boolean {
        if (extra == null) return false
        // Each of the four app slots counts as VIP only if its info exists and is flagged VIP. The
        // widget is VIP if any slot is.
        val isVip1 = extra!!.getFirstAppInfo(context) != null && extra!!.getFirstAppInfo(context)!!.isVip
        val isVip2 = extra!!.getSecondAppInfo(context) != null && extra!!.getSecondAppInfo(context)!!.isVip
        val isVip3 = extra!!.getThirdAppInfo(context) != null && extra!!.getThirdAppInfo(context)!!.isVip
        val isVip4 = extra!!.getFourAppInfo(context) != null && extra!!.getFourAppInfo(context)!!.isVip
        return isVip1 || isVip2 || isVip3 || isVip4
    }

    /**
     * 此小部件是否有VIP背景
     */
    fun hasVipBg(): Boolean {
        if (bgInfos.isNullOrEmpty()) return false
        for (bgInfo in bgInfos!!) {
            // A VIP background stops counting once its incentive video has been finished.
            if (bgInfo != null && bgInfo.isVipBg && !bgInfo.isFinishIncentiveVideo) return true
        }
        return false
    }

    /**
     * 所选字体是否为VIP
     */
    fun isAppInfoEnabled(context: Context?): Boolean {
        if (!WidgetHelper.isSupportedWidgetType(contentType)) return false
        if (TextUtils.isEmpty(packageName)) return false
        // After the type and package checks pass, context must be non-null or the !! throws. A
        // font path that FontManager cannot find gives false.
        val font = FontManager.findFontByPath(context!!, packageName!!) ?: return false
        return font.isVipFont
    }

    /**
     * 是否文本图层为VIP
     */
    fun isTextLayerVip(): Boolean {
        if (contentType === WidgetType.Image || contentType === WidgetType.PhotoFrame) {
            return if (extra != null && extra!!.textLayerPackage != null) {
                // Has the same Image/PhotoFrame gate as getTextLayerPackageName, but returns the
                // text layer's VIP flag.
                extra!!.textLayerPackage.isVip
            } else {
                false
            }
        }
        return false
    }


    /**
     * 是否面板为VIP
     */
    fun hasVipPanelInfo(): Boolean {
        if (extra != null && extra!!.panelWidgetInfo != null) {
            val panelWidgetInfo = extra!!.panelWidgetInfo
            // Each of the four panel slots counts only if present and flagged. Any one VIP slot
            // makes the panel VIP.
            val firstVip = panelWidgetInfo!!.firstInfo != null && panelWidgetInfo.firstInfo!!.isVipInfo
            val secondVip = panelWidgetInfo.secondInfo != null && panelWidgetInfo.secondInfo!!.isVipInfo
            val thirdVip = panelWidgetInfo.thirdInfo != null && panelWidgetInfo.thirdInfo!!.isVipInfo
            val fourVip = panelWidgetInfo.fourInfo != null && panelWidgetInfo.fourInfo!!.isVipInfo
            return firstVip || secondVip || thirdVip || fourVip
        }
        return false
    }

    /**
     * 相框是否为VIP
     */
    fun isPhotoFrameVip(): Boolean {
        if (contentType === WidgetType.PhotoFrame || contentType === WidgetType.Image) {
            if (TextUtils.isEmpty(photoFrameId)) {
                return false
            }
            // The VIP state comes from the repository package with this id. An unknown id gives
            // false.
            val photoFramePackage = PhotoFrameRepository.getInstance().getPackageById(photoFrameId!!)
            return if (photoFramePackage == null) {
                false
            } else {
                photoFramePackage.photoFramePackageVip
            }
        }
        return false
    }

    /**
     * 是否小部件为VIP
     */
    val isWidgetVip: Boolean
        get() = if (widgetType == null) false else widgetType!!.vip

    fun hasFlag(flag: Int): Boolean {
        // True if any bit of flag is set in flagMask. For example, with flagMask 15, flag 4 gives
        // 15 and 4 = 4, so true, while flag 16 gives 0, so false.
        return (this.flagMask and flag) != 0
    }

    /**
     * Writes to the same slot that expiryDate reads, so a set followed by a get gives back the
     * date as DateEntity resolves it.
     */
    fun setExpiryDate(date: Date) {
        if (useSecondaryDate) {
            secondaryDate = DateEntity(date)
        } else {
            primaryDate = DateEntity(date)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is the wire format read by the Parcel constructor. Adding, removing or
     * reordering a write needs the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timestamp)
        dest.writeLong(widgetId)
        dest.writeInt(if (widgetType == null) -1 else widgetType!!.id)
        dest.writeString(title)
        dest.writeInt(style.type)
        dest.writeString(packageName)
        dest.writeString(selectedPackage)
        dest.writeByte((if (useSecondaryDate) 1 else 0).toByte())
        dest.writeInt(flagMask)
        dest.writeByte((if (finished) 1 else 0).toByte())
        // contentType and timeUnit are written as enum ordinals, so reordering either enum changes
        // what these numbers read back as.
        dest.writeInt(if (contentType == null) -1 else contentType!!.ordinal)
        dest.writeInt(if (timeUnit == null) -1 else timeUnit!!.ordinal)
        dest.writeLong(if (primaryDate == null || primaryDate!!.isNow) -1 else primaryDate!!.resolveDate(null).time)
        dest.writeLong(if (secondaryDate == null || secondaryDate!!.isNow) -1 else secondaryDate!!.resolveDate(null).time)
        dest.writeLong(if (createTime == null) -1 else createTime!!.time)
        dest.writeLong(if (updateTime == null) -1 else updateTime!!.time)
        //bgInfo 代表着 整个小部件的背景图列表，
        if (bgInfos.isNullOrEmpty()) {
            dest.writeInt(0)
        } else {
            //这个代表 列表
            dest.writeInt(bgInfos!!.size)
            dest.writeList(bgInfos)
        }
        dest.writeInt(layoutId)
        dest.writeInt(repeatCount)
        dest.writeInt(refreshDays)
        dest.writeParcelable(extra, flags)
        dest.writeString(photoFrameId)
        dest.writeString(photoFrameName)
        if (photoFramePackages.isNullOrEmpty()) {
            dest.writeInt(0)
        } else {
            dest.writeInt(photoFramePackages!!.size)
            dest.writeList(photoFramePackages)
        }
        // A null shadow is not NONE, so it is written with marker 1 followed by a null parcelable.
        if (shadow !== ShadowLayer.NONE) {
            dest.writeInt(1)
            dest.writeParcelable(shadow, flags)
        } else {
            dest.writeInt(0)
        }
        if (gifPaths.isNullOrEmpty()) {
            dest.writeInt(0)
        } else {
            dest.writeInt(gifPaths!!.size)
            dest.writeStringList(gifPaths)
        }
        if (bgPaths.isNullOrEmpty()) {
            dest.writeInt(0)
        } else {
            dest.writeInt(bgPaths!!.size)
            dest.writeStringList(bgPaths)
        }
        if (bgPathMap.isNullOrEmpty()) {
            dest.writeInt(0)
        } else {
            dest.writeInt(bgPathMap!!.size)
            try {
                // The size written above is only a marker for the reader, which reads the map back
                // from this single JSON string.
                val json: String = MapJson.toJson(bgPathMap)
                dest.writeString(json)
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }
        dest.writeInt(if (visible) 1 else 0)
    }


    companion object {
        @JvmField
        val DEFAULT_INDICES: List<Int> = Arrays.asList(0, 1, 2)

        /**
         * Android finds this by name to rebuild instances through the Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetData> = object : Parcelable.Creator<WidgetData> {
            override fun createFromParcel(parcel: Parcel): WidgetData {
                return WidgetData(parcel)
            }

            override fun newArray(size: Int): Array<WidgetData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
