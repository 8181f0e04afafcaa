/*
 * Editor panel that keeps a strip of GIFs and lets the user choose frames from the one currently
 * selected. The top list begins with an add-button item, followed by the picked GIFs. Tapping a
 * GIF calls ImageAdapter.select, which highlights it and passes its source and the thumbnail size
 * to the frame callback set up in the constructor. That callback decodes the GIF and rebuilds
 * frameItems for the lower list, clearing any chosen frames. Chosen frame indices are kept per GIF
 * path in gifFrameMap, and updateFrames stores a new list there and reports the whole state to the
 * GifChangeListener.
 */
package app.widget.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.edit.WidgetEditTracker;
import androidx.collection.ArrayMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.edit.gif.GifLoaderImpl;
import logging.Logger;
import app.main.Analytics;
import app.media.MediaItem;
import app.mediapicker.MediaPickerBuilder;
import app.mediapicker.ResultCallback;
import app.ui.click.BaseDialog;
import app.ui.click.ClickDispatcher;
import display.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GifPickView extends ConstraintLayout implements EditorPickerView {

    public final static int FIRST_INDEX = 0;

    public interface GifSelectListener {
    }

    public interface FrameSelectListener {
    }

    public interface FrameAdapterCallback {
        void onGifSelected(GifItem item, int width, int height);
    }

    public interface GifChangeListener {
        void onGifsChanged(Map<String, List<Integer>> gifFrames, ArrayList<String> gifPathList, String gifPath);
    }

    public final class GifItem {
        /**
         * Item类型，0：“添加”按钮，非0：gif图片
         */
        public int type;

        /**
         * 图片路径
         */
        public String path = null;

        public Uri uri = null;

        /**
         * Prefers the uri when one is set. Items from the media picker only get a path, and the
         * add-button item has neither, so its source is null.
         */
        public String getSource() {
            return uri != null ? uri.toString() : path;
        }
    }

    /**
     * Position 0 holds the add-button item added in the constructor, and picked GIFs follow it, so
     * a size of 2 means exactly one GIF.
     */
    public final ArrayList<GifItem> gifItems = new ArrayList<>();
    public GifItem selectedGif;
    public ImageAdapter gifAdapter;
    public final ArrayList<FrameItem> frameItems = new ArrayList<>();
    /**
     * Frames the user has chosen, in the order chosen; a frame's position here plus one is the
     * number shown on its thumbnail.
     */
    public final ArrayList<FrameItem> selectedFrames = new ArrayList<>();
    public FrameAdapter frameAdapter;

    /**
     * Chosen frame indices keyed by GIF path. setGifFrames replaces this with the caller's own
     * map, which updateFrames and deletion then modify in place.
     */
    public Map<String, List<Integer>> gifFrameMap = new ArrayMap<>();

    public BaseDialog dialog;
    /**
     * Target size for decoded frames, passed to the frame callback on every select.
     */
    public final int itemWidth, itemHeight;

    public Pair<Integer, Bitmap> cachedFrame;

    public GifChangeListener gifChangeListener;
    public final class ImageAdapter
            extends RecyclerView.Adapter implements GifSelectListener {

        /**
         * Runs before the constructor adds the add-button item, so selectedGif starts as null.
         */
        public ImageAdapter() {
            selectedGif = gifItems != null && gifItems.size() > 0
                    ? gifItems.get(0) : null;
        }

        /**
         * firstItem is only a preferred selection and is not added itself; with null, the first
         * non-null entry of items gets selected. An empty items array returns before anything is
         * selected, and a selection triggers a frame reload.
         */
        public void addItems(GifItem firstItem, GifItem... items) {
            if (items.length == 0) {
                return;
            }
            GifItem firstAdd = firstItem;
            for (GifItem item : items) {
                if (item == null) {
                    continue;
                }
                gifItems.add(item);
                if (firstAdd == null) {
                    firstAdd = item;
                }
            }
            if (firstAdd != null) {
                select(firstAdd);
            }
        }

        /**
         * Every call refreshes all rows and asks the frame callback to decode the GIF again, even
         * when the same item is reselected.
         */
        public void select(GifItem item) {
            selectedGif = item;
            notifyDataSetChanged();
            if (frameAdapter != null && frameAdapter.callback != null) {
                frameAdapter.callback.onGifSelected(item, itemWidth, itemHeight);
            }
        }

        @Override
        public int getItemCount() {
            return gifItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return gifItems.get(position).type;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder
            onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.mw_image_picker_view_item, null
            );
            return new ImageItemViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
            ImageItemViewHolder viewHolder = (ImageItemViewHolder) vh;
            GifItem item = gifItems.get(position);
            GifItem currentSelected = selectedGif;

            viewHolder.item = item;

            if (item.type == 0) {
                viewHolder.thumbnail.setImageResource(R.drawable.mw_image_item_add_btn);
                viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(viewHolder.itemView.getContext())
                        .asGif().load(item.getSource())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.thumbnail);
                // With only the add button and one GIF left, that GIF's delete icon is hidden,
                // matching the guard in onClick that refuses to delete it.
                if (gifItems.size() == 2 && position == 1) {
                    viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                }
            }
            // Compared by reference, so only the exact selected instance is highlighted.
            viewHolder.itemView.setSelected(currentSelected == item);
        }
    }

    public final class ImageItemViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView thumbnail;
        public final View deleteIcon;
        public GifItem item;

        public final GifSelectListener listener;

        public ImageItemViewHolder(
                View itemView,
                GifSelectListener listener
        ) {
            super(itemView);
            this.listener = listener;

            thumbnail = itemView.findViewById(R.id.image_view);
            deleteIcon = itemView.findViewById(R.id.delete_icon);

            thumbnail.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == thumbnail) {
                if (listener != null) {
                    GifItem item = this.item;
                    // listener is the ImageAdapter that created this holder in onCreateViewHolder,
                    // so the cast holds.
                    ImageAdapter adapter = ((ImageAdapter) listener);
                    // The add-button item opens the media picker in single-select mode instead of
                    // selecting itself.
                    if (item.type == 0) {
                        MediaPickerBuilder builder = new MediaPickerBuilder(getContext());
                        builder.dataType = 4;
                        builder.function = 4;
                        builder.singleSelect = true;
                        builder.multiSelect = false;
                        builder.resultCallback = new ResultCallback() {
                            @Override
                            public void onPicked(List<MediaItem> list) {
                                if (list == null || list.isEmpty()) {
                                    return;
                                }
                                // Each picked file becomes a GIF item of type 1 that has only a
                                // path; passing null as firstItem makes the first of them the new
                                // selection.
                                GifItem[] picked = new GifItem[list.size()];
                                for (int i = 0; i < list.size(); i++) {
                                    picked[i] = new GifItem();
                                    picked[i].type = 1;
                                    picked[i].path = list.get(i).path;
                                }
                                gifAdapter.addItems(null, picked);
                            }

                            @Override
                            public void onCancel() {
                            }
                        };
                        builder.launch();
                        // The add click is logged right after launch, whether or not the picker
                        // later returns anything.
                        Bundle bundle = new Bundle();
                        bundle.putString("click_add_gif","click_add_gif");
                        WidgetEditTracker.logEvent(bundle);
                    } else {
                        adapter.select(item);
                    }
                }
            } else if (v == deleteIcon) {
                if (listener != null) {
                    GifItem item = this.item;
                    ImageAdapter adapter = ((ImageAdapter) listener);
                    int index = gifItems.indexOf(item);
                    if (gifItems.size() == 2) {
                        Logger.e("o", "You can't delete the last gif!!!");
                        return;
                    }
                    // When the selected gif is deleted, select its neighbour instead
                    if (selectedGif == item) {
                        // With items [add, A, B, C]: deleting the selected C (index 3, the last)
                        // moves index to 2, so B is selected after removal; deleting the selected
                        // A (index 1) keeps index 1, which then points at B. Deleting an
                        // unselected item sets index to -1 and the current selection stays.
                        if (index == gifItems.size() - 1) {
                            index -= 1;
                        }
                    } else {
                        index = -1;
                    }
                    gifItems.remove(item);
                    // Frame choices are dropped under the item's path, the same key setCurrentGif
                    // matches on.
                    gifFrameMap.remove(item.path);
                    selectedGif = selectedGif != item ? selectedGif : index > 0
                            ? gifItems.get(index) : selectedGif;
                    // select runs even when the selection is unchanged, so the list redraws and
                    // the selected GIF's frames are decoded again.
                    adapter.select(selectedGif);
                }
            }
        }
    }

    public GifPickView(Context context) {
        super(context, null, 0);

        LayoutInflater.from(getContext()).inflate(R.layout.mw_gif_pick_view, this);

        RecyclerView rv = findViewById(R.id.mw_gifs_rv);
        gifAdapter = new ImageAdapter();
        rv.setAdapter(gifAdapter);

        ((RecyclerView) findViewById(R.id.mw_gif_frames_rv))
                .setAdapter(frameAdapter = new FrameAdapter());
        // Invoked by ImageAdapter.select: points the loader's current task at the GIF's source and
        // target size, then decodes asynchronously.
        frameAdapter.callback = (item, width, height) -> {
            // Any exception raised here is swallowed, leaving the previous frames on screen.
            try {
                GifLoaderImpl gifLoader = androidx.activity.q.L(getContext());
                String source = item.getSource();
                // Each checkPrepared call comes before the currentTask writes that follow it.
                gifLoader.checkPrepared("Please call method[prepare(Context)] firstly!!!");
                gifLoader.currentTask.path = source;
                gifLoader.checkPrepared("Please call method[[prepare(Context)]] firstly!!!");
                gifLoader.currentTask.width = width;
                gifLoader.currentTask.height = height;
                gifLoader.setTargetSize(width, height);
                // Each load replaces the whole frame list and clears the chosen frames, so a
                // selection never carries over to another GIF; frameIndex is the frame's position
                // in the decoded list.
                gifLoader.load(frames -> {
                    frameItems.clear();
                    selectedFrames.clear();
                    for (int i = 0; i < frames.size(); i++) {
                        FrameItem frame = new FrameItem();
                        frame.bitmap = frames.get(i).second;
                        frame.selected = false;
                        frame.frameIndex = i;
                        frameItems.add(frame);
                    }
                    frameAdapter.notifyDataSetChanged();
                });
            } catch (Exception ignored) {
            }
        };

        findViewById(R.id.mw_gif_help).setOnClickListener(
                view -> showHelp()
        );

        // The add-button item: type 0 with no path or uri, placed ahead of every picked GIF.
        gifItems.add(new GifItem());

        // Fixed at 58 by 76 dp. These final fields are read only inside select, which the
        // constructor never calls.
        this.itemWidth = DensityUtils.dpToPx(getContext(), 58.0f);
        this.itemHeight = DensityUtils.dpToPx(getContext(), 76.0f);

        if (gifAdapter != null) {
            gifAdapter.notifyDataSetChanged();
        }
    }

    public final class FrameAdapter
            extends RecyclerView.Adapter implements FrameSelectListener {

        public FrameAdapterCallback callback;

        /** The picker this adapter belongs to, for the frame click of ClickDispatcher kind 5. */
        public final GifPickView pickView = GifPickView.this;

        @Override
        public int getItemCount() {
            return frameItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every frame row uses the default view type.
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder
            onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.mw_gif_frames_view_item, null
            );
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameViewHolder viewHolder = (FrameViewHolder) holder;
            FrameItem item = frameItems.get(position);

            viewHolder.bind(item);
            // Kind 5 toggles the frame's selection and reports the new frame list.
            viewHolder.itemView.setOnClickListener(new ClickDispatcher(5, this, item));

        }
    }

    public final class FrameViewHolder
            extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        public final TextView numberLabel;
        public final View unselectedMark;

        public static final int ZERO_INT = 0;

        public FrameViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.mw_gif_frame_item);
            numberLabel = itemView.findViewById(R.id.mw_gif_frame_selected_num);
            unselectedMark = itemView.findViewById(R.id.mw_gif_frame_unselected);
        }

        void bind(FrameItem item) {
            // A null or recycled bitmap is skipped rather than passed to Glide.
            if (item.bitmap != null && !item.bitmap.isRecycled()) {
                Glide.with(
                        itemView.getContext()
                ).asBitmap().load(item.bitmap).centerCrop()
                        .into(thumbnail);
            }

            itemView.setSelected(item.selected);

            int visibility = item.selected ? View.VISIBLE : View.GONE;
            numberLabel.setVisibility(visibility);
            // Once ten frames are chosen, every unchosen frame gets the unselected mark.
            visibility = selectedFrames.size() == 10 && !item.selected
                    ? View.VISIBLE : View.GONE;
            unselectedMark.setVisibility(visibility);

            // The label is the frame's 1-based position in selectedFrames, so the third chosen
            // frame shows 3. An unchosen frame gets 0 from indexOf returning -1, but its label is
            // hidden.
            numberLabel.setText(String.valueOf(selectedFrames.indexOf(item) + 1));
        }
    }

    public final class FrameItem {
        public Bitmap bitmap;
        public boolean selected;
        /**
         * Position of the frame in the list the loader delivered, starting at 0.
         */
        public int frameIndex;
    }

    public void setGifFrames(Map<String, List<Integer>> gifFrameMap) {
        this.gifFrameMap = gifFrameMap;
    }

    public void setOnGifPickListener(GifChangeListener gifChangeListener) {
        this.gifChangeListener = gifChangeListener;
    }

    public final void updateFrames(String addGifPath, List<Integer> integerList) {
        // Stored before the listener runs, so the map it receives already holds this list.
        gifFrameMap.put(addGifPath, integerList);
        if (gifChangeListener != null) {
            gifChangeListener.onGifsChanged(
                    gifFrameMap,
                    new ArrayList<String>() {{
                        for (GifItem gifItem : gifItems) {
                            add(gifItem.getSource());
                        }
                    }},
                    addGifPath
            );
        }
    }

    public void setCurrentGif(String path) {
        if (gifItems == null) {
            return;
        }
        for (GifItem item : gifItems) {
            // Matches on path only, not uri, and selects the first match; with no match nothing
            // changes. TextUtils.equals treats two nulls as equal, so a null path matches the
            // add-button item.
            if (TextUtils.equals(item.path, path)) {
                gifAdapter.select(item);
                break;
            }
        }
    }

    /**
     * Shows how to pick frames; the dialog is built once and reused.
     */
    public final void showHelp() {
        if (dialog == null) {
            dialog = new BaseDialog(getContext());
            View help = LayoutInflater.from(getContext()).inflate(R.layout.mw_gif_frame_select_help, null);
            help.findViewById(R.id.mw_confirm).setOnClickListener(v -> dialog.dismiss());
            dialog.setCustomView(help);
            // The dialog is 330 dp wide.
            dialog.setWindowWidth(DensityUtils.dpToPx(getContext(), 330f));
        }
        dialog.show();
        // Logged on every call, including each reuse of the dialog.
        Analytics.logGifHelpShown();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {
        androidx.activity.q.n(true);
    }
}
