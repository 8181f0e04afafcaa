/*
 * One object serves two listener interfaces, and which one applies depends on kind. Shadow changes
 * always go to a PresetEditor target, whatever the kind. Loaded results go through run, which
 * handles only kind 6 and throws for any other kind.
 */
package app.action

import app.media.MediaItem
import app.media.MediaLoaders
import app.quabeno.QuabeNoFragment
import app.widget.edit.PresetEditor
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.PanelControl

/**
 * The app's small listener that kind selects. Kind 10 is the text shadow tool of a PresetEditor:
 * the target must be that editor. Kind 6 is the local picker's GIF loader (the target a
 * QuabeNoFragment): the loaded list, or null without storage permission, goes to its grid.
 */
class ActionCallback(val target: Any, val kind: Int) : PanelControl.ShadowListener, MediaLoaders.Callback {

    override fun onHasShadowChanged(hasShadow: Boolean, shadowLayer: ShadowLayer) {
        (target as PresetEditor).onShadowChanged(hasShadow, shadowLayer)
    }

    override fun onResultsLoaded(list: ArrayList<Any?>?) {
        run(list)
    }

    fun run(list: ArrayList<*>?) {
        when (kind) {
            // A null list is passed on as null. The cast to ArrayList<MediaItem?> is unchecked, so
            // wrong element types only surface when the fragment reads the items.
            6 -> (target as QuabeNoFragment).showItems(list as ArrayList<MediaItem?>?)
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
