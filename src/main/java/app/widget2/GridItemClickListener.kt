/*
 * Handles taps on the bubble grid. It builds the same "row-col" key as BubbleGridAdapter.getView,
 * and for a cell not yet popped it records a random deflated-icon index, redraws the grid and
 * plays the pop sound. Taps on cells already popped do nothing.
 */
package app.widget2

import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import app.melnetix.DispatchRunnable
import random.RandomUtil
import executor.TaskExecutor
import kotlin.math.min

class GridItemClickListener(private val gridView: GridView) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val adapter = gridView.adapter as BubbleReleaseWidget.BubbleGridAdapter
        val context = gridView.context

        val gridConfig = adapter.gridConfig
        val col = position % gridConfig.columns
        val newPosition = min(position / gridConfig.columns, gridConfig.rows - 1)
        val key = newPosition.toString() + "-" + col.toString()

        if (!adapter.getSelections().containsKey(key)) {
            // The 3 matches the three entries in deflatedIcons; getView replaces any index outside
            // that range.
            val selectedIndex = RandomUtil.shared.randomIndex(3)
            adapter.getSelections()[key] = selectedIndex
            adapter.notifyDataSetChanged()

            BubbleReleaseWidget.BubbleWidgetHelper.playBubbleSound(context)

            // Once every cell has an entry, DispatchRunnable is posted after one second.
            if (adapter.getSelections().size >= gridConfig.rows * gridConfig.columns) {
                TaskExecutor.postDelayed(DispatchRunnable(adapter, 3), 1000L)
            }
        }
    }

}
