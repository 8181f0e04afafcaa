/*
 * Supplies one page per image resource id to a ViewPager, inflating an item layout for each page
 * and loading its image through Glide. The inflated view itself serves as the page key, so adding,
 * matching and removing pages all work on that same view.
 */
package app.guide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.annotation.NonNull;

import com.telnerex.magicwidgets.R;

public final class GuidePagerAdapter extends PagerAdapter {

    public final int[] imageResIds;

    public GuidePagerAdapter(int[] imageResIds) {
        super();
        this.imageResIds = imageResIds;
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated with attachToRoot false so the view can be added explicitly below and returned
        // as the page key.
        View view = LayoutInflater.from(container.getContext()).inflate(
                R.layout.mw_use_widget_guide_item_layout, container, false);


        ImageView imageView = view.findViewById(R.id.image);
        // DATA caches the fetched source data on disk before decoding, so revisiting a page can
        // reload without fetching again.
        Glide
                .with(container.getContext())
                .asDrawable()
                .load(imageResIds[position])
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
        // The returned view is the key that isViewFromObject compares by identity and destroyItem
        // later removes.
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned for this page, so the cast matches.
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public final int getCount() {
        // Page count comes straight from the id array; an empty array gives a pager with no pages.
        return imageResIds.length;
    }
}
