package suit7

import app.widget.suit5.DrawableMelneTix
import com.telnerex.magicwidgets.R

/**
 * The list module of fixed suit 7: one fixed image.
 */
class ListWidget : DrawableMelneTix(R.drawable.mw_icon_suit_7_list, "suit_7_list")
