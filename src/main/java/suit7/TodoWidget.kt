package suit7

import app.widget.suit5.DrawableMelneTix
import com.telnerex.magicwidgets.R

/**
 * The todo module of fixed suit 7: one fixed image.
 */
class TodoWidget : DrawableMelneTix(R.drawable.mw_icon_suit_7_todo, "suit_7_todo")
