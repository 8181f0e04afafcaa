/*
 * Wraps an inflated EditText. A TextWatcher passes the full text after each edit to
 * textChangedListener. A click on the field passes getOutputText to inputClickListener. Clicks on
 * the edit icon go to a ClickDispatcher built with this view and 17. After destroy, edits and
 * clicks still happen but reach no listener until new ones are set.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.applovin.mediation.nativeAds.ClickDispatcher;
import com.telnerex.magicwidgets.R;

import app.widget.picker.EditorPickerView;

/**
 * The editor's text tool: one input field whose every change is reported as the whole text, with
 * an edit icon that brings up the keyboard.
 */
public class SearchInputView extends FrameLayout implements EditorPickerView {

    public interface OnTextChangedListener {
        void onTextChanged(String content);
    }

    /**
     * Told the whole text of a suit element's field (set through setOnTextChangedListener).
     */
    public interface ConfirmListener extends OnTextChangedListener {
        /**
         * Redeclares the inherited method with the same signature, so one implementation serves
         * both interfaces.
         */
        void onTextChanged(String text);
    }

    public interface OnTextInputClickListener {
        void onTextInputClick(String text);
    }

    public final EditText inputView;
    public OnTextChangedListener textChangedListener;
    public OnTextInputClickListener inputClickListener;

    public SearchInputView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mw_search_input_view, this);
        inputView = findViewById(R.id.mw_search_input);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for setText, so a prefilled text reaches the listener too.
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s.toString());
                }
            }
        });
        inputView.setOnClickListener(v -> {
            if (inputClickListener != null) {
                // The click reports the hint when the field is empty, as getOutputText returns it.
                inputClickListener.onTextInputClick(getOutputText());
            }
        });
        findViewById(R.id.mw_search_edit_icon).setOnClickListener(new ClickDispatcher(this, 17));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {
        // Only the listeners are cleared; the text, hint and filters stay, and the setters can
        // attach new listeners later.
        textChangedListener = null;
        inputClickListener = null;
    }

    /**
     * The typed text, or the hint when nothing is typed, or "" without a hint.
     */
    public String getOutputText() {
        String content = inputView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            // Example: empty text with the hint "Name" returns "Name". A single space is not
            // empty, so it is returned as typed.
            content = inputView.getHint() == null ? "" : inputView.getHint().toString();
        }
        return content;
    }

    public CharSequence getHint() {
        return inputView.getHint();
    }

    public void setHint(CharSequence hint) {
        inputView.setHint(hint);
    }

    public void setText(String text) {
        inputView.setText(text);
    }

    public void setLines(int lines) {
        inputView.setLines(lines);
    }

    /**
     * Replaces any filters with a single length limit.
     */
    public void setLimitLength(int limit) {
        // Example: after setLimitLength(10), typing or pasting past 10 characters keeps only the
        // first 10, and setText is cut the same way.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public void setOnTextInputClickListener(OnTextInputClickListener listener) {
        this.inputClickListener = listener;
    }
}
