/*
 * Shows a horizontal list of fonts and reports which one is chosen. The inner adapter owns the
 * font list loaded from FontManager, the selected font and both listeners. Each view holder
 * forwards a tap to the adapter's onItemClick. That method either selects a local font at once, or
 * downloads a remote one on a TaskExecutor background task and selects it back on the main thread.
 * In this code every selection goes through setSelectedFont, which redraws the list and calls the
 * pick listener. The static downloadedFonts set is shared by every picker and emptied by destroy.
 */
package com.telnerex.magicwidgets.edit.ui;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.inmobi.media.nf_2;
import com.telnerex.magicwidgets.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.widget.picker.EditorPickerView;

import analytics2.FileUtils;

import app.pay.PayHelper;

import app.font.FontInfo;
import app.font.FontManager;

import executor.TaskExecutor;

/**
 * As an EditorPickerView it hands itself out through getView. A pick listener can be set before or
 * after a selection, because setFontPickListener replays the current selection.
 */
public final class FontPickView extends ConstraintLayout implements EditorPickerView {
    /**
     * All three calls receive the font's url as it was when the tap began. onDownloadStart is
     * called from the tap handler, and the other two are called through TaskExecutor.runOnMain.
     */
    public interface FontDownloadListener {
        void onDownloadStart(String url);
        void onDownloadSuccess(String url, String cachePath);
        void onDownloadFailure(String url, RuntimeException e);
    }

    /**
     * Both call sites pass the font's name as fontId and its url as fontName. fromUser is true
     * only for taps.
     */
    public interface FontPickListener {
        void onFontPicked(String fontId, String fontName, boolean fromUser, boolean finishIncentiveVideo);
    }

    public FontListAdapter adapter;
    /**
     * Holds the urls of VIP fonts that were selected after their incentive video finished. The set
     * is static, so it outlives any one picker and is shared by all pickers until destroy clears
     * it.
     */
    public static final HashSet downloadedFonts = new HashSet();

