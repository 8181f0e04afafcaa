/*
 * Draws a list of strings as a vertical wheel, with one value, scrollOffset, shared by drawing,
 * touch and the Scroller. A drag changes scrollOffset directly. On release the wheel either starts
 * a fling whose end is snapped to a whole row, or calls settle at once. computeScroll copies the
 * fling into scrollOffset and ends in settle, which rounds to the nearest row, updates currentItem
 * and posts the listener call. setCurrentItem and setDataList move the wheel without calling the
 * listener.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: the item in the middle row is the current one. Dragging or
 * flinging scrolls the items; when the wheel settles on an item, the item-selected listener is
 * told its index (through WheelScrollTask, posted to the UI thread).
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public OnItemSelectedListener onItemSelectedListener;
    public final List<String> items = new ArrayList<>();
    /**
     * setItemsVisibleCount keeps this odd, so one row sits in the middle.
     */
    public int itemsVisibleCount = 5;
    /**
     * Index of the last settled item. Only settle and the setters change it, so during a drag it
     * still holds the previous item.
     */
    public int currentItem = 0;
    /**
     * Scroll position in pixels: item i is in the middle row when scrollOffset == i * itemHeight.
     */
    public int scrollOffset = 0;

    public final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Scroller scroller;
    /**
     * Obtained on the first touch event and recycled on up or cancel; null between gestures.
     */
    public VelocityTracker velocityTracker;
    /**
     * Y of the previous touch event, so each move adds only the distance travelled since then.
     */
    public float lastTouchY;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        selectedPaint.setColor(Color.parseColor("#FF222222"));
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(Color.parseColor("#FFA0A0A0"));
        otherPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.parseColor("#FFE5E5E5"));
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /**
     * Text size in px.
     */
    public void setTextSize(float px) {
        selectedPaint.setTextSize(px);
        otherPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        // An even count has no middle row, so it is made odd.
        itemsVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
        invalidate();
    }

    /**
     * Replaces the items; the current index is kept when it is still in range, otherwise it goes
     * back to the first item.
     */
    public void setDataList(List list) {
        items.clear();
        if (list != null) {
            for (Object item : list) {
                // String.valueOf turns a null element into the text "null" instead of failing.
                items.add(String.valueOf(item));
            }
        }
        if (currentItem >= items.size()) {
            currentItem = 0;
        }
        scroller.forceFinished(true);
        // The offset is rebuilt from the kept index, so the wheel shows the same row after the
        // swap. The fling was stopped first, so computeScroll cannot overwrite this value.
        scrollOffset = currentItem * getItemHeight();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item at index without notifying the listener. An index outside the items is
     * ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        // A running fling is stopped first. Otherwise computeScroll would keep overwriting
        // scrollOffset, and its closing settle would report a different item.
        scroller.forceFinished(true);
        currentItem = index;
        scrollOffset = index * getItemHeight();
        invalidate();
    }

    /**
     * Moves to the item equal to text; an empty or unknown text leaves the current item.
     */
    public void setCurrentItem(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // indexOf gives -1 for an unknown text, and the range check then leaves the wheel as it
        // was.
        setCurrentItem(items.indexOf(text));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Height of one row: two and a half times the text size.
     */
    public int getItemHeight() {
        // Example: 16sp at a scale of 3 is 48px, so a row is ceil(120) = 120px, and five visible
        // rows make the view 600px tall plus padding.
        return (int) Math.ceil(selectedPaint.getTextSize() * 2.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getItemHeight() * itemsVisibleCount + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        for (String item : items) {
            width = Math.max(width, (int) selectedPaint.measureText(item) + getPaddingLeft() + getPaddingRight());
        }
        // resolveSize lets an exact size from the parent win, and caps the size under an AT_MOST
        // limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The two dividers mark the middle row, one row high and centred in the padded area. They
        // are drawn even when there are no items.
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(), centerY + itemHeight / 2f, dividerPaint);
        if (items.isEmpty() || itemHeight == 0) {
            return;
        }
        // Example: with rows of 120 and scrollOffset 170, middle = round(1.42) = 1, so item 1 is
        // drawn with selectedPaint while the drag is still under way.
        int middle = Math.round((float) scrollOffset / itemHeight);
        // One extra row is drawn on each side so partly scrolled rows at the edges still show.
        // With 5 visible rows, half is 3, so rows middle-3 to middle+3 are drawn.
        int half = itemsVisibleCount / 2 + 1;
        for (int i = middle - half; i <= middle + half; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            // Example: with offset 170 and rows of 120, item 1 sits 50px above the centre.
            float y = centerY + i * itemHeight - scrollOffset;
            Paint paint = i == middle ? selectedPaint : otherPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs on y, instead of
            // placing the baseline there.
            canvas.drawText(items.get(i), centerX, y - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel lets the touch go to the parent.
        if (!isEnabled() || items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over a vertical drag that started here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset and brings later items to the middle. The
                // offset is clamped between the first and the last item.
                scrollOffset = clampOffset(scrollOffset + (int) (lastTouchY - event.getY()));
                lastTouchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because moving the finger down must lower
                    // scrollOffset. The fling is bounded to the offsets of the first and last
                    // items.
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, (items.size() - 1) * getItemHeight());
                    // The fling ends on a whole item.
                    int itemHeight = getItemHeight();
                    // Example: a fling that would end at 530 with rows of 120 becomes round(4.42)
                    // * 120 = 480.
                    int target = Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight;
                    scroller.setFinalY(clampOffset(target));
                    invalidate();
                } else {
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            invalidate();
            // The last computeScroll call of a fling ends in settle, which reports the item.
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    public int clampOffset(int offset) {
        // With no items, max is 0 rather than negative, so the offset clamps to 0.
        int max = Math.max(0, (items.size() - 1) * getItemHeight());
        return Math.max(0, Math.min(offset, max));
    }

    /**
     * Snaps to the nearest item and reports it when it is another one than before.
     */
    public void settle() {
        int itemHeight = getItemHeight();
        if (itemHeight == 0 || items.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(items.size() - 1, Math.round((float) scrollOffset / itemHeight)));
        scrollOffset = index * itemHeight;
        invalidate();
        // Only a change of index is reported. The listener call is posted, so it runs after the
        // current touch or scroll handling instead of inside it.
        if (index != currentItem) {
            currentItem = index;
            if (onItemSelectedListener != null) {
                post(new WheelScrollTask(this));
            }
        }
    }
}
