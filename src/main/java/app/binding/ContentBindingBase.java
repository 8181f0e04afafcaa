/*
 * Abstract data binding for a screen with a title text and two buttons; the three views are fixed
 * at construction, while the LogViewModel is attached afterwards through setViewModel, which
 * subclasses implement.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.logging.LogViewModel;

public abstract class ContentBindingBase extends ViewDataBinding {
    public final AppCompatTextView titleView;
    public final AppCompatButton leftButton;
    public final AppCompatButton rightButton;

    public LogViewModel viewModel;

    public ContentBindingBase(View parent, AppCompatTextView titleView, AppCompatButton leftButton, AppCompatButton rightButton) {
        super(parent);
        this.titleView = titleView;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

    public abstract void setViewModel(LogViewModel viewModel);
}
