/*
 * An editor row that inflates one layout and attaches a single click handler to its daily word
 * view. It keeps no state of its own, so getView returns the row itself and destroy has nothing to
 * release.
 */
package app.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.applovin.mediation.nativeAds.ClickDispatcher;
import com.telnerex.magicwidgets.R;

/**
 * Editor row whose only job is opening the daily word screen on tap.
 */
public final class MimeTecPickerView extends ConstraintLayout implements EditorPickerView {

    public MimeTecPickerView(@NonNull Context context) {
        this(context, null, -1);
    }

    public MimeTecPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With this row as root, the layout's children are attached here, so mw_daily_word is
        // found on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.mw_mimetec_picker_view, this);

        // Every tap launches the screen first and then logs the click once (ClickDispatcher kind 15).
        findViewById(R.id.mw_daily_word).setOnClickListener(new ClickDispatcher(this, 15));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {

    }
}
