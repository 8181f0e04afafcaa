/*
 * Adapts the caller's list of picked images to a grid, creating one ImageView per visible cell and
 * loading each thumbnail with Glide. The list is held by reference, so changes made to it show up
 * after notifyDataSetChanged.
 */
package ui.albums;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The image grid of the collage picker: a square thumbnail for each ImageItem of the list it
 * holds (the activity's list, shown as it is when notified).
 */
public final class ImageGridAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<ImageItem> items;

    public ImageGridAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the image's store id, not its position.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has its scale type and height, so only a new cell is set up
        // below.
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Three columns of squares.
            int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : AbsListView.LayoutParams.WRAP_CONTENT;
            // The height is computed once, when the cell is created: a 900 px wide grid gives 300
            // px tall cells, and a grid with no width yet gives wrap-content cells.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side));
        }
        // Glide binds the load to the view, so a recycled cell's earlier load is replaced by this
        // one.
        Glide.with(view).load(items.get(position).path).centerCrop().into(view);
        return view;
    }
}
