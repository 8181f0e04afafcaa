/*
 * Provides the base view for schedule widget styles: it fills year, weekday, date, time and event
 * text views and applies colour, typeface and a "no events" state to them. The constructor calls
 * the subclass's createContentView, then binds the child views by fixed ids, then calls the
 * onViewsBound hook, then looks up the card background by getCardBgViewId. A layout may omit any
 * of these views. Every setter checks each field for null first, so a style simply goes without
 * elements its layout lacks.
 */
package com.telnerex.magicwidgets.edit.schedule;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.edit.color.GradientColor;
import com.telnerex.magicwidgets.edit.ui.ColorBgView;
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView;

import f.n.a.d0.WeekUtils;
import f.n.a.u.AutoSizeHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class ScheduleStyleView extends ConstraintLayout {
  /**
   * Stays null when a subclass keeps the default id, and setCardColor then does nothing.
   */
  public View cardBgView;
  /**
   * Each text view field is null when the content view has no child with its id.
   */
  public GradientColorTextView yearView;
  public GradientColorTextView weekView;
  public GradientColorTextView dateView;
  public GradientColorTextView timeView;
  public GradientColorTextView eventView;
  public GradientColorTextView noEventView;

  public ScheduleStyleView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public ScheduleStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // This runs inside the base constructor, before any subclass field initializer or constructor
    // body, so an override can rely only on its arguments and static state.
    View contentView = createContentView();
    bindViews(contentView);
    onViewsBound(contentView);
    // Looked up on this layout rather than on contentView, so the background must sit in this
    // view's own hierarchy. The default -1 equals View.NO_ID, for which findViewById returns null.
    cardBgView = findViewById(getCardBgViewId());
  }

  public void setCount(int count) {}

  public void onViewsBound(View contentView) {}

  public int getCardBgViewId() {
    return -1;
  }

  /**
   * noEventView is not resized here.
   */
  public void autoSizeTexts() {
    autoSizeText(yearView);
    autoSizeText(weekView);
    autoSizeText(dateView);
    autoSizeText(timeView);
    autoSizeText(eventView);
  }

  public void autoSizeText(TextView textView) {
    if (textView != null) {
      // Only resize once the view has been measured
      if (textView.getMeasuredWidth() > 0
          && textView.getMeasuredHeight() > 0) {
        AutoSizeHelper autoSizeHelper = new AutoSizeHelper(textView);
        autoSizeHelper.autoSize(1);
      }
    }
  }

  public abstract View createContentView();

  public void bindViews(View contentView) {
    yearView = contentView.findViewById(R.id.mw_year);
    dateView = contentView.findViewById(R.id.mw_date);
    weekView = contentView.findViewById(R.id.mw_week);
    timeView = contentView.findViewById(R.id.mw_time);
    eventView = contentView.findViewById(R.id.mw_event);
    noEventView = contentView.findViewById(R.id.mw_no_event);
  }

  /**
   * Year, weekday and date all come from startTime, and endTime is used only for the time range.
   * Calendar and the formatters use the device's default time zone and locale.
   */
  public void updateDateTime(Date startTime, Date endTime) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(startTime);
    if (yearView != null) {
      yearView.setText(String.valueOf(calendar.get(Calendar.YEAR)));
    }
    if (weekView != null) {
      int string = WeekUtils.getWeekdayNameRes(startTime);
      // On -1 the method returns at once, so the date and time views keep their previous text.
      if (string == -1) {
        return;
      }
      weekView.setText(getContext().getString(string));
    }
    if (dateView != null) {
      // The year is left out when it has its own view
      SimpleDateFormat dateSdf;
      if (yearView != null) {
        dateSdf = new SimpleDateFormat("MM/dd");
      } else {
        dateSdf = new SimpleDateFormat("yyyy/MM/dd");
      }
      dateView.setText(dateSdf.format(startTime));
    }
    if (timeView != null) {
      // HH is 24-hour, so a start of 14:05 and an end of 15:30 give "14:05--15:30".
      SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");
      String startTimeStr = timeSdf.format(startTime);
      String endTimeStr = timeSdf.format(endTime);
      timeView.setText(startTimeStr + "--" + endTimeStr);
    }
  }

  /**
   * Unlike setTextTypeface and autoSizeTexts, this also covers noEventView.
   */
  public void setTextColor(GradientColor color) {
    if (yearView != null) {
      yearView.setTextColor(color);
    }
    if (weekView != null) {
      weekView.setTextColor(color);
    }
    if (dateView != null) {
      dateView.setTextColor(color);
    }
    if (timeView != null) {
      timeView.setTextColor(color);
    }
    if (eventView != null) {
      eventView.setTextColor(color);
    }
    if (noEventView != null) {
      noEventView.setTextColor(color);
    }
  }

  public void setCardColor(GradientColor gradientColor) {
    if (cardBgView != null && gradientColor != null) {
      // An ImageView is tinted with the single getColor() value, while a ColorBgView receives the
      // whole gradient. Any other view type is left unchanged.
      if (cardBgView instanceof ImageView) {
        ((ImageView) cardBgView).setColorFilter(gradientColor.getColor());
      } else if (cardBgView instanceof ColorBgView) {
        ((ColorBgView) cardBgView).setColor(gradientColor);
      }
    }
  }

  public void setText(String text) {
    if (eventView != null) {
      eventView.setText(text);
    }
  }

  public void setTextTypeface(Typeface tf) {
    if (yearView != null) {
      yearView.setTypeface(tf);
    }
    if (weekView != null) {
      weekView.setTypeface(tf);
    }
    if (dateView != null) {
      dateView.setTypeface(tf);
    }
    if (timeView != null) {
      timeView.setTypeface(tf);
    }
    if (eventView != null) {
      eventView.setTypeface(tf);
    }
    // Resizing follows the typeface change because glyph widths change with it. Views not yet
    // measured are skipped, so before layout this has no effect.
    autoSizeTexts();
  }

  public void setNoEvent(boolean noEvent) {
    // INVISIBLE keeps the event and time views' space in the layout. In the other branch
    // noEventView becomes GONE and takes no space.
    if (noEvent) {
      if (eventView != null) {
        eventView.setVisibility(INVISIBLE);
      }
      if (timeView != null) {
        timeView.setVisibility(INVISIBLE);
      }
      if (noEventView != null) {
        noEventView.setVisibility(View.VISIBLE);
        noEventView.setText(R.string.mw_no_pending_items_today);
      }
    } else {
      if (eventView != null) {
        eventView.setVisibility(View.VISIBLE);
      }
      if (timeView != null) {
        timeView.setVisibility(View.VISIBLE);
      }
      if (noEventView != null) {
        noEventView.setVisibility(GONE);
      }
    }
  }
}
