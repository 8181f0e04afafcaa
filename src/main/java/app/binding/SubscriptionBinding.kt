/*
 * Binds a subscription screen layout to a SubscribeViewModel through a dirty-flag bitmask. The
 * constructor collects the layout's views into a slot array and passes chosen slots to the base
 * class. Init sets bit 2 and setViewModel sets bit 1. O() takes and clears the mask under a lock,
 * then picks the first and second products, formats their prices, trial days and visibility into
 * the text views, and attaches the four click callbacks on the initial pass. Clicks return through
 * handleClick, which updates counters and LiveData events on the view model or its billing
 * service.
 */
package app.binding

import android.util.SparseIntArray
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding

import com.airbnb.lottie.LottieAnimationView
import com.telnerex.magicwidgets.R
import com.obrora.pay_wx.view.ImageCenterTextView

import app.listener.ClickHandler

import app.subscribe.SubscribeViewModel
import app.billing.SkuItem
import app.adapters.TextViewBinder
import androidx.core.util.Pair as NamedEvent

import app.util.ListUtils

class SubscriptionBinding private constructor(view: View, os: Array<Any?>) :
  ItemBindingBase(
    view,
    os[13] as View?,
    os[3] as AppCompatTextView?,
    os[2] as AppCompatTextView?,
    os[1] as ConstraintLayout?,
    os[6] as AppCompatTextView?,
    os[5] as AppCompatTextView?,
    os[4] as ConstraintLayout?,
    os[7] as AppCompatTextView?,
    os[21] as ConstraintLayout?,
    os[22] as LottieAnimationView?,
    os[11] as AppCompatImageView?,
    os[8] as ImageCenterTextView?,
    os[20] as AppCompatTextView?,
    os[9] as AppCompatTextView?,
    os[10] as AppCompatImageView?,
  ), ClickHandler.ClickHandlerCallback {
  /**
   * Bitmask of pending work: 1 means a new view model, 2 marks the initial pass. The -1 start
   * value is replaced in init, and every access is inside synchronized(this).
   */
  private var mDirtyFlags: Long = -1
  private val mCallbackClose: ClickHandler
  private val mCallbackRestore: ClickHandler
  private val mCallbackPolicy: ClickHandler
  private val mCallbackSubscribe: ClickHandler

  init {
    (os[0] as ConstraintLayout).tag = null
    tvDesc.tag = null
    tvFirstDays.tag = null
    layoutFirstOption.tag = null
    tvSubAfter.tag = null
    tvSecondDays.tag = null
    layoutSecondOption.tag = null
    tvExplain.tag = null
    ivClose.tag = null
    tvSuccess.tag = null
    tvSubRestore.tag = null
    tvSubPrivacyStatement.tag = null
    view.setTag(R.id.dataBinding, this)
    // Each ClickHandler's number matches a case in handleClick: 1 subscribe, 2 restore, 3 policy,
    // 4 close.
    mCallbackClose = ClickHandler(this, 4)
    mCallbackRestore = ClickHandler(this, 2)
    mCallbackPolicy = ClickHandler(this, 3)
    mCallbackSubscribe = ClickHandler(this, 1)
    // Setting 2 makes the first O() pass both fill the texts (mask 3) and attach the listeners
    // (mask 2).
    synchronized(this) {
      mDirtyFlags = 2
    }
    this.R()
  }

  constructor(view: View) : this(view, bindViews(view))

  override fun O() {
    // Reads and clears the mask in one locked step, so a setViewModel call during this pass sets
    // bit 1 again for a later pass.
    var dirtyFlags = synchronized(this) {
      val flags = mDirtyFlags
      mDirtyFlags = 0L
      flags
    }
    val viewModel = viewModel
    val viewModelDirty = dirtyFlags and 3L
    val explainVisibility: Int
    val explainText: String?
    val firstDaysText: String?
    val secondDaysText: String?
    val secondOptionVisibility: Int
    val secondAfterText: String?
    val firstAfterText: String?
    if (viewModelDirty != 0L) {
      val showFirstTrial: Boolean
      val firstTrialDays: Int
      val secondTrialDays: Int
      val showSecond: Boolean
      val secondPrice: String?
      val firstPrice: String?
      if (viewModel != null) {
        // First product: loaded list, then the billing manager's list, then the defaults
        val firstData = viewModel.skuListData
        val firstList = firstData?.value
        val firstDefaults = viewModel.defaultSkus
        // Uses index 0 of the loaded list when that list is non-null and non-empty. Otherwise it
        // uses the billing service's list, and defaults[0] when the service or its entry is null.
        val firstSku: SkuItem =
          if (firstList != null && firstData?.value?.isEmpty() != true) {
            firstData?.value?.get(0) ?: firstDefaults[0]
          } else {
            viewModel.getService()?.skuList?.get(0) ?: firstDefaults[0]
          }
        viewModel.firstSkuDetails = firstSku
        // If both products are defaultSelected, the later assignment for the second product wins.
        // If neither is, selectedSku keeps its earlier value.
        if (firstSku.defaultSelected) {
          viewModel.selectedSku = viewModel.firstSkuDetails
        }
        // Prefers the first pricing phase of the first offer in productDetails. Without it, the
        // code falls back to skuDetails, which must then be non-null.
        val firstFormattedPrice: String =
          viewModel.firstSkuDetails!!.productDetails?.offers?.let { ListUtils.firstOrNull(it) }
            ?.phases?.phaseList?.let { ListUtils.firstOrNull(it) }?.formattedPrice
            ?: viewModel.firstSkuDetails!!.skuDetails!!.price
        val firstPeriod =
          viewModel.firstSkuDetails!!.productDetails?.offers?.let { ListUtils.firstOrNull(it) }
            ?.phases?.phaseList?.let { ListUtils.firstOrNull(it) }?.billingPeriod
            ?.let { viewModel.formatPeriod(it) }
            ?: viewModel.formatSubscriptionPeriod(viewModel.firstSkuDetails!!.skuDetails!!)
        // Example: a price of "$4.99" and a period text of "month" give "$4.99/month".
        firstPrice = "$firstFormattedPrice/$firstPeriod"
        showFirstTrial = viewModel.hasEnoughSkus(1)

        val firstTrialData = viewModel.skuListData
        val firstTrialList = firstTrialData?.value
        val firstTrialDefaults = viewModel.defaultSkus
        // Repeats the first-product selection, so the result matches firstSku unless skuListData
        // changes in between. Its offers supply the trial length.
        val firstTrialSku: SkuItem =
          if (firstTrialList != null && firstTrialData?.value?.isEmpty() != true) {
            firstTrialData?.value?.get(0) ?: firstTrialDefaults[0]
          } else {
            viewModel.getService()?.skuList?.get(0) ?: firstTrialDefaults[0]
          }
        firstTrialDays = SubscribeViewModel.parseTrialDays(firstTrialSku.productDetails?.offers)

        // Second product: loaded list when it has more than one entry, then the billing manager's list, then the defaults
        val secondData = viewModel.skuListData
        val secondList = secondData?.value
        val secondDefaults = viewModel.defaultSkus
        // Index 1 of the loaded list is used only when the list has at least two entries. Example:
        // with a one-item loaded list, the first product comes from that list and the second from
        // the service list or defaults[1].
        val secondSku: SkuItem =
          if (secondList != null && (secondData?.value?.size)!! > 1) {
            secondData?.value?.get(1) ?: secondDefaults[1]
          } else {
            viewModel.getService()?.skuList?.get(1) ?: secondDefaults[1]
          }
        viewModel.secondSkuDetails = secondSku
        if (secondSku.defaultSelected) {
          viewModel.selectedSku = viewModel.secondSkuDetails
        }
        val secondFormattedPrice: String =
          viewModel.secondSkuDetails!!.productDetails?.offers?.let { ListUtils.firstOrNull(it) }
            ?.phases?.phaseList?.let { ListUtils.firstOrNull(it) }?.formattedPrice
            ?: viewModel.secondSkuDetails!!.skuDetails!!.price
        val secondPeriod =
          viewModel.secondSkuDetails!!.productDetails?.offers?.let { ListUtils.firstOrNull(it) }
            ?.phases?.phaseList?.let { ListUtils.firstOrNull(it) }?.billingPeriod
            ?.let { viewModel.formatPeriod(it) }
            ?: viewModel.formatSubscriptionPeriod(viewModel.secondSkuDetails!!.skuDetails!!)
        secondPrice = "$secondFormattedPrice/$secondPeriod"

        val secondTrialData = viewModel.skuListData
        val secondTrialList = secondTrialData?.value
        val secondTrialDefaults = viewModel.defaultSkus
        val secondTrialSku: SkuItem =
          if (secondTrialList != null && (secondTrialData?.value?.size)!! > 1) {
            secondTrialData?.value?.get(1) ?: secondTrialDefaults[1]
          } else {
            viewModel.getService()?.skuList?.get(1) ?: secondTrialDefaults[1]
          }
        secondTrialDays = SubscribeViewModel.parseTrialDays(secondTrialSku.productDetails?.offers)
        showSecond = viewModel.hasEnoughSkus(2)
      } else {
        showSecond = false
        firstTrialDays = 0
        secondTrialDays = 0
        secondPrice = null
        showFirstTrial = false
        firstPrice = null
      }
      if (viewModelDirty != 0L) {
        dirtyFlags = dirtyFlags or (if (showFirstTrial) 32L else 16L)
      }
      if ((dirtyFlags and 3L) != 0L) {
        dirtyFlags = dirtyFlags or (if (showSecond) 8L else 4L)
      }
      firstAfterText = tvDesc.resources.getString(R.string.sub_fress_after, firstPrice)
      explainVisibility = if (showFirstTrial) View.VISIBLE else View.GONE
      explainText = tvExplain.resources.getString(R.string.sub_fress_use_des, firstTrialDays, firstPrice)
      firstDaysText = tvFirstDays.resources.getString(R.string.sub_fress_days, firstTrialDays)
      secondAfterText = tvSubAfter.resources.getString(R.string.sub_fress_after, secondPrice)
      secondDaysText = tvSecondDays.resources.getString(R.string.sub_fress_days, secondTrialDays)
      secondOptionVisibility = if (showSecond) View.VISIBLE else View.GONE
    } else {
      secondAfterText = null
      secondDaysText = null
      explainText = null
      firstDaysText = null
      secondOptionVisibility = 0
      firstAfterText = null
      explainVisibility = 0
    }

    if ((dirtyFlags and 3L) != 0L) {
      TextViewBinder.setText(tvDesc, firstAfterText)
      TextViewBinder.setText(tvFirstDays, firstDaysText)
      layoutFirstOption.visibility = secondOptionVisibility
      TextViewBinder.setText(tvSubAfter, secondAfterText)
      TextViewBinder.setText(tvSecondDays, secondDaysText)
      layoutSecondOption.visibility = secondOptionVisibility
      TextViewBinder.setText(tvExplain, explainText)
      tvExplain.visibility = explainVisibility
    }
    // Listeners are attached only on the pass carrying bit 2, since the callback objects are fixed
    // for the binding's lifetime.
    if ((dirtyFlags and 2L) != 0L) {
      ivClose.setOnClickListener(mCallbackClose)
      tvSuccess.setOnClickListener(mCallbackSubscribe)
      tvSubRestore.setOnClickListener(mCallbackRestore)
      tvSubPrivacyStatement.setOnClickListener(mCallbackPolicy)
    }
  }

  override fun P(): Boolean {
    synchronized(this) {
      return mDirtyFlags != 0.toLong()
    }
  }

  /**
   * Stores the view model before setting bit 1, so the next O() pass reads the new instance.
   */
  override fun setViewModel(viewModel: SubscribeViewModel?) {
    this.viewModel = viewModel
    synchronized(this) {
      mDirtyFlags = mDirtyFlags or 1
    }
    s()
    this.R()
  }

  override fun handleClick(sourceId: Int) {
    when (sourceId) {
      1 -> {
        val vm: SubscribeViewModel? = viewModel
        if (vm != null) {
          // setValue delivers selectedSkuEvent immediately, while postValue delivers the click
          // event later on the main thread. As a result, observers see the selected product before
          // the click.
          vm.subscribeClickCount++
          vm.selectedSkuEvent.setValue(vm.selectedSku)
          vm.clickEvent.postValue(NamedEvent("click_gp_sub_btn", null))
        }
      }
      2 -> {
        val vm: SubscribeViewModel? = viewModel
        if (vm != null) {
          vm.restoreClickCount++
          val service = vm.getService()
          // With no service, the click only bumps the counter. Otherwise, connectionRequested
          // limits startConnection to one call, and the restore event is posted every time.
          if (service != null) {
            if (!service.connectionRequested) {
              service.connectionRequested = true
              service.startConnection()
            }
            service.eventData.postValue(NamedEvent("click_gp_restore_btn", null))
          }
        }
      }
      3 -> {
        val vm: SubscribeViewModel? = viewModel
        if (vm != null) {
          vm.closeEvent.setValue(true)
        }
      }
      4 -> {
        val vm: SubscribeViewModel? = viewModel
        if (vm != null) {
          vm.closeEvent.setValue(true)
        }
      }
    }
  }

  companion object {
    /**
     * Allocates 23 slots, covering every index the constructor reads, and hands them with
     * viewIdToIndex to ViewDataBinding.Q.
     */
    private fun bindViews(root: View): Array<Any?> {
      val bindings = arrayOfNulls<Any>(23)
      ViewDataBinding.Q(root, bindings, viewIdToIndex, true)
      return bindings
    }

    val viewIdToIndex =
      SparseIntArray().apply {
        put(R.id.sub_top_widget_preview, 12)
        put(R.id.mw_widget_preview_area, 13)
        put(R.id.sub_bottom_info, 14)
        put(R.id.sub_tip_title, 15)
        put(R.id.sub_tip_1, 16)
        put(R.id.sub_tip_2, 17)
        put(R.id.sub_tip_3, 18)
        put(R.id.sub_tv_suc_info, 19)
        put(R.id.sub_tv_explain, 20)
        put(R.id.sub_success, 21)
        put(R.id.sub_success_animation, 22)
      }
  }
}
