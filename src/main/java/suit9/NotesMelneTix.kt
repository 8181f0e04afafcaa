package suit9

import app.widget.suit5.DrawableMelneTix
import com.telnerex.magicwidgets.R

/**
 * The notes module of fixed suit 9: one fixed image.
 */
class NotesMelneTix : DrawableMelneTix(R.drawable.mw_icon_suit_9_notes, "suit_9_notes")
