/*
 * Creates MoodWidget instances from either of two saved data shapes and chooses the template for
 * new mood widgets. Both builders start from a new MoodWidget, whose init already picks a random
 * preview mood. They then copy the template, text color, typeface name and backgrounds from the
 * data onto it. Only buildRenderer copies the shadow and timestamp. buildRendererFromData accepts
 * null and returns the widget with its defaults.
 */
package app.widget.mood

import android.text.TextUtils
import app.model.WidgetData
import app.model.WidgetState
import app.model2.WidgetRenderer
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.db.entity.BgInfo
import java.util.Random

/**
 * 心情小组件
 **/
class MoodWidgetFactory : WidgetRenderer() {
    /**
     * 随机类
     */

    private val random = Random()

    /**
     * 小组件模板类型
     */

    private val moodTypes = arrayOf(
        WidgetStyle.Mood_One
    )

    @Suppress("MemberVisibilityCanBePrivate")
    override fun buildRendererFromData(data: WidgetState?): BaseWidget {
        val widget = MoodWidget()
        if (data != null) {
            widget.sizeType = data.template
            widget.setTextColorAll(data.fontColor)
            widget.setTypefaceByName(data.fontName)
            val bgs = if (
                TextUtils.isEmpty(data.bgImage)
                || data.bgImage?.startsWith("file:///android_asset/bg/default.png") == true
            ) {
                arrayListOf(
                    BgInfo.createColorBg(data.bgColor)
                )
            } else {
                arrayListOf(
                    BgInfo.createImageBg(data.bgImage)
                )
            }
            widget.setBgs(bgs)
        }
        return widget
    }

    /**
     * Copies fields as they are named: widgetType into sizeType, style into the text color, and
     * packageName into the typeface name.
     */
    override fun buildRenderer(data: WidgetData): BaseWidget {
        val widget = MoodWidget()
        widget.sizeType = data.widgetType
        widget.timestamp = data.timestamp
        widget.setTextColorAll(data.style)
        widget.setTypefaceByName(data.packageName)
        widget.shadow = data.shadow
        widget.setBgs(data.bgInfos)
        return widget
    }

    /**
     * moodTypes has a single entry, so this always returns Mood_One.
     */
    override fun getWidgetStyle(): WidgetStyle
        {
            return moodTypes[random.nextInt(moodTypes.size)]
        }

    override fun getWidgetType(): WidgetType
        = WidgetType.Mood
}
