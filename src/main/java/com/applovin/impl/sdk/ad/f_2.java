/*
 * Two unrelated app callbacks share this class, and the int passed at construction picks which
 * switch branch runs. An instance therefore works only through the interface that has a case for
 * its kind: kind 8 serves text-input taps and kind 7 serves media-picker filtering. Calling the
 * other interface's method, such as onTextInputClick on a kind-7 instance, lands in the default
 * branch.
 */
package com.applovin.impl.sdk.ad;

import app.bundle.Strings;

import com.telnerex.magicwidgets.edit.ui.SearchInputView;

/**
 * One of the app's small listeners without a target, chosen by kind. Kinds add their interface and
 * case here; an unknown kind throws.
 */
public final class f_2 implements SearchInputView.OnTextInputClickListener, app.mediapicker.FilterCallback {

    /**
     * Fixed at construction and switched on by both methods; no target object is held, so each
     * branch can only report an event or answer the filter.
     */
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

    @Override
    public final boolean accept(java.util.List<app.media.MediaItem> selected, app.media.MediaItem item, boolean function, boolean dataType, String realInvoke) {
        switch (kind) {
            case 7:
                // The lovers' avatar picker (LoverAvatarPickView): every image may be picked; where
                // it came from (a category or the album) is reported.
                Strings.sendBundleEvent("select_avatar_image", android.text.TextUtils.isEmpty(realInvoke) ? "local" : realInvoke);
                // Returning true admits every item, whatever is already in the selected list; a
                // null or empty realInvoke is reported as local, any other value is sent as the
                // event's value.
                return true;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
