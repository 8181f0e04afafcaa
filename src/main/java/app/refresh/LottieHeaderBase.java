/*
 * Abstract pull-to-refresh header that plays a Lottie animation while a refresh runs and stops it
 * when the refresh ends. The refresh layout first hands over its kernel in onInitialized, and the
 * header keeps it to request its background color. The start and release callbacks show and play
 * the animation, and onFinish cancels and hides it. onMeasure records the content height on its
 * first pass, then shifts the vertical padding so content stays centred when the layout forces a
 * smaller exact height.
 */
package app.refresh;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import ui.refresh.layout.RefreshWrapperLayout;

import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public abstract class LottieHeaderBase<T extends LottieHeaderBase<?>> extends RefreshWrapperLayout {
    public RefreshKernel refreshKernel;
    public LottieAnimationView animationView;
    /**
     * Returned from onFinish as the delay the refresh layout waits before it finishes.
     */
    public int finishDelay = 500;

    public int primaryColor;

    /**
     * Set once a call passes more than one color, and never cleared after that.
     */
    public boolean colorsSet;
    /**
     * Guards setPrimaryColors against re-entry while it requests a new background.
     */
    public boolean updatingColors;

    /**
     * Overwritten with the view's real padding on the first measure pass, and restored whenever
     * the height spec is not exact.
     */
    public int paddingTop = 20;
    public int paddingBottom = 20;
    /**
     * Tallest child's measured height, taken once after the first measure; zero means the header
     * has not been measured yet.
     */
    public int contentHeight = 0;

    public LottieHeaderBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spinnerStyle = SpinnerStyle.Translate;
    }

    @Override
    public final void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        onReleased(refreshLayout, height, maxDragHeight);
    }

    @Override
    public final void onReleased(RefreshLayout refreshLayout, int deltaY, int extendHeight) {
        if (animationView != null) {
            animationView.setVisibility(VISIBLE);
            animationView.playAnimation();
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.setVisibility(GONE);
        }
        return finishDelay;
    }

    @Override
    public final void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        refreshKernel = kernel;
        // Uses primaryColor as it stands, which is zero until setPrimaryColors has run.
        kernel.requestDrawBackgroundFor(this, primaryColor);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.contentHeight == 0) {
            this.paddingTop = this.getPaddingTop();
            this.paddingBottom = this.getPaddingBottom();
            if (this.paddingTop == 0 || this.paddingBottom == 0) {
                int left = this.getPaddingLeft();
                int right = this.getPaddingRight();
                this.setPadding(left, this.paddingTop, right, this.paddingBottom);
            }
            // Children are not clipped to the padding area, so content can extend into it once the
            // padding turns negative.
            this.setClipToPadding(false);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            // A forced height smaller than the content makes the padding minus half the surplus,
            // which keeps the content centred; e.g. height 100 and content 160 give -30 top and
            // bottom. On the first pass contentHeight is still zero, so the padding becomes zero.
            if (maxHeight < this.contentHeight) {
                int padding = (maxHeight - this.contentHeight) / 2;
                this.setPadding(this.getPaddingLeft(), padding, this.getPaddingRight(), padding);
            } else {
                this.setPadding(this.getPaddingLeft(), 0, this.getPaddingRight(), 0);
            }
        } else {
            // Without an exact height the padding captured on the first pass is put back.
            this.setPadding(this.getPaddingLeft(), this.paddingTop, this.getPaddingRight(), this.paddingBottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first pass records the content height, so later padding changes never feed back
        // into it.
        if (this.contentHeight == 0) {
            for (int i = 0, n = this.getChildCount(); i < n; i++) {
                int h = this.getChildAt(i).getMeasuredHeight();
                if (this.contentHeight < h) {
                    this.contentHeight = h;
                }
            }
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            // Skipped when the background is a bitmap or an update is already running; the kernel
            // is cast to the library's implementation class, so any other kernel type fails the
            // cast.
            if (!(this.getBackground() instanceof BitmapDrawable) && !this.updatingColors) {
                this.updatingColors = true;
                this.primaryColor = colors[0];
                if (this.refreshKernel != null) {
                    ((SmartRefreshLayout.RefreshKernelImpl) this.refreshKernel).requestDrawBackgroundFor(this, colors[0]);
                }
                this.updatingColors = false;
            }
            if (!this.colorsSet) {
                if (colors.length > 1) {
                    this.colorsSet = true;
                } else {
                    this.colorsSet = false;
                }
            }
        }
    }
}
