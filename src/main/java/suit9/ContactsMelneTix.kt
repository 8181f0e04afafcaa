package suit9

import app.widget.suit5.DrawableMelneTix
import com.telnerex.magicwidgets.R

/**
 * The contacts module of fixed suit 9: one fixed image.
 */
class ContactsMelneTix : DrawableMelneTix(R.drawable.mw_icon_suit_9_contacts, "suit_9_contacts")
