package common

import app.widget.suit5.DrawableMelneTix
import com.telnerex.magicwidgets.R

/**
 * The img 2 module of fixed suit 1: one fixed image.
 */
class SimpleWidget : DrawableMelneTix(R.drawable.mw_icon_suit_1_img_2, "suit_1_img_2")
