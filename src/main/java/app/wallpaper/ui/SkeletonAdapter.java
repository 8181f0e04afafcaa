/*
 * Base adapter that shows placeholder rows or real wallpaper rows depending on the int loadState.
 * In states 24577 and 24578 it reports three items, gives them their own view type, inflates the
 * wallpaper item layout with its icon hidden, and turns every leaf view into a shimmering block
 * through applySkeleton. In any other state it defers to WallpaperAdapter, whose context and
 * wallpapers fields it reads through casts, so the concrete adapter must be a WallpaperAdapter.
 */
package app.wallpaper.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnerex.magicwidgets.R;

import java.util.ArrayDeque;
import java.util.List;

public abstract class SkeletonAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 24576, which matches none of the placeholder branches; onAttachedToRecyclerView
     * switches it to 24577.
     */
    public int loadState = 24576;
    /**
     * One placeholder base color per position, chosen by pos % 3: position 4 uses index 1.
     */
    public final int[] rainbowColors = {-2109463, -2431293, -3086627};
    // Replaces every leaf view with a placeholder shape and starts the shared shimmer animation.
    public final void applySkeleton(int pos, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
        }
        // Breadth-first walk: the head is processed in place and removed only at the end of each
        // pass, and a ViewGroup's children are queued behind it. Containers get no placeholder
        // background, only leaves do.
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.addLast(view);
        while (!queue.isEmpty()) {
            View child = (View) queue.getFirst();
            if (child instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) child;
                int count = vg.getChildCount();
                for (int i = 0; i < count; i++) {
                    queue.addLast(vg.getChildAt(i));
                }
            } else {
                // Each leaf gets its own ShimmerDrawable, and each one attaches itself to the
                // shared animator.
                child.setBackground(new ShimmerDrawable(rainbowColors[pos % rainbowColors.length]));
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    textView.setText("");
                    // -2 is WRAP_CONTENT; with the text now empty, a wrapped width is replaced by
                    // a fixed one, preferring the view's own minWidth over the skeleton_min_width
                    // dimension.
                    if (child.getLayoutParams().width == -2) {
                        if (textView.getMinWidth() > 0) {
                            child.getLayoutParams().width = textView.getMinWidth();
                        } else {
                            child.getLayoutParams().width = (int) view.getContext().getResources().getDimension(R.dimen.skeleton_min_width);
                        }
                    }
                    // -1 is MATCH_PARENT; both wrapped and matched heights become the view's
                    // minHeight, or skeleton_min_height when no minimum is set.
                    if (child.getLayoutParams().height == -2 || child.getLayoutParams().height == -1) {
                        if (textView.getMinHeight() > 0) {
                            child.getLayoutParams().height = textView.getMinHeight();
                        } else {
                            child.getLayoutParams().height = (int) view.getContext().getResources().getDimension(R.dimen.skeleton_min_height);
                        }
                    }
                } else if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    // The image is replaced by a transparent one so only the shimmer background
                    // shows; here only wrapped sizes are changed and MATCH_PARENT is kept.
                    imageView.setImageDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    if (child.getLayoutParams().width == -2) {
                        child.getLayoutParams().width = (int) view.getContext().getResources().getDimension(R.dimen.skeleton_image_min_width);
                    }
                    if (child.getLayoutParams().height == -2) {
                        child.getLayoutParams().height = (int) view.getContext().getResources().getDimension(R.dimen.skeleton_image_min_height);
                    }
                } else {
                    // Other leaves use the same fallback dimensions as text views that have no
                    // minimum size.
                    if (child.getLayoutParams().width == -2) {
                        child.getLayoutParams().width = (int) view.getContext().getResources().getDimension(R.dimen.skeleton_min_width);
                    }
                    if (child.getLayoutParams().height == -2 || child.getLayoutParams().height == -1) {
                        child.getLayoutParams().height = (int) view.getContext().getResources().getDimension(R.dimen.skeleton_min_height);
                    }
                }
            }
            queue.pollFirst();
        }
        // Ensures an animator exists before start() even when no ShimmerDrawable was created, such
        // as for a root ViewGroup with no children.
        if (ShimmerAnimator.instance == null) {
            synchronized (ShimmerAnimator.class) {
                if (ShimmerAnimator.instance == null) {
                    ShimmerAnimator.instance = new ShimmerAnimator();
                }
            }
        }
        ShimmerAnimator shimmerAnimator = ShimmerAnimator.instance;
        if (shimmerAnimator.animator == null) {
            shimmerAnimator.initAnimator();
        }
        shimmerAnimator.animator.start();
    }
    @Override
    public final int getItemCount() {
        // In a placeholder state the count is always 3 regardless of data; otherwise it is the
        // size of WallpaperAdapter's list, with null counting as 0.
        return (loadState == 24577 || loadState == 24578) ?
                3 : ((WallpaperAdapter) this).wallpapers == null ? 0
                : ((WallpaperAdapter) this).wallpapers.size();
    }
    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The adapter enters the first placeholder state as soon as it is attached, so its first
        // layout shows three placeholder rows.
        loadState = 24577;
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> list) {
        // Both placeholder states bind the same way; any other state reaches the base
        // implementation, which calls the two-argument onBindViewHolder overridden in
        // WallpaperAdapter.
        if (loadState == 24577) {
            applySkeleton(position, holder.itemView);
        } else if (loadState == 24578) {
            applySkeleton(position, holder.itemView);
        } else {
            super.onBindViewHolder(holder, position, list);
        }
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The int parameter is the view type from getItemViewType, which equals loadState in the
        // placeholder states.
        if (loadState == 24577) {
            View view = LayoutInflater.from(((WallpaperAdapter) this).context).inflate(R.layout.mw_layout_wallpaper_9_16_item, viewGroup, false);
            // Set to GONE, so the icon takes no space and stays hidden even after applySkeleton
            // gives it a background.
            view.findViewById(R.id.icon).setVisibility(View.GONE);
            return new SkeletonViewHolder(view);
        } else if (loadState == 24578) {
            View view = LayoutInflater.from(((WallpaperAdapter) this).context).inflate(R.layout.mw_layout_wallpaper_9_16_item, viewGroup, false);
            view.findViewById(R.id.icon).setVisibility(View.GONE);
            return new SkeletonViewHolder(view);
        }
        WallpaperAdapter adapter = (WallpaperAdapter) this;
        View itemView = LayoutInflater.from(adapter.context).inflate(R.layout.mw_layout_wallpaper_9_16_item, viewGroup, false);
        // WallpaperViewHolder is an inner class of WallpaperAdapter, so it is created through that
        // adapter instance.
        return adapter.new WallpaperViewHolder(itemView);
    }
    @Override
    public final int getItemViewType(int position) {
        // Distinct view types stop RecyclerView from reusing a placeholder holder for a real row
        // or the reverse; all real rows share type 0.
        if (loadState == 24577) {
            return 24577;
        }
        if (loadState == 24578) {
            return 24578;
        }
        return 0;
    }

    /**
     * Plain holder for placeholder rows; it keeps no view references because applySkeleton works
     * on itemView directly.
     */
    public final class SkeletonViewHolder extends RecyclerView.ViewHolder {
        public SkeletonViewHolder(View itemView) {
            super(itemView);
        }
    }
}
