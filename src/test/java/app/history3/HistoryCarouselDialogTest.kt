/*
 * Checks the carousel-interval dialog from construction to pick. It is built with 60 as the
 * current interval and shown on a real activity, and its list is laid out by hand so that rows
 * exist. Then one row is clicked, and the test checks the value and label the listener got and
 * that the dialog closed.
 */
package app.history3

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.telnerex.magicwidgets.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The today-in-history widget's carousel setting: the sheet of intervals and the one picked. */
@RunWith(RobolectricTestRunner::class)
class HistoryCarouselDialogTest {

    @Test
    fun aPickedRowGivesItsIntervalInMillisAndItsLabelAndClosesTheSheet() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picks = ArrayList<Pair<Int, String>>()
        val dialog = HistoryCarouselDialog(activity, 60)
        dialog.timeSelectedListener = object : HistoryCarouselDialog.OnTimeSelectedListener {
            override fun onSelect(value: Int, label: String) {
                picks.add(value to label)
            }
        }
        dialog.show()
        val list = dialog.findViewById<RecyclerView>(R.id.mw_carousel_list)!!
        // A RecyclerView creates no child views until it is measured and laid out; without these
        // calls childCount would be 0 and the row lookups below would fail.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Runs pending main-looper work so that posted adapter and layout tasks finish before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle()

        // The rows are 0 (none), 10 s, 30 s, 1 min, 5 min, 10 min; 60 s is the one shown selected.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(6, rows.size)
        assertTrue(rows[3].findViewById<android.view.View>(R.id.mw_carousel_selected_icon).isSelected)
        assertEquals("No carousel", rows[0].findViewById<TextView>(R.id.mw_carousel_minute).text.toString())

        rows[4].performClick()

        // Row 4 is 5 min, so the listener gets 5 × 60 × 1000 = 300000 ms with the label "5min",
        // exactly once.
        assertEquals(listOf(300_000 to "5min"), picks)
        assertFalse(dialog.isShowing)
    }
}
