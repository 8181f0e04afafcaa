/*
 * Supplies the two fixed image resources that the base carousel rotates through for suit 8.
 */
package widget.suit2

import com.telnerex.magicwidgets.R
import norsabex.ImageMelneTix

/**
 * The main image carousel of fixed suit 8.
 */
class Suit8MainWidget : ImageMelneTix("suit_8_img") {
    /**
     * A getter, so a new array is returned on every read.
     */
    override val imageIds: IntArray
        get() = intArrayOf(R.drawable.mw_bg_suit_8_img_1, R.drawable.mw_bg_suit_8_img_2)
}
