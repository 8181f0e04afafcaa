/*
 * Keyboard-visibility callback that only keeps the EditPanel it was built with and declares no
 * methods of its own.
 */
package com.telnerex.magicwidgets.edit.ui;

import analytics2.KeyboardVisibilityWatcher;

public final class HostCallback
    implements KeyboardVisibilityWatcher.KeyboardCallback
{

    public HostCallback(EditPanel editpanel)
    {
        host = editpanel;
    }

    public final EditPanel host;
}
