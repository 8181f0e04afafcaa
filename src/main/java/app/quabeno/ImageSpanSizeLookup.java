/*
 * Span size lookup for the image grid: it reads the type of the item at each position in the
 * fragment's adapter, giving type 1 one span and type 2 three spans.
 */
package app.quabeno;

import androidx.recyclerview.widget.GridLayoutManager;

import app.quabeno.OnlinePickerFragment.ImageGridFragment;

public final class ImageSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final ImageGridFragment owner;


    @Override
    public int getSpanSize(final int position) {
        // Items are read live from the adapter on every call; positions outside its items, and
        // unknown types, get a span size of 0.
        if (position >= 0 && position < owner.adapter.items.size()) {
            final int type = ((ImageGridFragment.ImageItem) owner.adapter.items.get(position)).type;
            if (1 == type) {
                return 1;
            } else if (2 == type) {
                return 3;
            } else {
                // unknown item
                return 0;
            }
        } else {
            return 0;
        }
    }


    public ImageSpanSizeLookup(final ImageGridFragment owner) {
        super();
        this.owner = owner;
    }
}
