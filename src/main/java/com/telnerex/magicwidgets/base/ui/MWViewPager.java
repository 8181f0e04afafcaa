/*
 * ViewPager that can switch paging off and can size its height to its tallest child. With
 * scrollable false, both touch hooks return false without calling the pager, so swipes are
 * ignored. IllegalArgumentException and IllegalStateException thrown by the pager's touch handling
 * are caught and reported as unhandled.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MWViewPager extends ViewPager {

  public boolean scrollable = true;
  public boolean wrapContent = false;

  public MWViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // Each child is measured with an unconstrained height and the largest result becomes an exact
    // height; e.g. children of 120 and 200 px give 200, and no children give 0.
    if (wrapContent) {
      int height = 0;
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        int h = child.getMeasuredHeight();
        if (h > height) {
          height = h;
        }
      }

      heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    try {
      return scrollable && super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException | IllegalStateException ignored) {
      return false;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    try {
      return scrollable && super.onTouchEvent(ev);
    } catch (IllegalArgumentException | IllegalStateException ignored) {
      return false;
    }
  }

  public void setScrollable(boolean scrollable) {
    this.scrollable = scrollable;
  }

  public void setWrapContent(boolean isWrapContent) {
    wrapContent = isWrapContent;
  }
}
