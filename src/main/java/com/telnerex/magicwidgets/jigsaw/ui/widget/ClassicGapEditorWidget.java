/*
 * A bottom panel with three two-way range seek bars, for the gap, the border width and the corner
 * radius. Each change is forwarded to the registered callback, which is cast to
 * CollageEditorActivity, so the callback must be that activity or a ClassCastException follows.
 * The close button hides the panel through the same callback, and nothing is forwarded while the
 * callback is null.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

public class ClassicGapEditorWidget extends LinearLayout implements TwoWaysRangeSeekBar.OnRangeChangeListener, View.OnClickListener {

    public TwoWaysRangeSeekBar marginBar;
    public TwoWaysRangeSeekBar paddingBar;
    public TwoWaysRangeSeekBar cornerBar;
    public Callback callback;
    public final Context context;

    public ClassicGapEditorWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.collage_gap_editor_layout, this, true);
        marginBar = findViewById(R.id.margin_degree_layout);
        paddingBar = findViewById(R.id.padding_degree_layout);
        cornerBar = findViewById(R.id.roundcorner_degree_layout);
        marginBar.setOnRangeSeekBarChangeListener(this);
        paddingBar.setOnRangeSeekBarChangeListener(this);
        cornerBar.setOnRangeSeekBarChangeListener(this);
        this.findViewById(R.id.btn_close).setOnClickListener(this);
        // The panel listens to its own clicks; onClick does nothing for its own id, so taps on the
        // panel are consumed there.
        setOnClickListener(this);
    }


    @Override
    public final void onRangeChanged(TwoWaysRangeSeekBar seekBar, int progress) {
        // Dispatches by the bar's view id; an unknown id is ignored.
        int resId = seekBar.getId();
        if (resId == R.id.margin_degree_layout){
            // Callback declares no methods, so every call goes through the cast to
            // CollageEditorActivity.
            if (callback != null) {
                ((CollageEditorActivity) callback).applyGap(progress);
            }
        } else if (resId == R.id.padding_degree_layout){
            if (callback != null) {
                ((CollageEditorActivity) callback).applyBorderWidth(progress);
            }
        } else if (resId == R.id.roundcorner_degree_layout){
            if (callback != null) {
                ((CollageEditorActivity) callback).applyCornerRadius(progress);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Only the close button triggers an action.
        int id = v.getId();
        if (id == R.id.btn_close) {
            if (callback != null) {
                ((CollageEditorActivity) callback).hideGapEditor();
            }
        }
    }

    /**
     * Until this is called, seek bar changes and close taps are dropped.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
    }

}
