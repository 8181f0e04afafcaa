/*
 * Abstract data binding for a subscription screen that keeps fifteen views taken from the layout,
 * plus a SubscribeViewModel attached later through setViewModel. The getters expose eleven of
 * those views under the layout's id names, and their pairing with the fields is not by name:
 * badgeLayout, for instance, is what getLayoutSecondOption returns. Follow the getters to learn
 * which view a field holds.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.obrora.pay_wx.view.ImageCenterTextView;

import app.subscribe.SubscribeViewModel;

public abstract class ItemBindingBase extends ViewDataBinding {
    /**
     * No getter returns background, buttonLayout, loadingAnimation or footerText; they are reached
     * only through these fields.
     */
    public final View background;
    /**
     * titleText is returned by getTvDesc and subtitleText by getTvFirstDays.
     */
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;

    /**
     * contentLayout is returned by getLayoutFirstOption, priceText by getTvSubAfter and
     * originalPriceText by getTvSecondDays.
     */
    public final ConstraintLayout contentLayout;
    public final AppCompatTextView priceText;
    public final AppCompatTextView originalPriceText;
    /**
     * badgeLayout is returned by getLayoutSecondOption and discountText by getTvExplain.
     */
    public final ConstraintLayout badgeLayout;
    public final AppCompatTextView discountText;
    public final ConstraintLayout buttonLayout;
    public final LottieAnimationView loadingAnimation;
    /**
     * iconView is returned by getTvSubPrivacyStatement, centerText by getTvSuccess and actionText
     * by getTvSubRestore.
     */
    public final AppCompatImageView iconView;
    public final ImageCenterTextView centerText;
    public final AppCompatTextView footerText;
    public final AppCompatTextView actionText;

    public final AppCompatImageView closeIcon;

    public SubscribeViewModel viewModel;

    /**
     * Arguments are stored in parameter order; the subclass must pass views in exactly this order,
     * since many share a type and a swapped pair would still compile and bind the wrong view.
     */
    public ItemBindingBase(View parent, View background, AppCompatTextView titleText,
                       AppCompatTextView subtitleText, ConstraintLayout contentLayout,
                       AppCompatTextView priceText, AppCompatTextView originalPriceText,
                       ConstraintLayout badgeLayout, AppCompatTextView discountText,
                       ConstraintLayout buttonLayout, LottieAnimationView loadingAnimation,
                       AppCompatImageView iconView, ImageCenterTextView centerText,
                       AppCompatTextView footerText, AppCompatTextView actionText,
                       AppCompatImageView closeIcon) {
        super(parent);
        this.background = background;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.priceText = priceText;
        this.originalPriceText = originalPriceText;
        this.badgeLayout = badgeLayout;
        this.discountText = discountText;
        this.buttonLayout = buttonLayout;
        this.loadingAnimation = loadingAnimation;
        this.iconView = iconView;
        this.centerText = centerText;
        this.footerText = footerText;
        this.actionText = actionText;
        this.closeIcon = closeIcon;
    }

    public abstract void setViewModel(SubscribeViewModel viewModel);

    // The views under the names the layout's ids give them (the binding's own names).

    /** The first plan's price-after text. */
    public AppCompatTextView getTvDesc() {
        return titleText;
    }

    /** The first plan's trial days. */
    public AppCompatTextView getTvFirstDays() {
        return subtitleText;
    }

    /** The first plan. */
    public ConstraintLayout getLayoutFirstOption() {
        return contentLayout;
    }

    /** The second plan's price-after text. */
    public AppCompatTextView getTvSubAfter() {
        return priceText;
    }

    /** The second plan's trial days. */
    public AppCompatTextView getTvSecondDays() {
        return originalPriceText;
    }

    /** The second plan. */
    public ConstraintLayout getLayoutSecondOption() {
        return badgeLayout;
    }

    /** The trial explanation. */
    public AppCompatTextView getTvExplain() {
        return discountText;
    }

    /** The close button. */
    public AppCompatImageView getIvClose() {
        return closeIcon;
    }

    /** The subscribe button. */
    public ImageCenterTextView getTvSuccess() {
        return centerText;
    }

    /** The restore link. */
    public AppCompatTextView getTvSubRestore() {
        return actionText;
    }

    /** The privacy statement icon. */
    public AppCompatImageView getTvSubPrivacyStatement() {
        return iconView;
    }
}
