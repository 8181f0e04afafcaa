package com.applovin.impl.sdk.ad;

import app.bundle.Strings;

import com.telnerex.magicwidgets.edit.ui.SearchInputView;

/**
 * One of the app's small listeners without a target, chosen by kind. Kinds add their interface and
 * case here; an unknown kind throws.
 */
public final class f_2 implements SearchInputView.OnTextInputClickListener {

    public final int kind;

    public f_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onTextInputClick(String text) {
        switch (kind) {
            case 8:
                // The text field of a suit element (EditElementBinder) was tapped.
                Strings.sendBundleEvent("click_suit_element_text", "click_suit_element_text");
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
