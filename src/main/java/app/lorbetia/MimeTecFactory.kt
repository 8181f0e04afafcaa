/*
 * Builds MimeTec widgets in two ways. buildRenderer copies saved WidgetData fields (size, style,
 * font name, timestamp, backgrounds and frame packages) onto a new MimeTecWidgetData.
 * buildRendererFromData fills the same setters from a WidgetState and gives the widget a single
 * image background. getWidgetStyle draws one of four Daily_Word styles.
 */
package app.lorbetia

import app.model.WidgetData
import app.model.WidgetState
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.model2.BaseWidget
import com.telnerex.magicwidgets.db.entity.BgInfo
import java.util.Collections
import java.util.Random

/**
 * Builds MimeTec widgets either from saved WidgetData or from a WidgetState.
 */
class MimeTecFactory : WidgetRenderer() {
    val styles =
        arrayOf(WidgetStyle.Daily_Word_1, WidgetStyle.Daily_Word_2, WidgetStyle.Daily_Word_3, WidgetStyle.Daily_Word_4)
    val random = Random()
    override fun buildRenderer(data: WidgetData): BaseWidget {
        val widget = MimeTecWidgetData()
        widget.sizeType = data.widgetType
        widget.setTextColorAll(data.style)
        widget.setTypefaceByName(data.packageName)
        widget.updateDateText(data.title)
        widget.timestamp = data.timestamp
        widget.setBgs(data.bgInfos)
        widget.setFramePackages(data.photoFramePackages)
        return widget
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.MimeTec
    }

    override fun getWidgetStyle(): WidgetStyle {
        // nextInt(styles.size) gives an index from 0 to 3, so separate calls can return different
        // styles.
        return styles[random.nextInt(styles.size)]
    }

    override fun buildRendererFromData(from: WidgetState): BaseWidget {
        val widget = MimeTecWidgetData()
        widget.sizeType = from.template
        widget.setTextColorAll(from.category)
        widget.setTypefaceByName(from.fontName)
        widget.updateDateText(from.key)
        // The state's image path becomes the only background, wrapped in an immutable one-element
        // list.
        widget.setBgs(Collections.singletonList(BgInfo.createImageBg(from.imagePath)))
        return widget
    }
}
