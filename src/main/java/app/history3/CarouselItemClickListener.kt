/*
 * Handles a tap on one carousel interval row. It highlights the row with larger, black text and
 * the selected icon, then reports the row's position and label to the holder's listener.
 */
package app.history3

import android.text.Html
import android.view.View

class CarouselItemClickListener(
    private val holder: HistoryCarouselDialog.CarouselViewHolder,
    private val minutes: Int,
    private val position: Int,
    private val label: String
) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.minuteText.setTextSize(20f)
        holder.minuteText.text = Html.fromHtml(holder.buildLabelHtml(minutes, "#000000"), null, HistoryCarouselDialog.MinuteSizeTagHandler())
        holder.selectedIcon.isSelected = true
        // The position is passed here, not the seconds value; the dialog's listener maps it back
        // through its value array.
        holder.listener?.onSelect(position, label)
    }
}
