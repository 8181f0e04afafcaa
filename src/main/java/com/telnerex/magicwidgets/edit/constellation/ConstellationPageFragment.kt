/*
 * Builds one constellation detail page from two arguments. Factory.newInstance stores whichDay and
 * category in the arguments bundle, onCreate copies them into fields, and createContentView passes
 * them to a ConstellationDetailView. Keeping them in arguments lets a fragment recreated by the
 * system get the same values.
 */
package com.telnerex.magicwidgets.edit.constellation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.vote.ConstellationDetailView
import base.activity.BaseFragment

class ConstellationPageFragment : BaseFragment() {
    companion object {
        const val defaultIndex = 0
    }

    private var whichDay = 0
    private var category = 0
    override fun createContentView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): View {
        return ConstellationDetailView(whichDay, layoutInflater.context, category)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Without an arguments bundle both fields stay 0.
        if (arguments != null) {
            whichDay = arguments.getInt("which_day")
            category = arguments.getInt("category")
        }
    }

    object Factory {
        fun newInstance(
            whichDay: Int,
            category: Int
        ): ConstellationPageFragment {
            val fragment = ConstellationPageFragment()
            val bundle = Bundle()
            // These keys must match the ones read in onCreate.
            bundle.putInt("which_day", whichDay)
            bundle.putInt("category", category)
            fragment.arguments = bundle
            return fragment
        }
    }
}
