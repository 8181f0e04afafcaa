/*
 * Observer whose behaviour depends on kind. With 0, it feeds the observed list to a
 * PresetSuitFragment's adapter and shows the empty view only when that list is null or empty. With
 * any other value, target is treated as a Context, and panel widgets are reset when the observed
 * Boolean differs from WidgetResetter.tertiaryFlag.
 */
package app.preset

import android.content.Context
import android.view.View
import analytics2.WidgetResetter
import androidx.lifecycle.Observer
import app.model.WidgetData
import app.widget.suit3.BaseWidgetProvider

class PresetObserver(
    private val target: Any,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                with(target as PresetSuitFragment) {
                    val items = t as List<Pair<WidgetData, BaseWidgetProvider?>>?
                    adapter.setItems(items)
                    if (!items.isNullOrEmpty()) {
                        contentView?.visibility = View.GONE
                    } else {
                        if (contentView == null) {
                            // The empty view is inflated from the stub only the first time the
                            // list is empty, and contentStub must be non-null at that point.
                            contentView = contentStub!!.inflate()
                        }
                        contentView?.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                val c = target as Context
                val switch = t as Boolean
                // The flag is updated after the reset, so the same value arriving again causes no
                // further reset.
                if (WidgetResetter.tertiaryFlag != switch) {
                    WidgetResetter.resetPanelWidgets(c)
                    WidgetResetter.tertiaryFlag = switch
                }
            }
        }
    }
}
