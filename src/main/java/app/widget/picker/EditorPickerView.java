/*
 * Contract for editor picker panels: return the root view and tear it down.
 */
package app.widget.picker;

import android.view.View;

public interface EditorPickerView {

    View getView();

    void destroy();
}
