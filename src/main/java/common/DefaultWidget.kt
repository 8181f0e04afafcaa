package common

import app.widget.suit5.DrawableMelneTix
import com.telnerex.magicwidgets.R

/**
 * The img 7 module of fixed suit 1: one fixed image.
 */
class DefaultWidget : DrawableMelneTix(R.drawable.mw_icon_suit_1_img_7, "suit_1_img_7")
