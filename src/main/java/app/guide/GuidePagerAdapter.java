package app.guide;

import app.bundle.n_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.q;
import androidx.annotation.NonNull;

import com.telnerex.magicwidgets.R;

/**
 * Shows one guide page per image resource, so the page count is the array length.
 */
public final class GuidePagerAdapter extends c2.a_2 {

    public final int[] imageResIds;

    public GuidePagerAdapter(int[] imageResIds) {
        super();
        this.imageResIds = imageResIds;
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated with attachToRoot false because the view is added to the container below.
        View view = LayoutInflater.from(container.getContext()).inflate(
                R.layout.mw_use_widget_guide_item_layout, container, false);


        ImageView imageView = view.findViewById(R.id.image);
        q
                .M(container.getContext())
                .u()
                .Q(imageResIds[position])
                .h(n_2.c)
                .L(imageView);
        container.addView(view);
        // The page view is its own key, which matches the identity check in isViewFromObject.
        return view;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added.
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public final int getCount() {
        return imageResIds.length;
    }
}
