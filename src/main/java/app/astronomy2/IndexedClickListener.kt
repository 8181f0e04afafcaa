/*
 * A single click listener reused for three kinds of target, chosen by kind. Kind 0 moves a page
 * listener to position + 1. Kind 1 selects the category at position in a category adapter. Any
 * other value forwards the position and the clicked RadioButton's text to a RadioGroupView's
 * checked listener. target is untyped, so callers must pass the type that matches kind or the cast
 * fails.
 */
package app.astronomy2

import android.view.View
import android.widget.RadioButton
import app.drink.DrinkType
import app.widget.picker.RadioGroupView
import com.telnerex.magicwidgets.edit.drink.CategorySelectDialog as DrinkCategoryPicker

class IndexedClickListener(val target: Any?, val position: Int, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val pageListener = target as AstronomyViewHolder.PageClickListener?
                pageListener?.onPageSelected(position + 1)
                return
            }

            1 -> {
                val adapter2 = target as DrinkCategoryPicker.CategoryAdapter2?

                val category = adapter2!!.categories[position] as DrinkType
                adapter2.selectCategory(category)
                return
            }

            else -> {
                val editor = target as RadioGroupView?
                val listener = editor!!.onRadioCheckedListener
                // v must be the RadioButton itself, since its label is what the listener receives.
                listener?.onRadioChecked(position, (v as RadioButton?)!!.getText().toString())
                return
            }
        }
    }
}
