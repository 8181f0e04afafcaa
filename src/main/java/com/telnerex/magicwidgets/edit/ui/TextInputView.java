/*
 * A composite text field that inflates a layout holding an EditText and an edit icon, reports
 * every edit as a whole string, and shows the cursor only while the soft keyboard is up.
 * Construction inflates the layout, wires the text watcher and icon, then starts a KeyboardWatcher
 * on this view. applyPreset stops that watcher and detaches its listener. getOutputText falls back
 * to the hint when nothing has been typed.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;

import app.main.core.edit.style.PresetBinder;
import app.main.core.util.KeyboardWatcher;

public class TextInputView extends ConstraintLayout implements PresetBinder {

    public EditText editText;
    public OnTextInputClickListener clickListener;
    public OnTextChangedListener textChangedListener;
    public KeyboardWatcher keyboardWatcher;

    public TextInputView(Context context) {
        this(context, null);
    }

    public TextInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void applyPreset(WidgetPreset preset) {
        stopKeyboardWatch();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.mw_text_intput_view, this);
        editText = findViewById(R.id.editText);
        // afterTextChanged fires once per edit, including edits made through setText, and hands
        // the listener the full current content rather than the changed span.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged2(s.toString());
                }
            }
        });

        // Tapping the icon focuses the field and asks the input method to open, so the keyboard
        // can be raised without tapping the text itself.
        findViewById(R.id.editIcon).setOnClickListener(this::showKeyboard);
        startKeyboardWatch();
    }

    private void showKeyboard(View view) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flags argument is 0, so no special show behaviour is requested.
        imm.showSoftInput(editText, 0);
    }

    public final void startKeyboardWatch() {
        // The keyboard listener is attached only when the watcher is first created; later calls
        // just start the existing watcher again.
        if (keyboardWatcher == null) {
            keyboardWatcher = new KeyboardWatcher(this);
            keyboardWatcher.setListener(new KeyboardWatcher.KeyboardListener() {
                @Override
                public void onKeyboardShow(int keyboardHeightInPx) {
                    // A keyboard appearing is treated as the user engaging with the field, so the
                    // click listener is notified here rather than on a touch event.
                    editText.setCursorVisible(true);
                    if (clickListener != null) {
                        clickListener.onTextInputClick();
                    }
                }

                @Override
                public void onKeyboardHide() {
                    editText.setCursorVisible(false);
                }
            });
        }
        keyboardWatcher.start();
    }

    public final void stopKeyboardWatch() {
        // The listener is cleared before stopping so no show or hide callback reaches this view
        // afterwards.
        if (keyboardWatcher != null) {
            keyboardWatcher.setListener(null);
            keyboardWatcher.stop();
        }
    }

    /**
     * Returns the hint in place of empty text. For example, with nothing typed and hint "Title" it
     * returns "Title"; with no hint it returns "".
     */
    public String getOutputText() {
        String content = editText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            content = editText.getHint() == null ? "" : editText.getHint().toString();
        }
        return content;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setLines(int lines) {
        editText.setLines(lines);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHint(int hintRes) {
        editText.setHint(hintRes);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * setFilters replaces any filters already set. With a limit of 10, pasting 15 characters keeps
     * only the first 10.
     */
    public void setLimitLength(int limit) {
        if (editText != null) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        }
    }

    public void setOnTextInputClickListener(OnTextInputClickListener l) {
        this.clickListener = l;
    }

    public void setOnTextChangedListener(OnTextChangedListener l) {
        this.textChangedListener = l;
    }

    public interface OnTextInputClickListener {
        void onTextInputClick();
    }

    public interface OnTextChangedListener {
        /**
         * Receives the whole text after each change.
         */
        void onTextChanged2(String newText);
    }
}
