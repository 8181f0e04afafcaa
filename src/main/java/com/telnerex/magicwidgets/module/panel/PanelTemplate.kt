/*
 * Builds panel widgets for the widget framework and fills in panel-specific state. A server
 * template becomes a WidgetState through convertTemplate. toRenderData turns a WidgetState into
 * WidgetData. Either one is turned into a PanelWidget by buildRenderer or buildRendererFromData.
 * Panel_Three has four panel slots and the other styles have three. Any path that finds no stored
 * PanelWidgetInfo fills one with random entries.
 */
package com.telnerex.magicwidgets.module.panel

import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.panel2.PanelWidget
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import gradient.GradientSpec
import gradient.PaletteRegistry
import java.util.Random

class PanelTemplate : WidgetRenderer() {
    /**
     * Shared by every call to getWidgetStyle on this renderer.
     */
    protected val random: Random = Random()

    private val panelTypes = arrayOf(
        WidgetStyle.Panel_One,
        WidgetStyle.Panel_Two,
        WidgetStyle.Panel_Three,
        WidgetStyle.Panel_Four,
        WidgetStyle.Panel_Five,
    )

    override fun getWidgetType(): WidgetType
        = WidgetType.Panel
    /**
     * Picks one of the five panel styles at random on every call, so repeated calls can return
     * different styles.
     */
    override fun getWidgetStyle(): WidgetStyle
        = panelTypes.get(random.nextInt(panelTypes.size))

    override fun supportsBgImage(style: WidgetStyle?): Boolean {
        return false
    }


    override fun convertTemplate(from: TemplatesResponse.Template): WidgetState? {
        val to = super.convertTemplate(from)?:return null
        // Falls back to a fixed palette entry when the template has no background colour.
        to.bgColor = from.bgColor?: PaletteRegistry.getInstance().getById(35)
        val category = to.template
        var fontColor = GradientSpec.BLACK
        // Panel_Three always uses black text and ignores the template's font colour. The chosen
        // colour is stored in category, which buildRendererFromData later passes to
        // setTextColorAll.
        if (category != WidgetStyle.Panel_Three) {
            fontColor = from.fontColor?: GradientSpec.BLACK
        }
        to.category = fontColor
        var extra = to.extra
        if (extra == null) {
            extra = WidgetExtra()
            to.extra = extra
        }
        // Existing panel info is kept. Only a missing one gets random entries: four for
        // Panel_Three, three otherwise.
        if (extra.panelWidgetInfo == null) {
            val count = if (to.template == WidgetStyle.Panel_Three) 4 else 3
            extra.panelWidgetInfo = PanelWidgetInfo.createByRandom(count)
        }
        return to
    }

    override fun buildRenderer(data: WidgetData): BaseWidget {

        val widget= PanelWidget()
        widget.sizeType= data.widgetType
        widget.timestamp = data.timestamp
        widget.setBgs(data.bgInfos)
        widget.setFramePackages(data.photoFramePackages)
        widget.setTextColorAll(data.style)
        widget.setTypefaceByName(data.packageName)
        // Each of the four slots goes to its own layout id, and a null slot is skipped. With
        // three-slot info, fourInfo is null and the fourth layout gets nothing.
        val infos = data.extra?.panelWidgetInfo
       if (infos!=null){
           infos.firstInfo?.let {
               widget.putPanelInfo(R.id.mw_panel_first_layout,it)
           }
           infos.secondInfo?.let {
               widget.putPanelInfo(R.id.mw_panel_second_layout,it)
           }
           infos.thirdInfo?.let {
               widget.putPanelInfo(R.id.mw_panel_third_layout,it)
           }
           infos.fourInfo?.let {
               widget.putPanelInfo(R.id.mw_panel_four_layout,it)
           }
       }
        return widget
    }

    override fun toRenderData(state: WidgetState?): WidgetData? {
       val data = super.toRenderData(state)?:return null
        // A non-null state colour replaces any backgrounds that super produced with a single
        // colour background.
        state?.bgColor?.let {
            data.bgInfos = mutableListOf(BgInfo.createColorBg(it))
        }
        val category = state!!.template
        var extra = data.extra
        if (extra == null) {
            extra = WidgetExtra()
            data.extra = extra
        }
        // The state's panel info always overwrites whatever data.extra held. A random set made
        // here goes only into data, not into state, so each call on a state without info draws a
        // new set.
        var panelWidgetInfo =state.extra?.panelWidgetInfo
        if (panelWidgetInfo == null) {
            panelWidgetInfo = PanelWidgetInfo.createByRandom(if (category==WidgetStyle.Panel_Three) 4 else 3)
        }
        extra.panelWidgetInfo = panelWidgetInfo
        return data
    }

    override fun buildRendererFromData(state: WidgetState?): BaseWidget {
        val widget= PanelWidget()
        // A null state gives a PanelWidget with nothing set on it.
        state?.apply {
            widget.sizeType= template
            widget.setTextColorAll(category)
            widget.setTypefaceByName(fontName)
            val info = BgInfo.createColorBg(bgColor)
            widget.setBgs(mutableListOf(info))
            // Just as in toRenderData, a random fallback here is used for this widget only and is
            // not stored back into state.
            var infos = extra?.panelWidgetInfo
            if (infos==null){
                infos= PanelWidgetInfo.createByRandom(if (template==WidgetStyle.Panel_Three) 4 else 3)
            }

             infos.firstInfo?.let {
                 widget.putPanelInfo(R.id.mw_panel_first_layout,it)
             }
            infos.secondInfo?.let {
                widget.putPanelInfo(R.id.mw_panel_second_layout,it)
            }
            infos.thirdInfo?.let {
                widget.putPanelInfo(R.id.mw_panel_third_layout,it)
            }
            infos.fourInfo?.let {
                widget.putPanelInfo(R.id.mw_panel_four_layout,it)
            }
        }

        return widget
    }

}
