/*
 * A constraint layout that, when constructed, inflates mw_panel_item_view into itself and sets the
 * add-one panel background drawable.
 */
package com.telnerex.magicwidgets.edit.panel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R

class PanelItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, -1) {
    init {
        LayoutInflater.from(context).inflate(R.layout.mw_panel_item_view, this)
        background = context.getDrawable(R.drawable.mw_panel_add_one_bg)
    }
}
