/*
 * Custom RelativeLayout that shows a download action in one of three states (not downloaded,
 * downloading, downloaded) by swapping its background, label and icon, and that paints a rounded
 * progress bar beneath its children in onDraw. The constructor reads the layout, style and
 * material mode from XML, inflates the chosen layout into itself and looks up its text and icon
 * children. The state is changed through setState, or by writing the state field and then calling
 * updateView. In material mode updateView leaves the children alone and only asks for a redraw, so
 * onDraw's green bar carries the look; otherwise the children change per state and a tint fill is
 * painted only while downloading.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jigsaw.ProductInfo;
import styles.Styleable;

import com.telnerex.magicwidgets.R;

import java.util.HashMap;

public class DownloadProgressButton extends RelativeLayout {
    /**
     * Host activity, obtained by casting the constructor's context; inflating this view with any
     * other kind of Context throws ClassCastException.
     */
    public final Activity activity;
    /**
     * Read from attribute index 2: 0 selects the icon look in updateView, and any other value
     * selects the text-label look.
     */
    public final int style;
    /**
     * When true, updateView skips every change to the children and onDraw paints the green bar
     * instead of the tint fill.
     */
    public final boolean materialMode;
    public ImageView iconView;
    public Paint greenPaint = null;
    public Paint tintPaint = null;
    /**
     * clipRect and progressRect are refilled on every draw, so onDraw creates no new objects.
     */
    public final Rect clipRect = new Rect();
    public final RectF progressRect = new RectF();
    /**
     * The constructor replaces both defaults with 1dp and 3dp converted to pixels.
     */
    public int inset=3;
    public int cornerRadius=4;
    /**
     * state:
     * 0-Download
     * 1-Downloading
     * 2-Downloaded
     */
    public int state = 0;
    public TextView contentTextView;
    /**
     * Product this button stands for, assigned by MaterialItemWidget.bindItem.
     */
    public ProductInfo item = null;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();

        int layoutId;
        // Index 0 gives the layout, 1 the material mode and 2 the style; when an attribute is
        // missing, the material layout, false and 0 are used instead.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.DownloadProgressButton);
        try {
            layoutId = array.getResourceId(0, R.layout.material_download_process_button);
            style = array.getInt(2, 0);
            materialMode = array.getBoolean(1, false);
        } finally {
            // Recycling in finally returns the TypedArray even when a read throws.
            array.recycle();
        }
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 1dp and 3dp become the bar's inset from the clip edges and its corner radius; on a
        // screen with density 2 that is 2px and 6px, and the int cast drops any fraction.
        inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
        greenPaint = new Paint();
        greenPaint.setColor(getResources().getColor(R.color.green_color));
        greenPaint.setAntiAlias(true);
        tintPaint = new Paint();
        tintPaint.setColor(getResources().getColor(R.color.tint_color));
        tintPaint.setAntiAlias(true);
        // attachToRoot true places the layout's views inside this button; the layout must contain
        // content_text and downloading_icon, because both are used without null checks.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        contentTextView = findViewById(R.id.content_text);
        contentTextView.setSingleLine(true);
        iconView = findViewById(R.id.downloading_icon);
        activity = (Activity) context;
    }

    public final void updateView() {
        if (materialMode) {
            invalidate();
            return;
        }
        // With a non-zero style, every state shows a text label and hides the icon; only state 0
        // uses the tint text colour.
        if (style != 0) {
            // A state outside 0–2 matches no case, so the children keep their previous look.
            switch (state) {
                case 0:
                    setBackgroundResource(R.drawable.material_download_btn_bg);
                    contentTextView.setVisibility(View.VISIBLE);
                    contentTextView.setTextColor(getResources().getColor(R.color.tint_color));
                    contentTextView.setText(R.string.material_download);
                    iconView.setVisibility(View.GONE);
                    break;
                case 1:
                    setBackgroundResource(R.drawable.material_download_btn_bg);
                    contentTextView.setVisibility(View.VISIBLE);
                    contentTextView.setTextColor(Color.WHITE);
                    // Each entry into state 1 resets the label to 0%.
                    contentTextView.setText("0%");
                    iconView.setVisibility(View.GONE);
                    break;
                case 2:
                    setBackgroundResource(R.drawable.material_download_btn_bg);
                    contentTextView.setVisibility(View.VISIBLE);
                    contentTextView.setTextColor(Color.WHITE);
                    contentTextView.setText(R.string.mw_use);
                    iconView.setVisibility(View.GONE);
                    break;
            }
        } else {
            // With style 0, states 0 and 2 show only an icon and state 1 shows only the percentage
            // text.
            switch (state) {
                case 0:
                    setBackgroundResource(R.drawable.btn_download_bg);
                    contentTextView.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.mw_font_download);
                    break;
                case 1:
                    setBackgroundResource(R.drawable.btn_download_bg);
                    contentTextView.setVisibility(View.VISIBLE);
                    contentTextView.setText("0%");
                    iconView.setVisibility(View.GONE);
                    break;
                case 2:
                    setBackgroundResource(R.drawable.btn_downloaded_bg);
                    contentTextView.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.download_ok);
                    break;
            }
        }
        // Redraw so that onDraw repaints the tint fill for the new state.
        invalidate();
    }

    /**
     * onDraw runs before the children are drawn, so the bar lies underneath the label and icon.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final RectF pR = progressRect;
        final int ins = inset;
        final Rect clip = clipRect;
        if (materialMode) {
            float progress = 0;
            // The clip bounds, shrunk by the inset on each side, give the bar's full area; a
            // 200×40 clip with a 3px inset gives 3..197 across and 3..37 down.
            canvas.getClipBounds(clip);
            pR.left = clip.left + ins;
            final float end = clip.right - ins;
            pR.bottom = clip.bottom - ins;
            pR.top = clip.top + ins;
            // The right edge sits progress percent of the way from left to end; with progress 0 it
            // equals left, so the bar has zero width.
            final float progressEnd = pR.left + (end - pR.left) * progress / 100f;
            pR.right = progressEnd;
            canvas.drawRoundRect(pR, cornerRadius, cornerRadius, greenPaint);
        } else {
            canvas.getClipBounds(clip);

            pR.left = clip.left + ins;
            pR.right = clip.right - ins;
            pR.bottom = clip.bottom - ins;
            pR.top = clip.top + ins;

            // Only the downloading state paints the fill, and the fill grows up from the bottom:
            // top moves down by (100 − progress)% of the height, so with progress 0 it moves the
            // full 34px to the bottom and the fill is empty.
            if (state == 1) {
                float progress = 0;
                float plused = 100 - progress;
                float c = (pR.bottom - pR.top) * (plused) / 100f;
                pR.top = pR.top + c;
                canvas.drawRoundRect(pR, cornerRadius, cornerRadius, tintPaint);
            }
        }
    }

    /**
     * Writing the state field directly skips the refresh; this setter calls updateView afterwards.
     */
    public void setState(int state) {
        this.state = state;
        updateView();
    }

    public int getState() {
        return state;
    }
}
