/*
 * Bottom-sheet dialog for logging one drink: the user picks a category from a four-column grid and
 * types an amount. CategoryAdapter2 renders the categories and reports taps back into
 * selectedCategory. onContentReady then parses the amount, hands category and amount to
 * saveListener, logs an analytics event and dismisses. createContent must run before
 * onContentReady, since it fills goalInput and builds the adapter. A saved amount becomes the
 * field's hint, so an empty field later reuses the last amount.
 */
package com.telnerex.magicwidgets.edit.drink

import app.main.Analytics
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bundle.Strings
import com.google.android.material.textfield.TextInputEditText
import com.telnerex.magicwidgets.R
import app.drink.DrinkType
import app.widget.picker.SheetDialogBase

class CategorySelectDialog(context: Context) : SheetDialogBase(context) {
    companion object {
        const val INITIAL_INDEX = 0
    }

    var categoryAdapter: CategoryAdapter2? = null
    var categoryList: RecyclerView? = null
    var goalInput: TextInputEditText? = null
    var saveListener: CategorySelectListener? = null
    /**
     * Water, matching the adapter's starting selectedIndex of 0, which is Water in
     * CategoriesSupplier's list.
     */
    var selectedCategory: DrinkType = DrinkType.Water

    override fun createContent(inflater: LayoutInflater, container: ConstraintLayout): View {
        val dailyGoalView = inflater.inflate(R.layout.mw_drink_add_all_layout, container, true)
        goalInput = dailyGoalView.findViewById<TextInputEditText>(R.id.mw_daily_goal_edit)
        categoryList = dailyGoalView.findViewById<RecyclerView>(R.id.mw_category_list)
        categoryAdapter = CategoryAdapter2().apply {
            clickListener = CategoryAdapter2.CategoryClickListener { selected ->
                selectedCategory = selected
            }
        }
        categoryList?.let {
            // Four columns: the 18 categories fill four full rows and two cells of a fifth.
            it.layoutManager = GridLayoutManager(context, 4)
        }
        categoryList?.let {
            it.adapter = categoryAdapter
        }
        categoryList?.let {
            it.adapter?.notifyDataSetChanged()
        }
        // Brings up the keyboard for the amount field once the layout is attached.
        dailyGoalView.postDelayed({
            goalInput?.let { field ->
                field.requestFocus()
                (field.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 0)
        return dailyGoalView
    }

    fun interface CategorySelectListener {
        fun onCategorySelected(category: DrinkType, goal: Int)
    }

    /**
     * The amount comes from the typed text, or from the hint when the field is empty, or 100 when
     * there is no hint. A value that won't parse as an Int throws NumberFormatException, which the
     * catch swallows, so the dialog stays open without saving. Zero or negative amounts also
     * return without saving.
     */
    override fun onContentReady() {
        val input = goalInput ?: return
        val text = input.text ?: return
        try {
            val rawValue = if (text.isEmpty()) {
                input.hint?.toString()?.toInt() ?: 100
            } else {
                text.toString().toInt()
            }

            if (rawValue <= 0) {
                return
            }

            // Clearing the text and keeping the amount as hint means an empty field next time
            // submits the same amount: saving 250 now leaves hint "250", so a later save with no
            // input also sends 250.
            goalInput?.setText("")
            goalInput?.hint = rawValue.toString()
            // The second argument is the amount, although implementations name it position.
            saveListener?.onCategorySelected(selectedCategory, rawValue)
            val category = selectedCategory
            val bundle = Bundle()
            // For example "save_intake_<id>_250" for 250 of the selected category.
            bundle.putString("btn", "save_intake_" + category.id + "_" + rawValue)
            Analytics.logEvent(bundle)
            dismiss()
        } catch (ex: Exception) {
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // hideKeyboard comes from SheetDialogBase and runs once the sheet leaves the window.
        hideKeyboard()
    }

    override fun show() {
        super.show()
        // Logs a page-view event each time the sheet is shown, after the base class has shown it.
        val bundle = Strings.toBundle("drink_intake_detail_page", "drink_intake_detail_page")
        Analytics.logEvent(bundle)
    }

    fun onCancelClicked() {
    }

    class CategoryAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Built on first access by CategoriesSupplier, which lazy accepts because it is a () ->
         * List<DrinkType>.
         */
        val categories: List<DrinkType> by lazy(CategoriesSupplier)
        var clickListener: CategoryClickListener? = null
        /**
         * Index into categories of the highlighted cell; it starts at 0, which is Water.
         */
        var selectedIndex: Int = 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as CategoryViewHolder
            val iconRes = categories[position].iconRes
            val nameRes = categories[position].nameRes
            val current = selectedIndex
            // Captures this bind's position; selectCategory rebinds rows through
            // notifyItemChanged, so each rebind installs a fresh listener.
            val onClick = View.OnClickListener { selectCategory(categories[position]) }
            viewHolder.iconView.setImageResource(iconRes)
            viewHolder.textView.setText(nameRes)
            // The item layout reflects the selection through the view's selected state.
            viewHolder.itemView.isSelected = position == current
            viewHolder.itemView.setOnClickListener(onClick)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mw_drink_category_item_layout, parent, false)
            return CategoryViewHolder(view)
        }

        override fun getItemCount(): Int {
            return categories.size
        }

        /**
         * Moves the highlight to item. Both the old and the new row are rebound, so only two cells
         * redraw, and then the dialog is told through clickListener. Tapping Coffee while Water is
         * selected rebinds rows 0 and 1.
         */
        fun selectCategory(item: DrinkType) {
            val previous = selectedIndex
            selectedIndex = categories.indexOf(item)
            notifyItemChanged(previous)
            notifyItemChanged(selectedIndex)
            clickListener?.onCategoryChanged(item)
        }

        fun interface CategoryClickListener {
            fun onCategoryChanged(category: DrinkType)
        }

        /**
         * Fixed grid order; positions in this list are the adapter's indexes.
         */
        object CategoriesSupplier : () -> List<DrinkType> {
            override fun invoke(): List<DrinkType> {
                return listOf(
                    DrinkType.Water,
                    DrinkType.Coffee,
                    DrinkType.Milk,
                    DrinkType.Tea,
                    DrinkType.SoftDrink,
                    DrinkType.Juice,
                    DrinkType.Smoothies,
                    DrinkType.RedWine,
                    DrinkType.Coco,
                    DrinkType.MilkShake,
                    DrinkType.Beer,
                    DrinkType.LemonWater,
                    DrinkType.EnergyDrink,
                    DrinkType.Champagne,
                    DrinkType.CoconutWater,
                    DrinkType.Cocktail,
                    DrinkType.AlcoholicBeverage,
                    DrinkType.Yogurt
                )
            }
        }
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup runs on first access and is cached for the holder's life.
         */
        val iconView by lazy { itemView.findViewById<ImageView>(R.id.mw_drink_icon) }
        val textView by lazy { itemView.findViewById<TextView>(R.id.mw_drink_category) }
    }
}
