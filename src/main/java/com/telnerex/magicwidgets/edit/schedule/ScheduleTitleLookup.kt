/*
 * Looks up the schedule item's title view on each call, giving null when the item view has none.
 */
package com.telnerex.magicwidgets.edit.schedule

import android.view.View
import android.widget.TextView
import com.telnerex.magicwidgets.R

class ScheduleTitleLookup(
    val itemView: View
) : Function0<TextView?> {
    override fun invoke(): TextView? {
        return itemView.findViewById<TextView>(R.id.mw_schedule_item_title)
    }
}
