/*
 * Passes a click on a theme row to the adapter's ThemeClickListener, with the theme given at
 * construction.
 */
package app.icons

import com.telnerex.magicwidgets.retrofit.response.icon.ThemeResponse

class ThemeClickHandler(private val adapter: IconThemeFragment.ThemeAdapter, index: Int, private val theme: ThemeResponse.ThemeList.Theme) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        adapter.listener.onThemeClick(theme);
    }
}
