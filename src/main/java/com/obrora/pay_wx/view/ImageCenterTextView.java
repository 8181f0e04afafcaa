/*
 * Draws a text view that keeps its left or right compound icon next to its text and centres the
 * icon and text together across the view width. On each draw it picks the icons, sets gravity
 * toward the icon side, then shifts the canvas by half the unused width before the normal text
 * view drawing runs.
 */
package com.obrora.pay_wx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ImageCenterTextView extends AppCompatTextView {
    public ImageCenterTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public final void onDraw(Canvas canvas) {

        Drawable[] drawables = getCompoundDrawables();// 获取这个textview的drawableLeft、drawableTop、drawableRight、drawableBottom
        Drawable[] drawables1 = getCompoundDrawablesRelative();
        // Index 0 is left and 2 is right. When the absolute side is empty, the start or end icon
        // from the relative array is used instead.
        Drawable drawableLeft = drawables[0];
        if (drawableLeft == null)
            drawableLeft = drawables1[0];
        Drawable drawableRight = drawables[2];
        if (drawableRight == null)
            drawableRight = drawables1[2];
        float text = getPaint().measureText(getText().toString());// 这个textview的字体的宽度
        // drawableLeft不为空，设置gravity为左
        if (drawableLeft != null) {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            float textWidth = text + getCompoundDrawablePadding() + drawableLeft.getIntrinsicWidth();// 文字、间距与图标的总宽度
            if (drawableRight != null)
                textWidth += getCompoundDrawablePadding() + drawableRight.getIntrinsicWidth();
            // For example, with width 300, text 100, padding 8, icon 24 and side paddings of 10
            // each, the total is 132 and the shift is (300-132-20)/2 = 74.
            if ((getWidth() - textWidth) > 0) {
                canvas.translate((getWidth() - textWidth - getPaddingRight() - getPaddingLeft()) / 2, 0);
            }
        }
        // drawableRight不为空，设置gravity为右
        else if (drawableRight != null) {
            setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            float textWidth = text + getCompoundDrawablePadding() + drawableRight.getIntrinsicWidth();
            if ((getWidth() - textWidth) > 0)
                canvas.translate(-(getWidth() - textWidth - getPaddingRight() - getPaddingLeft()) / 2, 0);
        }
        //设置居中
        if (drawableLeft == null && drawableRight == null)
            setGravity(Gravity.CENTER);
        // Drawing runs after the translation, so the text and icons are painted at the shifted
        // position.
        super.onDraw(canvas);
    }
}
