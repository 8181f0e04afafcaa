/*
 * Draws a month calendar grid onto a canvas: an optional month title, an optional row of weekday
 * initials, leading days from the previous month, then each day of the month in Sunday-first
 * columns. The constructor reads styling attributes, and onMeasure records width and height.
 * onDraw then derives the title height, cell sizes and text sizes, and calls drawDayText and
 * drawDayBitmap for every cell. setDate moves the displayed month through dateMillis and
 * updateFromDate, and the day-of-month of dateMillis is the cell that gets the mark. A
 * DayDrawCallback can supply a bitmap per day; while one is set, text moves up and no mark is
 * drawn.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.Size;
import android.view.View;

import androidx.activity.s_2;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;
import java.util.Date;

import app.model2.TextAutoSizer;
import config.AppConfig;
import analytics2.DateAndZipUtils;
import display.DensityUtils;

public class MwCalendarView extends View {
    public final boolean showWeekTitle;
    public final String[] chineseWeekTitles = {"日", "一", "二", "三", "四", "五", "六"};
    public final String[] englishWeekTitles = {"S", "M", "T", "W", "T", "F", "S"};
    public int width;
    public int height;
    public int titleHeight;
    public Paint.Align monthAlign;
    /**
     * Zero-based month as returned by Calendar.MONTH, derived from dateMillis in updateFromDate;
     * previousMonth and previousYear are the month before it and are used when asking the callback
     * for the leading cells.
     */
    public int currentMonth;
    public int currentYear;
    public int previousMonth;
    public int previousYear;
    public Bitmap lastDayBitmap;
    public Bitmap markBitmap;
    public int textColor = 0xffffffff;
    public int otherMonthTextColor;
    public int markColor;
    public int highlightColor;
    public int markStyle;
    public String monthFormat;
    /**
     * Lower bound for the month title height. onDraw uses the larger of this and 16% of the view
     * height.
     */
    public int minMonthHeight = 0;
    /**
     * Height of the weekday title row when greater than 1; otherwise onDraw uses the measured text
     * height. onMeasure overwrites it whenever weekRowHeightRatio is positive.
     */
    public int weekRowHeight = 0;
    public float weekRowHeightRatio = 0;
    public long dateMillis = System.currentTimeMillis();
    public DayDrawCallback dayDrawCallback;

    public float dayTextSize = 30;
    /**
     * Zero means onDraw derives it from the day text size on the first draw and stores the result
     * here.
     */
    public float weekTextSize = 0;
    public Paint bitmapPaint;
    public Paint textPaint;

    public MwCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        showWeekTitle = true;
        highlightColor = Color.parseColor("#FF6565");
        markColor = 0xffffffff;
        markStyle = 2;
        monthFormat = "MMMM";
        monthAlign = Paint.Align.RIGHT;

        // Runs before attributes are read so that currentYear, currentMonth and the previous-month
        // fields always match dateMillis, even without attributes.
        updateFromDate();

        if (attrs != null) {
            TypedArray attrArray = context.obtainStyledAttributes(attrs, AppConfig.CALENDAR_VIEW_ATTRS,
                    0, 0);
            // The attribute array is read by index: 2 alignment, 3 month format, 4 minimum title
            // height, 11 and 12 week row height and ratio, 6 mark color, 5 highlight color, 9 text
            // color, 1 other-month color, 0 and 10 text sizes, 7 mark bitmap, 8 mark style.
            int align = attrArray.getInt(2, 0);
            if (align == 1) {
                monthAlign = Paint.Align.CENTER;
            } else if (align == 2) {
                monthAlign = Paint.Align.RIGHT;
            } else {
                monthAlign = Paint.Align.LEFT;
            }
            int monthFormatType = attrArray.getInt(3, 0);
            if (monthFormatType == 2) {
                // The value "HIDE" is a sentinel checked by getMonthStr, which then returns an
                // empty title, and onDraw reserves no title height.
                monthFormat = "HIDE";
            } else if (monthFormatType == 1) {
                monthFormat = "MMM";
            } else {
                monthFormat = "MMMM";
            }
            minMonthHeight = (int) attrArray.getDimension(4, 50);
            weekRowHeight = (int) attrArray.getDimension(11, 0);
            weekRowHeightRatio = attrArray.getFloat(12, 0);
            markColor = attrArray.getColor(6, 0xffffffff);
            highlightColor = attrArray.getColor(5, 0xffff6565);
            textColor = attrArray.getColor(9, textColor);
            otherMonthTextColor = attrArray.getColor(1, 0x00c3c3c3);
            dayTextSize = attrArray.getFloat(0, 30);
            weekTextSize = attrArray.getFloat(10, 30);
            Drawable drawable = attrArray.getDrawable(7);
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                markBitmap = bitmapDrawable.getBitmap();
            }
            // Attribute values 1, 2 and 3 map to internal styles 2 (rounded square), 3 (underline
            // bar) and 4 (bitmap); any other value gives style 1, which drawDayText draws as a
            // circle.
            int markStyle = attrArray.getInt(8, 0);
            if (markStyle == 1) {
                this.markStyle = 2;
            } else if (markStyle == 2) {
                this.markStyle = 3;
            } else if (markStyle == 3) {
                this.markStyle = 4;
            } else {
                this.markStyle = 1;
            }
            attrArray.recycle();
        }
        // The paints are created after the attributes are read, so an attribute text color reaches
        // textPaint.
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    /**
     * Counts grid rows for the month of the current system time, not dateMillis: empty cells
     * before day 1 plus the days, rounded up to whole weeks. The DAY_OF_WEEK_IN_MONTH term is zero
     * because day 1 is always in the first week. Example: a 31-day month starting on Saturday
     * gives 6 + 31 = 37, so 5 full weeks plus a remainder, which is 6 rows, or 7 with the title
     * row.
     */
    public static int countWeeks(boolean withTitleRow) {

        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.DAY_OF_MONTH, 1);

        int weekCount = ca.get(Calendar.DAY_OF_WEEK) - 1 + (ca.get(Calendar.DAY_OF_WEEK_IN_MONTH) - 1) * 7;
        weekCount += (ca.getActualMaximum(Calendar.DAY_OF_MONTH));

        boolean isZeroRemainder = weekCount % 7 == 0;
        weekCount /= 7;

        if (!isZeroRemainder) {
            weekCount++;
        }

        return withTitleRow ? weekCount + 1 : weekCount;
    }

    /**
     * Returns the cell index of day 1 (0 for Sunday through 6 for Saturday) and the exclusive
     * index just after the last day. Example: a 30-day month starting on Wednesday gives (3, 33).
     */
    private Pair<Integer, Integer> getFirstAndEndPos() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int startPos = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int endPos = startPos + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return Pair.create(startPos, endPos);
    }

    /**
     * Same as countWeeks, but for the month of dateMillis.
     */
    private int countDisplayedWeeks(boolean withTitleRow) {
        // Rounds the end index up to whole rows; with the (3, 33) example, (33 + 6) / 7 = 5 rows.
        int weekCount = (getFirstAndEndPos().second + 6) / 7;
        return withTitleRow ? weekCount + 1 : weekCount;
    }

    private String getMonthStr() {
        if (TextUtils.equals(monthFormat, "HIDE")) {
            return "";
        } else {
            String d = DateFormat.format(monthFormat, new Date(dateMillis)).toString();
            return d;
        }
    }

    private String[] getWeekTitle() {
        if (AppConfig.isChinese()) {
            return chineseWeekTitles;
        } else {
            return englishWeekTitles;
        }
    }

    /**
     * 计算合适的字号，保证文字能显示完全
     *
     * @param simpleText 用于测量的文字
     * @param pxSP       期望的字号
     * @param drawSize   绘制区域大小
     * @return 调整后的字号，px
     */
    public final float measureTextSize(String simpleText, float pxSP, Size drawSize) {
        // The off-screen text view is sized to 80% of the cell and measured without layout so that
        // TextAutoSizer has bounds to work with. The size returned is whatever text size the view
        // holds afterwards, in pixels. pxSP is passed through DensityUtils.dpToPx as the upper
        // bound.
        AppCompatTextView mockTextView = new AppCompatTextView(getContext(), null);

        mockTextView.setText(simpleText);
        int w = (int) (drawSize.getWidth() * 0.8);
        int h = (int) (drawSize.getHeight() * 0.8);
        mockTextView.setWidth(w);
        mockTextView.setHeight(h);
        mockTextView.measure(0, 0);

        new TextAutoSizer(mockTextView).apply(
                DensityUtils.dpToPx(getContext(), 1f),
                DensityUtils.dpToPx(getContext(), pxSP),
                0);

        return mockTextView.getTextSize();
    }

    /**
     * Asks the callback for a bitmap for this cell, using the previous month and year for leading
     * cells. It draws the bitmap in the lower part of the cell, below the text that drawDayText
     * shifted up by a fifth of the cell height. lastDayBitmap is overwritten on every call.
     */
    public final void drawDayBitmap(Canvas canvas, Rect drawRect, Rect textRect, int day, boolean inOtherMonth) {
        if (dayDrawCallback != null && day >= 0) {
            lastDayBitmap = dayDrawCallback.getDayBitmap(
                    inOtherMonth ? previousYear : currentYear,
                    inOtherMonth ? previousMonth : currentMonth,
                    day);
            if (lastDayBitmap != null) {
                float ratio = lastDayBitmap.getWidth() * 1f / lastDayBitmap.getHeight();
                Rect bitmapDrawRect = new Rect(drawRect);
                int halfDrawRectY = (drawRect.top + drawRect.bottom) / 2;

                // The top edge sits 1.5 text heights below the raised text baseline. Example: for
                // a cell spanning 0 to 100 with 20 px text, the top is 50 - 20 + 10 + 20 = 60,
                // leaving 40 px of height.
                bitmapDrawRect.top = halfDrawRectY
                        - (drawRect.bottom - drawRect.top) / 5 + textRect.height() / 2
                        + textRect.height();

                float availableW = drawRect.right - drawRect.left;
                float availableH = bitmapDrawRect.bottom - bitmapDrawRect.top;
                // In a wide area, the bitmap keeps its aspect ratio at full available height and
                // is centred horizontally. With 100 px width, 40 px height and a square bitmap, 30
                // px are cut from each side. In a tall area, the width is trimmed by 15% per side
                // and the height is reduced to 0.7 × width / ratio.
                if (availableW >= availableH) {
                    float diff = availableW - availableH * ratio;
                    bitmapDrawRect.left = (int) (bitmapDrawRect.left + diff / 2);
                    bitmapDrawRect.right = (int) (bitmapDrawRect.right - diff / 2);
                } else {
                    float diff = availableH - 0.7f * availableW / ratio;
                    bitmapDrawRect.bottom = (int) (bitmapDrawRect.bottom - diff);

                    bitmapDrawRect.left = (int) (bitmapDrawRect.left + availableW * 0.15f);
                    bitmapDrawRect.right = (int) (bitmapDrawRect.right - availableW * 0.15f);
                }

                canvas.drawBitmap(lastDayBitmap, null, bitmapDrawRect, bitmapPaint);
            }
        }
    }

    /**
     * Centres dayText in drawRect, using textBoundsRect.height() to shift the baseline down by
     * half a text height. When drawText is false, which onDraw passes whenever a DayDrawCallback
     * is set, the text is raised by a fifth of the cell to make room for the bitmap. The mark
     * behind the text is drawn only when drawText and isDrawForReal are both true.
     */
    public final void drawDayText(Canvas canvas, Rect drawRect,
                                  Rect textBoundsRect, boolean isDrawForReal,
                                  boolean inOtherMonth, String dayText, boolean isWeekend,
                                  boolean drawText) {
        int textDrawX = (drawRect.left + drawRect.right) / 2;
        int textDrawY = (drawRect.top + drawRect.bottom) / 2;

        if (!drawText) {
            textDrawY = textDrawY - (drawRect.bottom - drawRect.top) / 5;
        }
        textDrawY = textDrawY + textBoundsRect.height() / 2;

        if (drawText && isDrawForReal) {
            int centerRectX = (drawRect.left + drawRect.right) / 2;
            int centerRectY = (drawRect.top + drawRect.bottom) / 2;

            Paint drawPaint = new Paint();
            drawPaint.setColor(markColor);
            drawPaint.setAntiAlias(true);
            drawPaint.setStyle(Paint.Style.FILL);

            // Style 3 draws an underline bar, 1 dp wider than the text on each side. Its height is
            // the smaller of 10% of the cell and 3.7 dp. Its top sits at the bottom of the centred
            // text box, or higher if the gap below the text is smaller than the bar height, so
            // that the bar ends at the cell bottom.
            if (markStyle == 3) {
                int clipInsetX = (drawRect.width() - textBoundsRect.width()) / 2;
                int clipInsetY = (drawRect.height() - textBoundsRect.height()) / 2;

                RectF bgRectF = new RectF();
                int extraW = DensityUtils.dpToPx(getContext(), 1f);
                bgRectF.left = drawRect.left + clipInsetX - extraW;
                bgRectF.right = drawRect.right - clipInsetX + extraW;

                float markH = Math.min(drawRect.height() * 0.1f, DensityUtils.dpToPx(getContext(), 3.7f));
                bgRectF.top = drawRect.bottom - Math.max(clipInsetY, markH);
                bgRectF.bottom = bgRectF.top + markH;

                canvas.drawRect(bgRectF, drawPaint);
            } else if (markStyle == 2) {
                // Styles 2 and 4 use the largest square that fits and is centred in the cell. The
                // corner radius for style 2 is the smaller of a fifth of the side, using integer
                // division, and 4.7 dp.
                int markSquareSize = Math.min(drawRect.width(), drawRect.height());
                RectF markSquareRect = new RectF();
                markSquareRect.left = drawRect.left + (drawRect.width() - markSquareSize) / 2;
                markSquareRect.right = drawRect.right - (drawRect.width() - markSquareSize) / 2;
                markSquareRect.top = drawRect.top + (drawRect.height() - markSquareSize) / 2;
                markSquareRect.bottom = drawRect.bottom - (drawRect.height() - markSquareSize) / 2;

                float rxy = Math.min(markSquareSize / 5, DensityUtils.dpToPx(getContext(), 4.7f));
                canvas.drawRoundRect(markSquareRect, rxy, rxy, drawPaint);
            } else if (markStyle == 4) {
                int markSquareSize = Math.min(drawRect.width(), drawRect.height());
                RectF markSquareRect = new RectF();
                markSquareRect.left = drawRect.left + (drawRect.width() - markSquareSize) / 2;
                markSquareRect.right = drawRect.right - (drawRect.width() - markSquareSize) / 2;
                markSquareRect.top = drawRect.top + (drawRect.height() - markSquareSize) / 2;
                markSquareRect.bottom = drawRect.bottom - (drawRect.height() - markSquareSize) / 2;

                if (this.markBitmap != null && !this.markBitmap.isRecycled()) {
                    canvas.drawBitmap(
                            this.markBitmap,
                            new Rect(0, 0, this.markBitmap.getWidth(), this.markBitmap.getHeight()),
                            markSquareRect,
                            new Paint(Paint.ANTI_ALIAS_FLAG)
                    );
                }
            } else {
                canvas.drawCircle(centerRectX, centerRectY,
                        Math.min(drawRect.width(),
                                drawRect.height()) * 0.9f / 2,
                        drawPaint);
            }

            if (this.markStyle == 4) {
                this.textPaint.setColor(isWeekend ? highlightColor : textColor);
            } else {
                // Computes the weighted brightness of the mark color with the 0.299/0.587/0.114
                // luma weights. A factor below 0.4 (brightness above 153) means a light mark, so
                // the text is black; otherwise it is white. Example: a white mark gives a factor
                // of 0, so the text is black.
                double grayValue =
                        0.299 * Color.red(markColor) +
                                0.587 * Color.green(markColor) +
                                0.114 * Color.blue(markColor);
                double darkerFactor = 1 - grayValue / 255;

                if (darkerFactor < 0.4) {
                    this.textPaint.setColor(0xFF000000);
                } else {
                    this.textPaint.setColor(0xFFFFFFFF);
                }
            }
        }

        // For the marked day with styles other than 3, the contrast color chosen above is kept.
        // Style 3 and every unmarked cell fall to the else branch, where leading cells get
        // otherMonthTextColor and Sunday or Saturday get highlightColor.
        if (isDrawForReal && markStyle != 3) {
            if (!drawText) {
                textPaint.setColor(isWeekend ? highlightColor : textColor);
            }
        } else {
            if (inOtherMonth) {
                textPaint.setColor(otherMonthTextColor);
            } else {
                textPaint.setColor(isWeekend ? highlightColor : textColor);
            }
        }
        canvas.drawText(dayText, textDrawX, textDrawY, textPaint);
    }

    /**
     * Cell rows start below titleHeight. onDraw enlarges titleHeight by the weekday row after
     * drawing that row, so row 0 of the day grid lands under it.
     */
    public final Rect getCellRect(int cellWidth, int cellHeight, int row, int col) {
        Rect rect = new Rect();
        rect.left = col * cellWidth;
        rect.right = rect.left + cellWidth;
        rect.top = titleHeight + row * cellHeight;
        rect.bottom = titleHeight + row * cellHeight + cellHeight;
        return rect;
    }

    public final void updateFromDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        // January has no earlier month in the same year, so the previous month wraps to December
        // (11) of the year before.
        currentYear = previousYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        previousMonth = currentMonth - 1;
        if (previousMonth < 0) {
            previousMonth = 11;
            previousYear = currentYear - 1;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(getMonthStr())) {
            titleHeight = 0;
        } else {
            // Recomputed on every draw because the weekday row height is added to it further down.
            titleHeight = (int) Math.max(height * 0.16f, minMonthHeight);
        }

        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / 7;
        // This first cell height counts the weekday row as a full row and is used only to size
        // text; the grid cell height is recomputed after the title rows are known.
        int cellHeight = (height - getPaddingTop() - getPaddingBottom() - titleHeight) / countDisplayedWeeks(showWeekTitle);

        Size sizeCell = new Size(cellWidth, cellHeight);

        //算出来一个合适的日期文字大小
        float dayTextSizePx = measureTextSize("28", dayTextSize, sizeCell);

        //算出来一个合适的星期文字大小
        if (weekTextSize == 0) {
            // Stored in the field, so later draws reuse this derived size instead of recomputing
            // it.
            weekTextSize = dayTextSizePx + 6;
        }
        float weekTextSizePx = measureTextSize("日", weekTextSize, sizeCell);

        String[] weekArray = getWeekTitle();
        textPaint.setTextSize(weekTextSizePx);
        Rect dayTextRect = new Rect();
        // The bounds of one weekday title at the week text size serve as the text box for the
        // weekday row. They also set rectLeftRightPadding, which lines up a left- or right-aligned
        // month title with the text edge of the outer column.
        String textBounds = weekArray[5];
        textPaint.getTextBounds(textBounds, 0, textBounds.length(), dayTextRect);

        int rectLeftRightPadding = (sizeCell.getWidth() - dayTextRect.width()) / 2;
        String monthStr = getMonthStr();
        if (!TextUtils.isEmpty(monthStr)) {
            AppCompatTextView mockTextView = new AppCompatTextView(getContext(), null);

            mockTextView.setWidth(width);
            mockTextView.setHeight(titleHeight);
            mockTextView.setText(monthStr);
            mockTextView.measure(0, 0);
            // The month title gets its own size from TextAutoSizer, using a text view as wide as
            // the view and as tall as titleHeight.
            new TextAutoSizer(mockTextView).apply(1, 50, 1);

            Paint paint = new Paint();
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setTextAlign(this.monthAlign);
            paint.setTextSize(mockTextView.getTextSize());
            paint.setTypeface(textPaint.getTypeface());

            Rect textRect = new Rect();
            paint.getTextBounds(monthStr, 0, monthStr.length(), textRect);

            // The baseline is placed half a text height below the middle of the title area so that
            // the text appears vertically centred.
            int textStartY = titleHeight / 2;
            textStartY = textStartY + textRect.height() / 2;
            int textStartX;
            if (this.monthAlign == Paint.Align.CENTER) {
                textStartX = width / 2;
            } else if (this.monthAlign == Paint.Align.RIGHT) {
                textStartX = width - getPaddingRight() - rectLeftRightPadding;
            } else {
                textStartX = getPaddingLeft() + rectLeftRightPadding;
            }
            canvas.drawText(getMonthStr(), textStartX, textStartY, paint);
        }

        int dayTextHeight = dayTextRect.height();
        if (this.weekRowHeight > 1) {
            dayTextHeight = this.weekRowHeight;
        }

        if (showWeekTitle) {
            for (int i = 0; i < weekArray.length; i++) {
                Rect drawRect = getCellRect(sizeCell.getWidth(), dayTextHeight, 0, i);
                drawDayText(canvas, drawRect, dayTextRect, false, false, weekArray[i], false, true);
            }

            // From here on, titleHeight covers both the month title and the weekday row, which
            // moves every day cell returned by getCellRect down.
            titleHeight = titleHeight + dayTextHeight;
        }

        // Divides the remaining height among the day rows only; the title row is excluded.
        cellHeight = (height - getPaddingTop() - getPaddingBottom() - titleHeight) / countDisplayedWeeks(false);

        textPaint.setTextSize(dayTextSizePx);
        Rect dayTextBoundsRect = new Rect();
        String testDayText = "28";
        // The text bounds of "28" at the day size give one shared text box for every day cell, so
        // the marks and baselines are the same whatever digits a cell holds.
        textPaint.getTextBounds(testDayText, 0, testDayText.length(), dayTextBoundsRect);

        Pair<Integer, Integer> pairMinMax = getFirstAndEndPos();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        // This day-of-month of dateMillis is the cell passed as isDrawForReal, so the mark follows
        // the date that was set, not necessarily the current day.
        int today = calendar.get(Calendar.DAY_OF_MONTH); //当前的日期

        // Leading cells exist only when day 1 is not a Sunday. They fill columns 0 to first - 1 of
        // row 0 with the last days of the previous month.
        if (pairMinMax.first > 0) {
            int prevMonthLastDay;
            {
                int prevMonthStart = 0;
                {
                    long yearMonth = dateMillis;

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(yearMonth);

                    prevMonthStart = cal.get(Calendar.MONTH) - 1;
                    int prevMonthTheYear = cal.get(Calendar.YEAR);

                    if (prevMonthStart < 0) {
                        prevMonthStart = 11;
                        prevMonthTheYear -= 1;
                    }
                    // The previous month and year are derived again here with the same January
                    // wrap as in updateFromDate, and the month index is passed as Calendar reports
                    // it.
                    prevMonthLastDay = DateAndZipUtils.INSTANCE.getDaysInMonth(prevMonthTheYear, prevMonthStart);
                }
            }
            int prevMonthLastNOffset = pairMinMax.first;

            textPaint.setColor(otherMonthTextColor);
            for (int i = 0; i < prevMonthLastNOffset; i++) {
                int col = i % 7;
                // Counts back from the previous month's last day. Example: with first = 3 and a
                // 31-day previous month, columns 0, 1 and 2 get 29, 30 and 31.
                int day = prevMonthLastDay - (prevMonthLastNOffset - i - 1);
                Rect drawRect = getCellRect(sizeCell.getWidth(), cellHeight, 0, col);

                String dayText = day < 10 ? s_2.d("0", day) : String.valueOf(day);
                boolean isWeekend = col == 0 || col == 6;
                drawDayText(canvas, drawRect, dayTextBoundsRect, false, true,
                        dayText, isWeekend, this.dayDrawCallback == null);
                drawDayBitmap(canvas, drawRect, dayTextBoundsRect, day, true);
            }
        }

        // Each index maps to row i / 7 and column i % 7. Example: with first = 3, index 10 is row
        // 1, column 3, day 8. No cells after the last day are drawn.
        for (int i = pairMinMax.first; i < pairMinMax.second; i++) {
            int row = i / 7 + 0;
            int col = i % 7;
            int day = i - pairMinMax.first + 1;
            Rect drawRect = getCellRect(sizeCell.getWidth(), cellHeight, row, col);

            boolean isRealDay = i - pairMinMax.first + 1 == today;

            String dayText = day < 10 ? s_2.d("0", day) : String.valueOf(day);
            boolean isWeekend = col == 0 || col == 6;
            drawDayText(canvas, drawRect, dayTextBoundsRect,
                    isRealDay, false, dayText, isWeekend,
                    this.dayDrawCallback == null);
            drawDayBitmap(canvas, drawRect, dayTextBoundsRect, day, false);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured sizes are taken straight from the measure specs and used by onDraw.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = heightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);
        if (this.weekRowHeightRatio > 0) {
            // The ratio is capped at 1 and turned into pixels. Example: 0.1 with a height of 400
            // gives a 40 px weekday row, overriding any attribute value.
            this.weekRowHeight = (int) (Math.min(1f, this.weekRowHeightRatio) * heightMeasureSpec);
        }
    }

    public void setDate(long dateMillis) {
        this.dateMillis = dateMillis;
        // The month fields must be refreshed before the redraw, because drawDayBitmap reads them
        // for the callback.
        updateFromDate();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setOnDayDrawCallback(DayDrawCallback callback) {
        // No redraw is requested here, so the callback's bitmaps and the text layout without marks
        // appear on the next draw.
        this.dayDrawCallback = callback;
    }

    public interface DayDrawCallback {
        Bitmap getDayBitmap(int year, int monthOfYear, int dayOfMonth);
    }
}
