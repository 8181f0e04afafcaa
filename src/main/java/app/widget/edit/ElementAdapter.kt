/*
 * Shows a list of ViewType entries in a RecyclerView whose rows are editor picker views taken from
 * ViewCache. Each row's view type is its enum ordinal, which onCreateViewHolder maps back to a
 * ViewType to fetch or build the cached view. Binding does no view work: it passes the type and
 * its cached picker to the cache listener's onViewReleased.
 */
package app.widget.edit

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.widget.picker.EditorPickerView
import com.telnerex.magicwidgets.edit.ViewCache
import logging.Logger

class ElementAdapter(val helper: ViewCache, var items: List<ViewType>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * If the cache returns no view or throws, an empty placeholder View is used, so creating a row
     * does not fail.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ElementViewHolder {
        var elementViewHolder: ElementViewHolder
        try {
            val pickerView = helper.getOrCreatedView(ViewType.values()[i])
                ?: return ElementViewHolder(View(viewGroup.context))
            val view = pickerView.view
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitting the
            // picker.
            view.layoutParams = ViewGroup.LayoutParams(-1, -2)
            elementViewHolder = ElementViewHolder(view)
            return elementViewHolder
        } catch (e: Exception) {
            Logger.error("WidgetEditActivity", "Exception", e)
            elementViewHolder = ElementViewHolder(View(viewGroup.context))
            return elementViewHolder
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val viewHolder: ElementViewHolder = viewHolder as ElementViewHolder
        val viewType : ViewType = ViewType.values()[getItemViewType(i)]
        val items = helper.views
        // The lookup uses the normalized type, so several types may share one cached picker; the
        // nullable cast lets a missing entry come through as null.
        val pickerView = items[ViewCache.normalizeType(viewType)] as EditorPickerView?
        val activeListener = helper.listener
        activeListener?.onViewReleased(viewType, pickerView)
    }

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return items?.size ?: 0
    }

    override fun getItemViewType(i: Int): Int {
        return items!![i].ordinal
    }

    inner class ElementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
