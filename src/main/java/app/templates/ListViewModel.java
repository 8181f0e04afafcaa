package app.templates;

import androidx.lifecycle.j0_2;

/**
 * Declares no members of its own; everything is inherited from j0_2.
 */
public final class ListViewModel extends j0_2 {
}
