/*
 * A base card view that inflates a subclass layout and holds up to three task check boxes, found
 * by fixed ids and left null when the layout lacks them. setTask picks a box by index and fills it
 * through updateTask, while resetTasks blanks and hides all three. Text and background colours are
 * GradientColor values. setTextColor repaints the boxes with the first colour, while setBgColor
 * only fires the onBgColorChanged hook.
 */
package com.telnerex.magicwidgets.module.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.edit.color.GradientColor;

/**
 * 任务Card基类,包括任务栏的背景和三条标签
 */
public abstract class AbsTaskCardView extends ConstraintLayout {

    /**
     * This is called from the constructor before any subclass field is set, so it must not depend
     * on subclass state.
     */
    @LayoutRes public abstract int getLayoutRes();

    public @Nullable CheckBox firstTaskBox, secondTaskBox, thirdTaskBox;

    public void bindViews() {
        ImageView bgTv = (ImageView) findViewById(R.id.mw_task_card_bg);
        firstTaskBox = (CheckBox) findViewById(R.id.mw_task_card_first_task);
        secondTaskBox = (CheckBox) findViewById(R.id.mw_task_card_second_task);
        thirdTaskBox = (CheckBox) findViewById(R.id.mw_task_card_third_task);
        if (firstTaskBox != null) {
            // The boxes only display state and never take taps themselves.
            firstTaskBox.setClickable(false);
        }
        if (secondTaskBox != null) {
            secondTaskBox.setClickable(false);
        }
        if (thirdTaskBox != null) {
            thirdTaskBox.setClickable(false);
        }
    }

    public AbsTaskCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view and bound at once, so the boxes exist before any
        // setter runs.
        LayoutInflater.from(context).inflate(getLayoutRes(), this);
        bindViews();
        GradientColor white = GradientColor.WHITE;
        // The colours are assigned directly rather than through the setters, so at construction no
        // text colour is applied and onBgColorChanged does not run.
        bgColor = white;
        textColor = GradientColor.BLACK;
    }

    public void resetTasks() {
        resetTask(thirdTaskBox);
        resetTask(secondTaskBox);
        resetTask(firstTaskBox);
    }

    public void resetTask(CheckBox taskBox) {
        if (taskBox != null) {
            taskBox.setText("");
        }
        if (taskBox != null) {
            taskBox.setChecked(false);
        }
        if (taskBox != null) {
            taskBox.getPaint().setFlags(taskBox.getPaint().getFlags() & ~0x10);
            // INVISIBLE keeps the box's space in the layout, so the other rows do not shift.
            taskBox.setVisibility(View.INVISIBLE);
        }
    }

    public final void setTask(int taskIndex, String title, boolean done)  {
        final int maxTaskCount = 3;
        // Indexes wrap every three. 4 % 3 = 1 picks the second box. Remainder 0 and negative
        // remainders such as -1 % 3 = -1 fall to default and pick the first box.
        switch (taskIndex % maxTaskCount) {
            default:
                updateTask(firstTaskBox, title, done);
                break;
            case 1:
                updateTask(secondTaskBox, title, done);
                break;
            case 2:
                updateTask(thirdTaskBox, title,done);
                break;
        }

    }

    public void updateTask(CheckBox taskBox, String title, boolean done) {
        if (taskBox != null) {
            // Paint flag bit 0x10 is set for a done task and cleared otherwise, so a reused box
            // never keeps an earlier state.
            if (done) {
                taskBox.getPaint().setFlags(taskBox.getPaint().getFlags() | 0x10);
            } else {
                taskBox.getPaint().setFlags(taskBox.getPaint().getFlags() & ~0x10);
            }
            taskBox.setVisibility(View.VISIBLE);
        }
        if (taskBox != null) {
            taskBox.setChecked(done);
        }
        if (taskBox != null) {
            // A null title shows as empty text.
            taskBox.setText(title == null ? "" : title);
        }
    }

    public GradientColor bgColor;
    public GradientColor textColor;

    public final GradientColor getBgColor() {
        return bgColor;
    }

    public final GradientColor getTextColor() {
        return textColor;
    }

    public final void setBgColor(GradientColor value) {
        bgColor = value;
        onBgColorChanged();
    }

    public final void setTextColor(GradientColor value) {
        textColor = value;
        applyTextColor(firstTaskBox);
        applyTextColor(secondTaskBox);
        applyTextColor(thirdTaskBox);
    }

    public void applyTextColor(@Nullable CheckBox taskBox) {
        if (taskBox != null) {
            // Only the gradient's first colour is used for the box text.
            taskBox.setTextColor(getTextColor().getFirstColor());
        }
    }

    /**
     * This is a hook for subclasses. It is empty here, so setBgColor alone changes nothing on
     * screen.
     */
    public void onBgColorChanged() {

    }

}
