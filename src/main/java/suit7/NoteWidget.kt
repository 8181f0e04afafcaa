package suit7

import app.widget.suit5.DrawableMelneTix
import com.telnerex.magicwidgets.R

/**
 * The note module of fixed suit 7: one fixed image.
 */
class NoteWidget : DrawableMelneTix(R.drawable.mw_icon_suit_7_note, "suit_7_note")
