/*
 * Wraps a view as a SmartRefreshLayout header or footer. When the wrapped view is itself a
 * RefreshComponent, callbacks are forwarded to it. Otherwise the wrapper answers with defaults and
 * reads display mode and background from the content view's SmartRefreshLayout.LayoutParams. A
 * subclass that is a footer around a header, or a header around a footer, flips a MatchLayout view
 * vertically and shifts states one ordinal toward the other side. The display mode is cached in
 * spinnerStyle once it is worked out from the layout params or the fallback.
 */
package ui.refresh.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 包装一个视图，并把刷新组件的回调转发给被包装的组件
 */
public abstract class RefreshWrapperLayout extends RelativeLayout implements RefreshComponent {

    /**
     * The view given to the wrapping constructor. The three-argument constructor leaves it null,
     * and then getView returns this.
     */
    public View contentView;
    /**
     * Cached display mode. Once it is non-null, getSpinnerStyle returns it without looking at
     * anything else.
     */
    public SpinnerStyle spinnerStyle;
    /**
     * Set only when the wrapped view is a RefreshComponent. Each forwarding method also skips it
     * when it equals this, since the call would otherwise re-enter the same method without end.
     */
    public RefreshComponent wrapped;

    /**
     * A header used as a footer, or the reverse, whose style is MatchLayout is flipped vertically so it
     * faces the other edge.
     */
    public RefreshWrapperLayout(View wrappedView) {
        super(wrappedView.getContext(), null, 0);
        contentView = wrappedView;
        this.wrapped = (wrappedView instanceof RefreshComponent) ? (RefreshComponent) wrappedView : null;
        // 被包装组件与自身方向相反时，翻转被包装的视图
        if ((this instanceof RefreshFooter) && (this.wrapped instanceof RefreshHeader) && (this.wrapped.getSpinnerStyle() == SpinnerStyle.MatchLayout)) {
            this.wrapped.getView().setScaleY(-1);
        } else if ((this instanceof RefreshHeader) && (this.wrapped instanceof RefreshFooter) && (this.wrapped.getSpinnerStyle() == SpinnerStyle.MatchLayout)) {
            this.wrapped.getView().setScaleY(-1);
        }
    }

    /**
     * Leaves contentView and wrapped null, so forwarding methods do nothing and getView returns
     * this.
     */
    public RefreshWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean equals(Object obj) {
        // Also equal to any RefreshComponent that reports the same underlying view.
        if (!super.equals(obj)) {
            // For example, a wrapper whose contentView is C equals C when C's getView returns C,
            // because both sides report the same view.
            return (obj instanceof RefreshComponent) && (getView() == ((RefreshComponent) obj).getView());
        }
        return true;
    }

    @Override
    public final boolean isSupportHorizontalDrag() {
        return wrapped != null && wrapped != this && wrapped.isSupportHorizontalDrag();
    }

    @SuppressLint("RestrictedApi")
    public final boolean setNoMoreData(boolean enable) {
        // instanceof is false for null, so a wrapper around a non-footer reports false and sets
        // nothing.
        if (wrapped instanceof RefreshFooter) {
            return ((RefreshFooter) wrapped).setNoMoreData(enable);
        }
        return false;
    }

    /**
     * 设置主题颜色
     *
     * @param colors 主题颜色
     */
    @Override
    public void setPrimaryColors(int... colors) {
        if (wrapped != null && wrapped != this) {
            wrapped.setPrimaryColors(colors);
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        if (wrapped != null && wrapped != this) {
            wrapped.onInitialized(kernel, height, maxDragHeight);
        } else if (contentView != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            if (params instanceof SmartRefreshLayout.LayoutParams) {
                kernel.requestDrawBackgroundFor(this, ((SmartRefreshLayout.LayoutParams) params).backgroundColor);
            }
        }
    }

    @Override
    public final void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (wrapped != null && wrapped != this) {
            wrapped.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void onReleased(RefreshLayout layout, int footerHeight, int maxDragHeight) {
        if (wrapped != null && wrapped != this) {
            wrapped.onReleased(layout, footerHeight, maxDragHeight);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        if (wrapped != null && wrapped != this) {
            wrapped.onStartAnimator(layout, height, maxDragHeight);
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (wrapped != null && wrapped != this) {
            return wrapped.onFinish(layout, success);
        }
        // Without a wrapped component the finish callback returns 0.
        return 0;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return wrapped != null && wrapped != this && wrapped.autoOpen(duration, dragRate, animationOnly);
    }

    @Override
    public final void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        if (wrapped != null && wrapped != this) {
            wrapped.onHorizontalDrag(percentX, offsetX, offsetMax);
        }
    }

    /**
     * 显示模式：优先使用已缓存的值，其次是被包装组件的值，再次是布局参数中的值
     */
    @Override
    public SpinnerStyle getSpinnerStyle() {
        if (this.spinnerStyle != null) {
            return this.spinnerStyle;
        }
        // The wrapped component's mode is returned without caching, so later changes to it are
        // followed.
        if (wrapped != null && wrapped != this) {
            return wrapped.getSpinnerStyle();
        }
        if (contentView != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            if (params instanceof SmartRefreshLayout.LayoutParams) {
                // A null style from the params is stored as null, and the search goes on to the
                // height check.
                this.spinnerStyle = ((SmartRefreshLayout.LayoutParams) params).spinnerStyle;
                if (this.spinnerStyle != null) {
                    return this.spinnerStyle;
                }
            }
            // Example: a height of -1 (MATCH_PARENT) or 0 selects a scalable mode, while a height
            // of 120 falls through to Translate.
            if (params != null) {
                // A content height of MATCH_PARENT or 0 picks the first scalable mode among the
                // first five in SpinnerStyle.values.
                if (params.height == ViewGroup.LayoutParams.MATCH_PARENT || params.height == 0) {
                    SpinnerStyle[] modes = SpinnerStyle.values;
                    for (int i = 0; i < 5; i++) {
                        SpinnerStyle mode = modes[i];
                        if (mode.scale) {
                            this.spinnerStyle = mode;
                            return mode;
                        }
                    }
                }
            }
        }
        // The fallback is cached, so later calls return Translate even if the content view's
        // params change.
        return this.spinnerStyle = SpinnerStyle.Translate;
    }

    /**
     * 真实的内容视图
     */
    @Override
    public View getView() {
        return contentView == null ? this : contentView;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (wrapped != null && wrapped != this) {
            // 被包装组件与自身方向相反时，把状态换成对应一侧的状态
            if ((this instanceof RefreshFooter) && (wrapped instanceof RefreshHeader)) {
                if (oldState.isFooter && !oldState.isOpening) {
                    oldState = RefreshState.values()[oldState.ordinal() - 1];
                }
                if (newState.isFooter && !newState.isOpening) {
                    newState = RefreshState.values()[newState.ordinal() - 1];
                }
            } else if ((this instanceof RefreshHeader) && (wrapped instanceof RefreshFooter)) {
                if (oldState.isHeader && !oldState.isOpening) {
                    oldState = RefreshState.values()[oldState.ordinal() + 1];
                }
                if (newState.isHeader && !newState.isOpening) {
                    newState = RefreshState.values()[newState.ordinal() + 1];
                }
            }
            wrapped.onStateChanged(layout, oldState, newState);
        }
    }
}
