package suit7

import app.widget.suit5.DrawableMelneTix
import com.telnerex.magicwidgets.R

/**
 * The chart module of fixed suit 7: one fixed image.
 */
class ChartWidget : DrawableMelneTix(R.drawable.mw_icon_suit_7_chart, "suit_7_chart")
