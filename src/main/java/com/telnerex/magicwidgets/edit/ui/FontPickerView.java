/*
 * Shows a horizontal list of fonts from FontManager and lets the user pick one, downloading it
 * first when needed. The inner FontAdapter owns the font list, the selected font and both
 * listeners, and the outer view only forwards calls to it. A click on a downloaded font selects
 * it. A click on any other font starts a download; success selects the font and failure shows a
 * toast. Selection is held by object identity, and each change rebinds every row so only the
 * selected item is highlighted.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;

import f.f.a.o.p.j_2;
import core.app.common.ImageLoader;
import core.app.common.edit.font.FontItem;
import core.app.common.edit.font.FontManager;
import core.app.common.edit.panel.PresetBinder;
import core.app.common.util.PathUtils;
import membership.VipStatus;

import java.util.List;

public class FontPickerView extends ConstraintLayout implements PresetBinder {

    /**
     * Key and path given to the prepended default entry. getItemViewType compares keys with the
     * literal "default", so that entry gets its own layout only while this field keeps that value.
     */
    public static String defaultFontName = "default";

    public FontAdapter adapter;

    public FontPickerView(Context context) {
        this(context, null);
    }

    public FontPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mw_font_pick_view, this);

        final RecyclerView rv = findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new FontAdapter(context);
        rv.setAdapter(adapter);
    }


    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setCustomFontVisible(boolean visible) {
        adapter.setCustomFontEnabled(visible);
    }

    public void setFontPickListener(FontPickListener listener) {
        adapter.setPickListener(listener);
    }

    public void setFontDownloadListener(FontDownloadListener listener) {
        adapter.setDownloadListener(listener);
    }

    public void setFontPath(@Nullable String fontPath) {
        // The path is converted to a font key by PathUtils first, since selectFontByPath compares
        // against FontItem.key.
        fontPath = PathUtils.toFontKey(fontPath);
        adapter.selectFontByPath(fontPath);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindPreset(@NonNull WidgetPreset savedPreset) {

    }

    public class FontAdapter extends RecyclerView.Adapter<FontViewHolder> implements FontClickListener, FontManager.DownloadListener {
        public List<FontItem> fonts;
        /**
         * Kept as one instance so setCustomFontEnabled tests, inserts and removes the same object.
         */
        public FontItem customFont = new FontItem();

        /**
         * Null until something is selected; rows compare against it with ==, so it must be an
         * element of fonts.
         */
        public FontItem selectedFont;
        public FontPickListener pickListener;
        public FontDownloadListener downloadListener;

        public FontAdapter(Context context) {
            this.fonts = FontManager.getFonts(context);
        }

        public void setDownloadListener(FontDownloadListener listener) {
            this.downloadListener = listener;
        }

        public void setPickListener(FontPickListener listener) {
            this.pickListener = listener;
            // Replays the current selection with fromUser false, so a listener attached after
            // setFontPath still learns the chosen font.
            if (listener != null && selectedFont != null) {
                listener.onFontPicked(selectedFont.key, selectedFont.path, false);
            }
        }

        public final void selectFont(@NonNull FontItem font, boolean fromUser) {
            selectedFont = font;

            // Rebinds every row so the highlight moves from the old selection to the new one.
            notifyDataSetChanged();
            if (pickListener != null) {
                pickListener.onFontPicked(selectedFont.key, selectedFont.path, fromUser);
            }
        }

        public void selectFontByPath(@Nullable String path) {
            for (FontItem font : fonts) {
                // A null or empty path picks the first font; otherwise the first font whose key
                // equals the path is picked. With no match, the selection and listener are left
                // untouched. For example, with the default entry enabled, a null path selects
                // "default" at index 0.
                if (TextUtils.isEmpty(path) || TextUtils.equals(path, font.key)) {
                    selectFont(font, false);
                    return;
                }
            }
        }

        // Prepends a built-in "default" entry that is always treated as downloaded.
        public void setCustomFontEnabled(boolean enabled) {
            if (enabled) {
                // The contains check keeps repeated calls with true from inserting the entry
                // twice.
                if (!fonts.contains(customFont)) {
                    customFont.status = FontItem.Status.Downloaded;
                    customFont.path = customFont.key = defaultFontName;
                    fonts.add(0, customFont);
                }
            } else {
                // Removing the entry does not clear selectedFont, so it can still point at the
                // removed entry.
                fonts.remove(customFont);
            }
            notifyDataSetChanged();
        }

        @Override
        public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 is the default entry, as decided by getItemViewType.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_font_default_item, null);
                return new DefaultFontViewHolder(view, this);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_font_item, null);
            return new FontItemViewHolder(view, this);
        }

        @Override
        public int getItemViewType(int position) {
            return TextUtils.equals(fonts.get(position).key, "default") ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
            holder.bind(fonts.get(position), selectedFont);
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        @Override
        public void onFontClicked(@NonNull FontItem font) {
            if (FontManager.isDownloaded(font)) {
                selectFont(font, true);
            } else {
                // The adapter is the download callback, so completion lands in onDownloadFinished
                // or onDownloadFailed below. The row is rebound at once so its icon follows the
                // state FontManager now reports.
                FontManager.download(font, this);
                notifyItemChanged(fonts.indexOf(font));
                if (downloadListener != null) {
                    downloadListener.onDownloadStarted(font.key);
                }
            }
        }

        @Override
        public void onDownloadFinished(@NonNull FontItem font) {
            // A finished download counts as a user pick, so pickListener gets fromUser true.
            selectFont(font, true);
            if (downloadListener != null) {
                downloadListener.onDownloadSucceeded(font.key, font.path);
            }
        }

        @Override
        public void onDownloadFailed(@NonNull FontItem font, @NonNull Exception e) {
            // Rebinds the row so its icon follows the state FontManager now reports for the font.
            notifyItemChanged(fonts.indexOf(font));
            if (downloadListener != null) {
                downloadListener.onDownloadFailed(font.key, e);
            }
            Toast.makeText(getContext(), R.string.mw_download_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public abstract static class FontViewHolder extends RecyclerView.ViewHolder {

        /**
         * The click handler reads this when clicked, so every bind() must set it, or clicks report
         * the font the holder showed before.
         */
        public FontItem boundFont;

        public FontViewHolder(View itemView, FontClickListener listener) {
            super(itemView);

            itemView.setOnClickListener((v) -> {
                onItemClicked(listener, v);
            });
        }

        private void onItemClicked(FontClickListener listener, View v) {
            if (listener != null) {
                listener.onFontClicked(boundFont);
            }
        }

        public abstract void bind(FontItem font, FontItem selectedFont);
    }

    public static class FontItemViewHolder extends FontViewHolder {
        public ImageView fontImage;
        public ImageView downloadIcon;
        public ImageView vipIcon;

        /**
         * Loaded once per holder and restarted by showDownloading on each bind that finds the font
         * downloading.
         */
        public Animation rotateAnimation = null;

        public FontItemViewHolder(View itemView, FontClickListener listener) {
            super(itemView, listener);

            rotateAnimation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.mw_font_downloading_anim_rotate);

            fontImage = itemView.findViewById(R.id.font_view);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            vipIcon = itemView.findViewById(R.id.vip);
        }

        @Override
        public void bind(FontItem font, FontItem selectedFont) {
            this.boundFont = font;

            // The VIP badge uses INVISIBLE rather than GONE, so it keeps its space in the row.
            if (font.vip && !VipStatus.isVip()) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.INVISIBLE);
            }

            // A preview source wins over previewResId; with neither set, the image view keeps what
            // it showed for a recycled row.
            if (font.preview != null) {
                ImageLoader.with(fontImage)
                        .J(font.preview)
                        .b1()
                        .i(j_2.a_4)
                        .Y0().C0(fontImage);
            } else if (font.previewResId != null) {
                fontImage.setImageResource(font.previewResId);
            }

            // There are three states: downloaded hides the icon, downloading shows the spinning
            // downloading icon, and anything else shows the static download icon.
            if (FontManager.isDownloaded(font)) {
                downloadIcon.setVisibility(View.GONE);
                hideDownloading();
            } else if (FontManager.isDownloading(font)) {
                downloadIcon.setVisibility(View.VISIBLE);
                showDownloading();
            } else {
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(R.drawable.mw_font_download);
                hideDownloading();
            }

            // Identity comparison, so the highlighted row is the exact FontItem object held in
            // selectedFont.
            itemView.setSelected(font == selectedFont);
        }

        public final void showDownloading() {
            if (downloadIcon == null) {
                return;
            }
            downloadIcon.setImageResource(R.drawable.mw_font_downloading);
            downloadIcon.startAnimation(rotateAnimation);
        }

        public final void hideDownloading() {
            if (downloadIcon == null) {
                return;
            }
            downloadIcon.clearAnimation();
        }
    }

    public static class DefaultFontViewHolder extends FontViewHolder {
        public DefaultFontViewHolder(View itemView, FontClickListener listener) {
            super(itemView, listener);

            TextView fontView = itemView.findViewById(R.id.font_view);
        }

        @Override
        public void bind(FontItem font, FontItem selectedFont) {
            this.boundFont = font;
            // Only the selection is shown; the default entry has no download or VIP state.
            itemView.setSelected(font == selectedFont);
        }
    }

    public interface FontClickListener {
        void onFontClicked(@NonNull FontItem font);
    }

    public interface FontPickListener {
        void onFontPicked(@NonNull String key, @Nullable String path, boolean fromUser);
    }

    public interface FontDownloadListener {
        void onDownloadSucceeded(@NonNull String key, @Nullable String path);

        void onDownloadFailed(@NonNull String key, @NonNull Exception reason);

        void onDownloadStarted(@NonNull String key);
    }
}
