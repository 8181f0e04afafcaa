/*
 * Listens to FontPickView. For picks made by the user only, it logs an item event and applies the
 * font to the suit editor's current element.
 */
package font

import android.content.Context
import app.bundle.Strings
import app.widget.picker.SuitSettingsView
import com.telnerex.magicwidgets.edit.ui.FontPickView

/**
 * The font tool of the suit element editor (EditElementBinder): a picked font goes onto the
 * element being edited.
 */
class FontPickListener(
    private val context: Context,
    private val editor: SuitSettingsView,
) : FontPickView.FontPickListener {

    /**
     * FontPickView passes the font's name, then its url (the local path once downloaded). The
     * replay of the current selection when the listener is set (fromUser false) changes nothing.
     */
    override fun onFontPicked(fontId: String?, fontName: String?, fromUser: Boolean, finishIncentiveVideo: Boolean) {
        if (!fromUser) return
        Strings.sendBundleEvent("item", "font")
        // With no element being edited, nothing is applied, but the event has already been logged;
        // a null font is passed as an empty string.
        editor.element?.applyFont(context, fontName ?: "")
    }
}
