/*
 * Runs suggestion queries for a SuggestionsAdapter on Filter's worker thread, then swaps the
 * resulting cursor in on the UI thread. The source is cast to SuggestionsAdapter, and in
 * publishResults also to BaseCursorAdapter, so a source that is not both throws
 * ClassCastException.
 */
package app.suggest;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;

public final class SuggestionFilter extends Filter {
    public interface CursorSource {
    }

    public final CursorSource source;

    public SuggestionFilter(CursorSource source) {
        this.source = source;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        Cursor c;
        SuggestionsAdapter adapter = (SuggestionsAdapter) source;

        // A null constraint is queried as the empty string.
        String query = (constraint == null) ? "" : constraint.toString();

        // Only query while the search view is actually shown
        if (adapter.n.getVisibility() == View.VISIBLE && adapter.n.getWindowVisibility() == View.VISIBLE) {
            try {
                c = adapter.g(adapter.o, query);
                if (c != null) {
                    // getCount is called inside the try, so a RuntimeException it throws is logged
                    // and the cursor dropped.
                    c.getCount();
                }
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                c = null;
            }
        } else {
            c = null;
        }

        // A hidden view or a failed query gives count 0 and null values, which publishResults
        // ignores.
        FilterResults results = new FilterResults();
        if (c != null) {
            results.count = c.getCount();
            results.values = c;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = ((BaseCursorAdapter) source).cursor;
        // Null results and the cursor already shown are skipped, so the current suggestions stay.
        // Otherwise changeCursor replaces the old cursor.
        if (results.values != null && results.values != oldCursor) {
            Cursor newCursor = (Cursor) results.values;

            SuggestionsAdapter adapter = (SuggestionsAdapter) source;
            adapter.changeCursor(newCursor);
        }
    }

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        // Delegates to the adapter, which turns the chosen row's cursor into the text used for the
        // query.
        SuggestionsAdapter adapter = (SuggestionsAdapter) source;
        Cursor cursor = (Cursor) resultValue;
        return adapter.convertToString(cursor);
    }
}
