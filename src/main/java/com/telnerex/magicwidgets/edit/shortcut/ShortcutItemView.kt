/*
 * A constraint-layout row that inflates its own layout as children and starts with a default
 * background. Callers can swap that background by resource id.
 */
package com.telnerex.magicwidgets.edit.shortcut

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R
import androidx.appcompat.content.res.AppCompatResources

class ShortcutItemView(
    context: Context, attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet, -1) {

    init {
        LayoutInflater.from(context).inflate(R.layout.mw_shortcut_item_view, this)
        background = context.getDrawable(R.drawable.mw_schedule_add_one_bg)
    }

    fun setBackgroundDrawable(resId: Int) {
        // Loading through AppCompatResources lets vector drawables resolve on older platform
        // versions too.
        super.setBackground(AppCompatResources.getDrawable(context, resId))
    }

}
