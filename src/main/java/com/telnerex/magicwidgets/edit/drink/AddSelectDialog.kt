/*
 * Bottom sheet with three quick drink rows, an "other" entry and a close button. The init block
 * merges saved items with defaults into a list of at least three entries. It fills the rows from
 * the first three entries and hands the list and the dialog to the row listeners. recordDrink
 * stores a record, broadcasts refresh_record with its key and closes the sheet. show logs an
 * analytics event each time the sheet appears.
 */
package com.telnerex.magicwidgets.edit.drink

import app.main.Analytics
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bundle.Strings
import app.drink.DrinkType
import app.ui.click.ClickDispatcher
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.annotations.JsonAdapter
import com.inmobi.media.nf_2
import com.telnerex.magicwidgets.R

class AddSelectDialog(activity: DrinkActivity) : BottomSheetDialog(activity, R.style.BottomSheetDialog) {
    companion object {
        const val defaultPosition = 0
    }

    @Keep
    data class SaveDrinkItem(
        @JsonAdapter(DrinkCategoryAdapter::class)
        val category: DrinkType,
        val intake: Int,
    )

    /**
     * The container the inflated layout sits in after setContentView; BottomSheetBehavior is
     * looked up on it.
     */
    private val parentView: View

    init {
        val savedItems = DrinkPreferences.factory.getInstance(context)?.getSavedItems()
        val items = ArrayList<SaveDrinkItem>()
        if (savedItems != null) {
            items.addAll(savedItems)
        }
        val defaultItems = arrayListOf(SaveDrinkItem(DrinkType.Water, 100),
            SaveDrinkItem(DrinkType.Coffee, 100),
            SaveDrinkItem(DrinkType.Milk, 100))
        var i = 0
        // Adds, in Water, Coffee, Milk order, each default whose type id is not already in the
        // list, until the list has three entries. Example: saved [Coffee 250] becomes [Coffee 250,
        // Water 100, Milk 100]. With three or more saved items nothing is added.
        while (items.size <= 2 && i < defaultItems.size) {
            val item = defaultItems[i]
            val present = items.any { it.category.id == item.category.id }
            if (!present) items.add(item)
            i++
        }
        @SuppressLint("InflateParams") val view =
            layoutInflater.inflate(R.layout.mw_drink_add_layout, null)
        view.findViewById<ConstraintLayout>(R.id.mw_drink_water_layout)?.setOnClickListener(
            app.click.ClickDispatcher(3, items, this))
        view.findViewById<ConstraintLayout>(R.id.mw_drink_coffee_layout)?.setOnClickListener(
            nf_2(1, items, this))
        view.findViewById<ConstraintLayout>(R.id.mw_drink_milk_layout)?.setOnClickListener(
            ClickDispatcher(3, items, this))
        view.findViewById<ConstraintLayout>(R.id.mw_drink_other_layout)
            ?.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 10))
        view.findViewById<View>(R.id.mw_close_button)?.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.e_2(this, 10))
        setContentView(view)
        // Rows are filled by list position, not by type: the row with water ids shows items[0]
        // whatever its type. Reading items[2] relies on the top-up above.
        view.findViewById<ImageView>(R.id.mw_water_icon).setImageResource(items[0].category.iconRes)
        val text: TextView = view.findViewById(R.id.mw_water)
        text.setText(items[0].category.nameRes)
        val amount: TextView = view.findViewById(R.id.mw_water_intake)
        amount.text = items[0].intake.toString() + "ml"
        view.findViewById<ImageView>(R.id.mw_coffee_icon).setImageResource(items[1].category.iconRes)
        val coffeeText: TextView = view.findViewById(R.id.mw_coffee)
        coffeeText.setText(items[1].category.nameRes)
        val coffeeAmount: TextView = view.findViewById(R.id.mw_coffee_intake)
        coffeeAmount.text = items[1].intake.toString() + "ml"
        view.findViewById<ImageView>(R.id.mw_milk_icon).setImageResource(items[2].category.iconRes)
        val milkText: TextView = view.findViewById(R.id.mw_milk)
        milkText.setText(items[2].category.nameRes)
        val milkAmount: TextView = view.findViewById(R.id.mw_milk_intake)
        milkAmount.text = items[2].intake.toString() + "ml"
        // The parent exists only once setContentView has run, so this must follow it.
        val parent = view.parent
        parentView = parent as View
        dismissWithAnimation = true
        val behavior = BottomSheetBehavior.from(parentView)
        // The sheet cannot be dragged down to hidden, but a touch outside still cancels the
        // dialog.
        behavior.isHideable = false
        val clickListener1 = com.applovin.mediation.nativeAds.ClickDispatcher(this, 7)
        view.setOnClickListener(clickListener1)
        setCanceledOnTouchOutside(true)
    }

    fun recordDrink(
        category: DrinkType,
        intake: Int
    ) {
        val createTime = System.currentTimeMillis()
        // Example: type id 1, 200 ml at time 5000 gives 1_200_5000.
        val key = category.id.toString() + "_" + intake + "_" + createTime
        // Each preference step is skipped if getInstance returns null, but the broadcast and
        // dismiss still happen.
        DrinkPreferences.factory.getInstance(context)?.putLong(createTime, "k_d_r_t")
        DrinkPreferences.factory.getInstance(context)?.addRecord(key)
        val instance = DrinkPreferences.factory.getInstance(context)
        instance?.saveRecord(category, intake)
        val intent = Intent("refresh_record")
        intent.putExtra("drink_category", key)
        // Local broadcast: only receivers registered with LocalBroadcastManager in this app get
        // the new key.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        dismiss()
    }

    override fun show() {
        super.show()
        val showBundle = Strings.toBundle("drink_add_shortcut_page",
            "drink_add_shortcut_page")
        Analytics.logEvent(showBundle)
    }
}
