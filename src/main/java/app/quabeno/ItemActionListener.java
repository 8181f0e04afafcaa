/*
 * Image click listener tied to an ImageGridFragment; its body only stores that owner.
 */
package app.quabeno;

import app.quabeno.OnlinePickerFragment.ImageGridFragment;

public final class ItemActionListener implements ImageGridFragment.ImageClickListener {

    public final ImageGridFragment owner;

    public ItemActionListener(final ImageGridFragment owner) {
        this.owner = owner;
    }

}
