/*
 * Picks the key and the two carousel images from the same switch on variant, so a variant's key
 * and its images always belong to the same suit.
 */
package common

import com.telnerex.magicwidgets.R
import norsabex.ImageMelneTix

/**
 * The image carousel module that the fixed suits share; variant picks the suit whose images it
 * shows: 0 suit 1, 1 suit 3, any other value suit 8.
 */
class VariantWidget(val variant: Int) : ImageMelneTix(
    when (variant) {
        0 -> "suit_1_img"
        1 -> "suit_3_img"
        else -> "suit_8_img_7"
    }
) {
    // Because this is a getter, each read builds a new two-element array.
    override val imageIds: IntArray
        get() = when (variant) {
            0 -> intArrayOf(R.drawable.mw_bg_suit_1_img_1, R.drawable.mw_bg_suit_1_img_2)
            1 -> intArrayOf(R.drawable.mw_bg_suit_3_img_1, R.drawable.mw_bg_suit_3_img_2)
            else -> intArrayOf(R.drawable.mw_bg_suit_8_img_7_1, R.drawable.mw_bg_suit_8_img_7_2)
        }
}
