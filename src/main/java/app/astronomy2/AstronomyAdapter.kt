/*
 * Binds astronomy entries into a looping RecyclerView pager. Each page shows the subtitle with a
 * bold black lead, a Glide background image, share and favorite buttons, and a next-page button.
 * onCreateViewHolder gives each AstronomyViewHolder the inherited itemListener. onBindViewHolder
 * maps the adapter position through toRealPosition before reading items. The next-page button goes
 * through IndexedClickListener kind 0 to ScrollCallback, which smooth-scrolls the fragment's
 * RecyclerView one position forward.
 */
package app.astronomy2

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import app.ui.click.ClickDispatcher
import app.model.WidgetAstronomy
import app.ui.SubViewDispatcher
import app.widget.edit.LoopingAdapter
import app.clicks.WidgetClickListener

class AstronomyAdapter(val fragment: AstronomyBaseFragment, itemActions: AstronomyItemActions, pageListener: AstronomyPageListener) :
    LoopingAdapter<WidgetAstronomy>(itemActions, pageListener) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.mw_astronomy_all_item, parent, false
        )
        return AstronomyViewHolder(itemView, this.itemListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AstronomyViewHolder
        // This is the adapter's position count, not items.size, because it is compared with the
        // raw looping position further down.
        val size = this.fragment.adapter().itemCount
        // toRealPosition turns the looping adapter position into an index that is valid for items.
        val item = this.items[toRealPosition(position)]
        val callback = ScrollCallback(this.fragment)

        val subtitle = item.subtitle
        val contentText = SpannableString(subtitle)
        // Bolds and blackens the first 12 characters, or the whole subtitle when it is
        // shorter. 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        val spanEnd = minOf(12, contentText.length)
        contentText.setSpan(ForegroundColorSpan(Color.BLACK), 0, spanEnd, 33)
        contentText.setSpan(StyleSpan(Typeface.BOLD), 0, spanEnd, 33)
        viewHolder.descriptionView.setText(contentText)
        viewHolder.descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance())
        viewHolder.descriptionView.setOnTouchListener(
            SubViewDispatcher(
                viewHolder, 3
            )
        )

        // The item's title value is what gets loaded as the image model, not the subtitle.
        Glide.with(viewHolder.bgImage)
            .load(item.title).into(viewHolder.bgImage)

        val enabled = item.enabled
        // The selected state mirrors item.enabled, so a rebind after the flag changes redraws the
        // favorite button.
        viewHolder.favorButton.setSelected(enabled)
        viewHolder.shareButton.setOnClickListener(
            ClickDispatcher(1, viewHolder, item)
        )
        viewHolder.favorButton.setOnClickListener(
            WidgetClickListener(1, viewHolder, item)
        )

        val view = viewHolder.nextPageButton
        // The button is hidden only on the last adapter position. With itemCount 5, positions 0 to
        // 3 show it and position 4 hides it.
        if (position >= size - 1) {
            view.setVisibility(View.GONE)
        } else {
            view.setVisibility(View.VISIBLE)
            // Kind 0 makes IndexedClickListener call onPageSelected(position + 1) on the callback.
            view.setOnClickListener(IndexedClickListener(callback, position, 0))
        }
    }

    class ScrollCallback(val fragment: AstronomyBaseFragment) :
        AstronomyViewHolder.PageClickListener {
        override fun onPageSelected(position: Int) {
            val recyclerView = this.fragment.recyclerView
            // If the fragment has no RecyclerView at the moment, the click does nothing.
            recyclerView?.smoothScrollToPosition(position)
        }
    }
}
