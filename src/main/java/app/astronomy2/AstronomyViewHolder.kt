/*
 * ViewHolder for one astronomy item. It looks up its description text, background image and
 * favorite, share and next-page buttons once, and it keeps the item click listener for the binding
 * code.
 */
package app.astronomy2

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.widget.edit.LoopingAdapter
import com.telnerex.magicwidgets.R

class AstronomyViewHolder(view: View, val listener: LoopingAdapter.ItemClickListener) : RecyclerView.ViewHolder(view) {
    val descriptionView = view.findViewById<AppCompatTextView>(R.id.description_tv)
    val bgImage = view.findViewById<ImageView>(R.id.bg_image)
    val favorButton = view.findViewById<ImageView>(R.id.btn_favor)
    val shareButton = view.findViewById<ImageView>(R.id.btn_share)
    val nextPageButton = view.findViewById<ImageView>(R.id.astronomy_next_page)

    companion object {
        const val VIEW_TYPE: Int = 0
    }

    /**
     * Reports the position of a chosen page.
     */
    interface PageClickListener {
        fun onPageSelected(position: Int)
    }
}
