/*
 * Forwards the category and amount chosen in CategorySelectDialog to AddSelectDialog.recordDrink.
 */
package com.telnerex.magicwidgets.edit.drink

import app.drink.DrinkType

class CategoryDialogListener(private val dialog: AddSelectDialog) :
    CategorySelectDialog.CategorySelectListener {

    override fun onCategorySelected(category: DrinkType, position: Int) {
        dialog.recordDrink(category, position)
    }
}
