package app.templates;

import androidx.lifecycle.ViewModel;

/**
 * Declares no members of its own; everything is inherited from ViewModel.
 */
public final class ListViewModel extends ViewModel {
}