    public FontPickView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.mw_font_pick_view, (ViewGroup) this);
        RecyclerView rv = this.findViewById(R.id.recyclerview);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and the layout is not reversed.
        rv.setLayoutManager(new LinearLayoutManager(context, 0, false));
        this.adapter = new FontListAdapter(context);
        rv.setAdapter(this.adapter);
    }

    public void setFontDownloadListener(FontDownloadListener listener) {
        this.adapter.downloadListener = listener;
    }

    /**
     * Shows or hides the built-in default entry at the head of the list. Type 3 makes a tap select
     * it without a download, and the name "default" makes getItemViewType give it the default
     * layout. The contains check keeps repeated calls from adding it twice.
     */
    public final void setDefaultItemVisible(boolean visible) {
        FontListAdapter listAdapter = adapter;
        FontInfo defaultFontInfo = listAdapter.defaultFont;
        ArrayList<FontInfo> fonts = listAdapter.fonts;
        if (visible) {
            if (!fonts.contains(defaultFontInfo)) {
                defaultFontInfo.type = 3;
                defaultFontInfo.name = "default";
                defaultFontInfo.url = "default";
                fonts.add(0, defaultFontInfo);
            }
        } else {
            fonts.remove(defaultFontInfo);
        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Replays the current selection with fromUser false, so a listener set after selectFont still
     * learns the font. Passing null only clears the listener.
     */
    public void setFontPickListener(FontPickListener pickListener) {
        this.adapter.pickListener = pickListener;
        if (pickListener != null) {
            FontInfo selected = this.adapter.selectedFont;
            if (selected != null) {
                pickListener.onFontPicked(selected.name, selected.url, false, selected.finishIncentiveVideo);
            }
        }

    }

    /**
     * Selects the first font whose name equals the id derived through
     * FileUtils.getFileNameWithoutExtension, and does not count it as a user pick. An empty id
     * matches the first font in the list. When nothing matches, the selection stays as it was.
     */
    public final void selectFont(String fontId, boolean finishIncentiveVideo) {
        FontListAdapter adapter = this.adapter;
        String id = FileUtils.getFileNameWithoutExtension(fontId);
        for (FontInfo fontInfo : adapter.fonts) {
            if (TextUtils.isEmpty(id) || TextUtils.equals(id, fontInfo.name)) {
                // The flag is stored before setSelectedFont runs, because that method reads it to
                // decide whether to record the url and passes it on to the listener.
                fontInfo.finishIncentiveVideo = finishIncentiveVideo;
                adapter.setSelectedFont(fontInfo, false);
                break;
            }
        }

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final void destroy() {
        // Clears the static set for all pickers, not just this one.
        downloadedFonts.clear();
    }

    /**
     * fonts is the same list object that setDefaultItemVisible edits, so its changes show after
     * notifyDataSetChanged.
     */
    public final class FontListAdapter extends RecyclerView.Adapter implements FontItemListener, FontManager.FontListener {
        public FontInfo selectedFont;
        public FontDownloadListener downloadListener;
        public FontPickListener pickListener;
        public final FontInfo defaultFont;
        public final ArrayList<FontInfo> fonts;
        /** The picker this adapter lists the fonts of (its download callback toasts on it). */
        public final FontPickView pickView = FontPickView.this;

        /**
         * Records the url only for a VIP font whose incentive video is finished. It then redraws
         * every row, so both the old and the new selected row update, and reports the pick.
         */
        public final void setSelectedFont(FontInfo font, boolean fromUser) {
            // VIP 字体且已看完激励视频时记录下来
            if (font.vipFont && font.finishIncentiveVideo) {
                downloadedFonts.add(font.url);
            }
            this.selectedFont = font;
            this.notifyDataSetChanged();
            if (this.pickListener != null) {
                this.pickListener.onFontPicked(font.name, font.url, fromUser, font.finishIncentiveVideo);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder compares the font with selectedFont by identity to draw the selected
            // state.
            FontInfo font = this.fonts.get(position);
            ((BaseFontViewHolder) holder).bind(font, this.selectedFont);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseFontViewHolder holder;
            // Type 0 from getItemViewType means the entry named "default".
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_font_default_item, (ViewGroup) null);
                holder = new DefaultFontViewHolder(view, this);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_font_item, (ViewGroup) null);
                holder = new FontItemViewHolder(view, this);
            }

            return holder;
        }

        @Override
        public final int getItemCount() {
            return this.fonts.size();
        }

        @Override
        public final int getItemViewType(int position) {
            FontInfo font = this.fonts.get(position);
            // Any font named "default" gets the default layout, including one loaded from
            // FontManager.
            return !TextUtils.equals(font.name, "default") ? 1 : 0;
        }

        public FontListAdapter(Context context) {
            // defaultFont is not in the list until setDefaultItemVisible(true) inserts it.
            this.defaultFont = new FontInfo();
            this.fonts = FontManager.getFontList(context);
        }

        /**
         * A tapped font item (com.inmobi.media.nf_2 kind 4): a local font (type 3, or the default
         * entry) is picked at once; a remote one (type 1) is downloaded off the main thread first
         * and picked once it loads; one that is downloading is left alone.
         */
        @Override
        public final void onItemClick(final FontInfo font) {
            // Type 2 means a download is already running, so a second tap is ignored and no
            // duplicate download starts.
            if (font == null || font.type == 2) {
                return;
            }
            if (font.type != 1) {
                setSelectedFont(font, true);
                return;
            }
            final String url = font.url;
            // Shown as downloading at once; downloadFont wants type 1 and sets 2 again itself.
            font.type = 2;
            notifyDataSetChanged();
            if (downloadListener != null) {
                downloadListener.onDownloadStart(url);
            }
            TaskExecutor.execute(() -> {
                font.type = 1;
                // The result is read in the main-thread callback. On success font.url is read
                // again there, so onDownloadSuccess receives as its second argument whatever value
                // downloadFont left in it.
                final FontManager.FontResult result = FontManager.downloadFont(font);
                TaskExecutor.runOnMain(() -> {
                    if (result.success) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadSuccess(url, font.url);
                        }
                        setSelectedFont(font, true);
                    } else {
                        // Going back to type 1 makes the row show the download icon again, so a
                        // later tap retries the download.
                        font.type = 1;
                        notifyDataSetChanged();
                        if (downloadListener != null) {
                            downloadListener.onDownloadFailure(url, new RuntimeException("font download failed: " + url));
                        }
                    }
                });
            });
        }
    }

    /**
     * Tracks only the bound font and the selected state, because the default row has no thumbnail
     * or download icon.
     */
    public static final class DefaultFontViewHolder extends BaseFontViewHolder {
        @Override
        public final void bind(FontInfo fontInfo, FontInfo selected) {
            this.font = fontInfo;
            this.itemView.setSelected(fontInfo == selected);
        }

        public DefaultFontViewHolder(View itemView, FontItemListener listener) {
            super(itemView, listener);
            TextView fontView = (TextView) itemView.findViewById(R.id.font_view);
        }
    }

    public static final class FontItemViewHolder extends BaseFontViewHolder {
        public final ImageView fontView;
        public final ImageView vipIcon;
        public final ImageView downloadIcon;
        public Animation downloadAnimation = null;

        /**
         * Resets the badge, the icon and the selected state that a recycled holder may carry over
         * from another font. When a font has neither thumbUrl nor thumbId, the image from the
         * previous binding stays.
         */
        @Override
        public final void bind(FontInfo fontInfo, FontInfo selected) {
            this.font =  fontInfo;
            // vip标签
            if (!fontInfo.vipFont || PayHelper.isPremium2()) {
                this.vipIcon.setVisibility(View.INVISIBLE);
            } else {
                this.vipIcon.setVisibility(View.VISIBLE);
            }

            if (fontInfo.thumbUrl != null) {
                Glide.with(this.fontView).load(fontInfo.thumbUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(this.fontView);
            } else if (fontInfo.thumbId != null) {
                this.fontView.setImageResource(fontInfo.thumbId);
            }

            HashMap fontCache = FontManager.fontCache;
            // Type 3 shows no icon, type 2 shows a spinning icon, and any other type shows the
            // download icon. The animation is cleared in the non-downloading cases so that a
            // recycled holder stops spinning.
            if (fontInfo.type == 3) {
                this.downloadIcon.setVisibility(View.GONE);
                ImageView icon = this.downloadIcon;
                if (icon != null) {
                    icon.clearAnimation();
                }
            } else if (fontInfo.type == 2) {
                this.downloadIcon.setVisibility(View.VISIBLE);
                this.downloadIcon.setImageResource(R.drawable.mw_font_downloading);
                this.downloadIcon.startAnimation(this.downloadAnimation);
            } else {
                this.downloadIcon.setVisibility(View.VISIBLE);
                this.downloadIcon.setImageResource(R.drawable.mw_font_download);
                ImageView icon = this.downloadIcon;
                if (icon != null) {
                    icon.clearAnimation();
                }
            }
            this.itemView.setSelected(fontInfo == selected);
        }

        public FontItemViewHolder(View itemView, FontItemListener listener) {
            super(itemView, listener);

            // Loaded once per holder and reused each time the row shows a download in progress.
            this.downloadAnimation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.mw_font_downloading_anim_rotate);
            this.fontView = (ImageView) itemView.findViewById(R.id.font_view);
            this.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.vipIcon = (ImageView) itemView.findViewById(R.id.vip);
        }
    }

    public interface FontItemListener {
        void onItemClick(FontInfo font);
    }

    /**
     * font is set by bind, so a click before the first bind passes null, which onItemClick
     * ignores.
     */
    public abstract static class BaseFontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Matches the 0 that getItemViewType returns for the default entry.
         */
        public static final int VIEW_TYPE_DEFAULT = 0;
        public FontInfo font;
        public final FontItemListener listener;

        public abstract void bind(FontInfo font, FontInfo selected);

        public BaseFontViewHolder(View itemView, FontItemListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(new nf_2(4, this, listener));
        }

        /** A tap on the font (com.inmobi.media.nf_2 kind 4): the font bound here goes to the list. */
        @Override
        public final void onClick(View view) {
            listener.onItemClick(font);
        }
    }
}
