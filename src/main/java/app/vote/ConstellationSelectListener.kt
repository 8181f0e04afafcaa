/*
 * Reacts to a sign picked in ConstellationPickerDialog for one ConstellationDetailView. With the
 * config list loaded, it logs the pick through Strings.sendBundleEvent and calls showConfig.
 * Otherwise it shows the sign only if the cache holds that sign's prediction for the view's day,
 * logging through WidgetEditTracker instead. When neither holds, it does nothing.
 */
package app.vote

import android.os.Bundle
import app.bundle.Strings
import app.constellation2.ConstellationConfig
import app.widget.edit.WidgetEditTracker

class ConstellationSelectListener(
    val view: ConstellationDetailView
) : ConstellationPickerDialog.ConstellationPickListener {

    override fun onConstellationPicked(item: ConstellationPickerDialog.ConstellationItem) {
        val configs = view.configs
        if (null != configs) {
            // item.index must be valid both for categoryCodes and for the loaded configs list.
            val key = ConstellationConfig.categoryCodes()[item.index]
            Strings.sendBundleEvent(
                "select_constellation",
                key
            )

            view.showConfig(
                configs,
                item.nameResId,
                item.drawableResId,
                item.index
            )
            return
        }

        val cachedEnable = view.isCached(ConstellationConfig.categoryCodes()[item.index])
        if (cachedEnable) {
            val key = ConstellationConfig.categoryCodes()[item.index]
            val bundle = Bundle()
            bundle.putString("select_constellation", key)
            WidgetEditTracker.logEvent(bundle)

            view.setSelector(
                ConstellationConfig.nameResIds()[item.index],
                ConstellationConfig.drawableResIds()[item.index]
            )
            view.loadPrediction(ConstellationConfig.categoryCodes()[item.index])
        }
    }

}
