/*
 * Passes each edit of a text field to the listener of the EditPanel it was built with. Only
 * afterTextChanged acts, sending the whole text as a String; the other two callbacks do nothing.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class EditTextWatcher
    implements TextWatcher
{

    public EditTextWatcher(EditPanel editpanel)
    {
        host = editpanel;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // The listener is read again on every edit, so one set or cleared on the panel later
        // applies at once; while it is null, edits are dropped.
        EditPanel.Listener listener = host.listener;
        if (listener != null)
        {
            listener.onTextChanged(editable.toString());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int start, int before, int count)
    {
    }

    public final EditPanel host;
}
