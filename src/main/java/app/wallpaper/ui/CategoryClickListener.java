/*
 * Click handler for one wallpaper item: it keeps the adapter position given at bind time and, on
 * click, passes the wallpaper at that position to the adapter's listener.
 */
package app.wallpaper.ui;

import android.view.View;

public final class CategoryClickListener implements View.OnClickListener {
    public final WallpaperAdapter owner;
    public final int position;
    public CategoryClickListener(WallpaperAdapter adapter, int position) {
        this.owner = adapter; this.position = position;
    }
    @Override
    public final void onClick(View view) {
        WallpaperAdapter adapter = owner;
        // The list is read at click time, and nothing is sent while no listener is set.
        if (adapter.listener != null) {
            adapter.listener.onWallpaperClick(adapter.wallpapers.get(position));
        }
    }
}
