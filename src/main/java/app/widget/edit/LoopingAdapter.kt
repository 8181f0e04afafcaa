/*
 * Base RecyclerView adapter over a growable list of WidgetAstronomy items that can present them as
 * an endless loop. In looping mode getItemCount reports Int.MAX_VALUE for a non-empty list, and
 * toRealPosition folds adapter positions back onto the list by remainder. Outside looping mode,
 * positions map one to one.
 */
package app.widget.edit

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.WidgetAstronomy

abstract class LoopingAdapter<T> constructor(
    val itemListener: ItemClickListener,
    val sizeListener: SizeListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<WidgetAstronomy>()

    var infiniteScroll = false

    fun addItems(list: List<WidgetAstronomy>) {
        // Appending happens only outside looping mode, where positions are real, and an empty list
        // notifies nothing.
        if (list.isNotEmpty() && !infiniteScroll) {
            val startPosition = itemCount
            this.items.addAll(list)
            notifyItemRangeInserted(startPosition, list.size)
            notifyItemRangeChanged(startPosition, list.size)
            sizeListener.onSizeChanged(this.items.size)
        }
    }

    // Maps an adapter position onto the backing list when looping
    fun toRealPosition(position: Int): Int {
        if (!infiniteScroll) {
            return position
        }
        if (items.size <= 0) {
            return 0
        }
        // Example: with 5 items, position 12 maps to 12 % 5 = 2.
        return position % items.size
    }

    override fun getItemCount(): Int {
        // In looping mode a non-empty list appears endless
        if (infiniteScroll) {
            return if (items.size <= 0) {
                0
            } else {
                Int.MAX_VALUE
            }
        }
        return items.size
    }

    interface ItemClickListener {
        fun onItemClick(item: WidgetAstronomy)
        fun onItemLongClick(view: View, item: WidgetAstronomy)
    }

    interface SizeListener {
        fun onSizeChanged(size: Int)
    }
}
