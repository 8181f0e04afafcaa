/*
 * Backs a RecyclerView of NorsaBexData items kept in one lazily created list that callers fill and
 * change through getItems(); the adapter does not announce those changes itself. Each item's style
 * becomes its view type, which picks the layout and holder, and every bind hands the position,
 * item and onSuitSelected to the holder.
 */
package app.melnetix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.suit.NorsaBexData

class SuitAdapter constructor(val onSuitSelected: Function2<Int, NorsaBexData, Unit>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val itemsLazy: Lazy<ArrayList<NorsaBexData>> = lazy { arrayListOf() }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseSuitViewHolder).bind(position, getItems()[position], onSuitSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Styles 1, 2 and 3 share this layout; any other style, such as 0 or 4, gets the other
            // one.
            1, 2, 3 -> SuitViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mw_widget_suit_ios_item_1, parent, false))
            else -> {
                NorsaBexViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mw_widget_suit_fit_item_1, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return getItems().size
    }

    override fun getItemViewType(position: Int): Int {
        return getItems()[position].style
    }

    fun getItems(): ArrayList<NorsaBexData> {
        return itemsLazy.value
    }
}
