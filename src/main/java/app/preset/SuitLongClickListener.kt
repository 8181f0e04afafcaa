/*
 * Turns on edit mode for a SuitAdapter row on a long press, with only the pressed item selected.
 * Does nothing while edit mode is already on.
 */
package app.preset

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SuitLongClickListener(
    private val holder: RecyclerView.ViewHolder,
    private val adapter: SuitAdapter
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val pos = (holder as SuitAdapter.SuitViewHolder).adapterPosition
        // adapterPosition is negative when the holder has no current position, so no item is read
        // in that case.
        if (pos >= 0) {
            val item = adapter.items[pos]
            if (item?.first != null && !adapter.editMode) {
                adapter.selectedItems.clear()
                adapter.selectedItems.add(item)
                adapter.setEditMode(true)
            }
        }
        // Returns false, which leaves the long press unconsumed.
        return false
    }
}
