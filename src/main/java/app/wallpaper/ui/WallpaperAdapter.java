/*
 * Binds WallPaper entries to the wallpaper item layout, on top of SkeletonAdapter's placeholder
 * handling. For each real row it shows or hides the dynamic-type icon and the VIP badge, loads the
 * preview with Glide using a per-position placeholder color, rounded corners and a cross-fade, and
 * attaches a CategoryClickListener. That listener reports the tapped wallpaper to the listener set
 * through setOnItemClickListener. SkeletonAdapter and CategoryClickListener read the context and
 * wallpapers fields directly.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaper;

import app.pay.PayHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public final class WallpaperAdapter extends SkeletonAdapter {
    public Context context;
    public List<WallPaper> wallpapers;
    public OnWallpaperClickListener listener;
    /**
     * Six placeholder drawables, cycled by position.
     */
    public final int[] placeholderColors = {
             R.drawable.mi_placeholder_color_01, R.drawable.mi_placeholder_color_02, R.drawable.mi_placeholder_color_03, R.drawable.mi_placeholder_color_04, R.drawable.mi_placeholder_color_05, R.drawable.mi_placeholder_color_06};
    public final int spacing;
    public WallpaperAdapter(Context context) {
        this.context = null;
        this.wallpapers = null;
        this.listener = null;
        this.context = context;
        // The mi_dp_8 dimension in pixels, the corner radius of the image transform.
        this.spacing = (int) context.getResources().getDimension(R.dimen.mi_dp_8);
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows hold a SkeletonViewHolder and are skipped here.
        if (holder instanceof WallpaperViewHolder) {
            WallpaperViewHolder vh = (WallpaperViewHolder) holder;
            WallPaper wallPaper = wallpapers.get(position);
            String type = wallPaper.getType();
            // Only the exact type "dynamic" shows the large dynamic icon; any other type hides the
            // icon and clears its image, so a recycled holder keeps no earlier icon.
            if (!type.equals("dynamic")) {
                vh.iconView.setVisibility(View.GONE);
                vh.iconView.setImageDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            } else {
                vh.iconView.setVisibility(View.VISIBLE);
                vh.iconView.setImageResource(R.drawable.mw_dynamic_large_icon);
            }
            // 0 is VISIBLE and 8 is GONE: the badge shows only for VIP wallpapers while
            // PayHelper.isPremium2() returns false.
            vh.vipView.setVisibility(wallPaper
                    .isVip() && !PayHelper.isPremium2() ? 0 : 8);
            if (context != null) {
                String preUrl = wallPaper.getPreUrl();
                int[] iArr = placeholderColors;
                // position % 6 picks the placeholder: position 7 uses mi_placeholder_color_02.
                int i = iArr[position % iArr.length];
                AppCompatImageView appCompatImageView = vh.imageView;
                if (appCompatImageView != null) {
                    // The request is sized to the view's current width and height, and the same
                    // placeholder i is used for both the error and the placeholder image.
                    RequestOptions requestOptions = new RequestOptions()
                            .override(appCompatImageView.getWidth(), appCompatImageView.getHeight())
                            .transform(new CenterCrop(), new RoundedCorners(spacing));
                    RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                            .load(preUrl).error(i).placeholder(i).apply(requestOptions);
                    DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
                    // A 300-millisecond fade from the placeholder to the loaded image.
                    transitionOptions.crossFade(300);
                    requestBuilder.transition(transitionOptions).into(appCompatImageView);
                }
            }
            // Each bind creates a new listener holding this bind's position; the wallpaper itself
            // is looked up only on click.
            vh.itemView.setOnClickListener(new CategoryClickListener(this, position));
        }
    }
    /** The listener of the wallpaper clicks (listener). */
    public OnWallpaperClickListener getOnItemClickListener() {
        return listener;
    }

    /**
     * Replaces any previous listener; passing null turns click reporting off.
     */
    public void setOnItemClickListener(OnWallpaperClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public interface OnWallpaperClickListener {
        void onWallpaperClick(WallPaper paper);
    }

    /**
     * Holds the three image views of an item: the preview, the VIP badge and the type icon.
     */
    public final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView imageView;
        public final AppCompatImageView vipView;
        public AppCompatImageView iconView;
        public WallpaperViewHolder(View itemView) {
            super(itemView);
            this.iconView = null; imageView = (AppCompatImageView) itemView.findViewById(R.id.image);
            vipView = (AppCompatImageView) itemView.findViewById(R.id.iv_vip);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.icon);
        }
    }
}
