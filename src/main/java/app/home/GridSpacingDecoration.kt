/*
 * Sets the gaps around each grid item: equal space above and below, and left and right space
 * chosen by how many spans the item covers. Horizontal space is only added when the list uses a
 * GridLayoutManager.
 */
package app.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(val verticalSpacing: Int, val horizontalSpacing: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val pos = parent.getChildAdapterPosition(view)
        if (parent.layoutManager is GridLayoutManager) {
            val layoutManager = parent.layoutManager as GridLayoutManager
            // A 1-span item gets the full gap on the left and a third on the right. A 2-span item
            // gets two thirds on the left and the full gap on the right. With horizontalSpacing 30
            // that is 30/10 and 20/30. Integer division drops remainders, so 31 gives 31/10 and
            // 20/31. Any other span size gets no horizontal inset.
            when (layoutManager.spanSizeLookup.getSpanSize(pos)) {
                1 -> {
                    outRect.left = horizontalSpacing
                    outRect.right = horizontalSpacing / 3
                }

                2 -> {
                    outRect.left = horizontalSpacing * 2 / 3
                    outRect.right = horizontalSpacing
                }

                else -> {
                    outRect.left = 0
                    outRect.right = 0
                }
            }
        }
        outRect.bottom = verticalSpacing
        outRect.top = verticalSpacing
    }
}
