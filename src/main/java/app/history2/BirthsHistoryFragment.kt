/*
 * Shows the shared history list for the "births" type, giving HistoryListFragment its repository
 * type code, background drawable and icon.
 */
package app.history2

import android.view.View
import com.telnerex.magicwidgets.R

class BirthsHistoryFragment : HistoryListFragment() {

	override fun onRootViewReady(rootView: View) {
		super.onRootViewReady(rootView)
	}

	override fun typeCode(): String = "births"

	override fun backgroundRes(): Int = R.drawable.mw_bg_history_word_births

	override fun iconRes(): Int = R.drawable.mw_icon_history_today_births
}
