/*
 * Abstract ConstraintLayout base for date and schedule widget cards. Its constructor has the
 * subclass inflate the content, looks up as many as six GradientColorTextViews by fixed ids, runs
 * the onViewInit hook, and then finds the card background through getCardBgViewId. Any view a
 * subclass layout lacks stays null, and each setter below checks for null, so one base serves
 * layouts that show only some of year, date, weekday, time and event. inflateContentView and
 * onViewInit run inside this constructor, before subclass field initializers, so overrides cannot
 * rely on subclass fields.
 */
package app.schedule.listeners;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import analytics2.DateAndZipUtils;

import app.model2.TextAutoSizer;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.edit.ui.ColorBgView;
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView;

import gradient.GradientSpec;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class DateWidgetLayout extends ConstraintLayout {
    /**
     * Null when getCardBgViewId keeps its default of -1 (View.NO_ID), and then setCardColor does
     * nothing.
     */
    public final View cardBgView;
    public GradientColorTextView yearView;
    public GradientColorTextView dateView;
    public GradientColorTextView weekView;
    public GradientColorTextView timeView;
    public GradientColorTextView eventView;
    public GradientColorTextView noEventView;

    public DateWidgetLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateWidgetLayout(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, -1);
        // The text views are searched in the returned content view, while cardBgView is searched
        // from this layout itself.
        View contentView = inflateContentView();
        yearView = contentView.findViewById(R.id.mw_year);
        dateView = contentView.findViewById(R.id.mw_date);
        weekView = contentView.findViewById(R.id.mw_week);
        timeView = contentView.findViewById(R.id.mw_time);
        eventView = contentView.findViewById(R.id.mw_event);
        noEventView = contentView.findViewById(R.id.mw_no_event);
        onViewInit();
        // Resolved after onViewInit, so an onViewInit override still sees cardBgView as null.
        cardBgView = findViewById(getCardBgViewId());
    }

    public abstract View inflateContentView();

    public int getCardBgViewId() {
        return -1;
    }

    /**
     * Empty by default; subclasses that show a count override it.
     */
    public void setCount(final int count) {

    }

    public void onViewInit() {

    }

    /**
     * Every field is read from start in the default time zone and locale; end is used only in the
     * time range.
     */
    public final void updateDateTime(@NonNull final Date start, @NonNull final Date end) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);

        if (yearView != null) {
            yearView.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        }
        if (weekView != null) {
            final int week = DateAndZipUtils.INSTANCE.getWeekdayNameResId(start);
            // An unknown weekday (-1) returns at once: the year may already be updated, but
            // weekday, date and time keep their previous text.
            if (week == -1) {
                return;
            }
            weekView.setText(getContext().getString(week));
        }
        if (dateView != null) {
            // When a year view exists, the year is shown there, so the date drops it and uses
            // "MM/dd" instead of "yyyy/MM/dd".
            final SimpleDateFormat dateFormat = yearView != null
                ? new SimpleDateFormat("MM/dd")
                : new SimpleDateFormat("yyyy/MM/dd");
            dateView.setText(dateFormat.format(start));
        }
        if (timeView != null) {
            final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            // Produces a 24-hour range such as "09:30--10:15".
            timeView.setText(timeFormat.format(start) + "--" + timeFormat.format(end));
        }
    }

    public void setNoEvent(final boolean noEvent) {
        // Event and time become INVISIBLE rather than GONE, so they keep their space and the
        // layout does not shift. Only the placeholder switches between VISIBLE and GONE, and its
        // text is set only on this branch.
        if (noEvent) {
            if (eventView != null) {
                eventView.setVisibility(INVISIBLE);
            }
            if (timeView != null) {
                timeView.setVisibility(INVISIBLE);
            }
            if (noEventView != null) {
                noEventView.setVisibility(VISIBLE);
                noEventView.setText(R.string.mw_no_pending_items_today);
            }
        } else {
            if (eventView != null) {
                eventView.setVisibility(VISIBLE);
            }
            if (timeView != null) {
                timeView.setVisibility(VISIBLE);
            }
            if (noEventView != null) {
                noEventView.setVisibility(GONE);
            }
        }
    }

    public void setCardColor(@Nullable final GradientSpec gradientSpec) {
        if (cardBgView == null || gradientSpec == null) {
            return;
        }
        // An ImageView background is tinted with the primary color only, a ColorBgView takes the
        // whole spec, and any other view type is left unchanged.
        if (cardBgView instanceof ImageView) {
            ((ImageView) cardBgView).setColorFilter(gradientSpec.getPrimaryColor());
        } else if (cardBgView instanceof ColorBgView) {
            ((ColorBgView) cardBgView).setColor(gradientSpec);
        }
    }

    public void setText(final String text) {
        if (eventView != null) {
            eventView.setText(text);
        }
    }

    /**
     * Unlike setTextTypeface, this also reaches noEventView.
     */
    public void setTextColor(@NonNull final GradientSpec gradientSpec) {
        if (yearView != null) {
            yearView.setTextColor(gradientSpec);
        }
        if (weekView != null) {
            weekView.setTextColor(gradientSpec);
        }
        if (dateView != null) {
            dateView.setTextColor(gradientSpec);
        }
        if (timeView != null) {
            timeView.setTextColor(gradientSpec);
        }
        if (eventView != null) {
            eventView.setTextColor(gradientSpec);
        }
        if (noEventView != null) {
            noEventView.setTextColor(gradientSpec);
        }
    }

    public void setTextTypeface(@NonNull final Typeface typeface) {

        if (yearView != null) {
            yearView.setTypeface(typeface);
        }
        if (weekView != null) {
            weekView.setTypeface(typeface);
        }
        if (dateView != null) {
            dateView.setTypeface(typeface);
        }
        if (timeView != null) {
            timeView.setTypeface(typeface);
        }
        if (eventView != null) {
            eventView.setTypeface(typeface);
        }
        // Refits the text because a new typeface changes glyph widths; noEventView keeps its
        // typeface and size.
        fitTextSize(yearView);
        fitTextSize(weekView);
        fitTextSize(dateView);
        fitTextSize(timeView);
        fitTextSize(eventView);
    }

    public static void fitTextSize(@Nullable final GradientColorTextView textView) {
        if (textView == null) {
            return;
        }
        // Views not yet measured, where width or height is still 0 before the first layout pass,
        // are skipped, so an early call leaves the text size unchanged.
        if (textView.getMeasuredWidth() <= 0 || textView.getMeasuredHeight() <= 0) {
            return;
        }
        new TextAutoSizer(textView).apply();
    }
}
