/*
 * Lets the user keep a list of GIFs and choose which decoded frames of the current GIF to use.
 * GifAdapter shows an add button followed by the picked GIFs. Selecting a GIF calls the frame
 * adapter's listener, which runs loadGifFrames, and the loader hands decoded frames to
 * onFramesLoaded. That method rebuilds frames and selectedFrames, either picking up to five evenly
 * spaced frames or restoring saved indices from frameSelections. Each change of selection goes
 * through updateFrameSelection, which stores the indices per GIF source and reports every source
 * plus the whole map to the GifPickListener.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import display.DensityUtils;
import logging.Logger;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.data.PickerInfo;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;
import com.telnerex.magicwidgets.edit.gif.GifLoaderImpl;
import com.obrora.app.GlideApp;
import app.ui.click.BaseDialog;
import com.obrora.app.base.picker.MediaPicker;
import app.main.Analytics;
import com.obrora.app.edit.gif.GifLoaderManager;
import com.obrora.app.edit.ui.GifPickCallback;
import com.obrora.app.edit.ui.PresetBinder;

import f.f.a.o.p.j_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GifPickerView extends ConstraintLayout implements PresetBinder {

    public static final String TAG = GifPickerView.class.getSimpleName();
    public GifAdapter gifAdapter;
    /**
     * Position 0 holds the add button from the constructor and GIF items follow, so a list of size
     * 2 means exactly one GIF.
     */
    public List<GifItem> gifs = new ArrayList<>();

    /**
     * The GIF whose frames are shown. onFramesLoaded and onFrameClick read its source, so they
     * expect it to be set by the time frames arrive or are clicked.
     */
    public GifItem selectedGif;
    public GifFrameAdapter frameAdapter;
    public List<FrameInfo> frames = new ArrayList<>();
    public Pair<Integer, Bitmap> currentFrame;
    public GifItem addItem = new GifItem();
    /**
     * Selected frames kept in ascending index order, between one and ten when changed by clicks;
     * this order gives the number shown on each frame.
     */
    public List<FrameInfo> selectedFrames = new ArrayList<>();
    public GifPickListener pickListener;
    public int thumbWidth, thumbHeight;
    /**
     * Maps each GIF source (uri string or path) to its chosen frame indices; setGifFrames replaces
     * the whole map.
     */
    public Map<String, List<Integer>> frameSelections = new e.f.a<>();
    public BaseDialog helpDialog;

    public GifPickerView(Context context) {
        this(context, null);
    }

    public GifPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views and adapters must exist before addInitialItems appends the add button to the
        // list the adapter reads.
        initViews();
        addInitialItems();
        // Thumbnail sizes are read by loadGifFrames, so they must be set before any frames are
        // requested.
        thumbWidth = DensityUtils.dp2px(getContext(), 58f);
        thumbHeight = DensityUtils.dp2px(getContext(), 76f);
        if (gifAdapter != null) {
            gifAdapter.notifyDataSetChanged();
        }
    }

    public final void addAddButton() {
        addItem.type = GifItem.TYPE_ADD;
        gifs.add(addItem);
    }

    public final void addInitialItems() {
        addAddButton();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.mw_gif_pick_view, this);
        RecyclerView imgRecyclerView = findViewById(R.id.mw_gifs_rv);
        gifAdapter = new GifAdapter();
        imgRecyclerView.setAdapter(gifAdapter);

        RecyclerView frameRecyclerView = findViewById(R.id.mw_gif_frames_rv);
        frameAdapter = new GifFrameAdapter();
        // Selecting a GIF ends in notifyFrameSelect, so this listener is what starts decoding
        // frames for every newly selected GIF.
        frameAdapter.setListener(item -> loadGifFrames(item));
        frameRecyclerView.setAdapter(frameAdapter);

        findViewById(R.id.mw_gif_help).setOnClickListener(this::showHelp);
    }

    public final void loadGifFrames(GifItem item) {
        try {
            GifLoaderImpl gifLoader = GifLoaderManager.getLoader(getContext());
            gifLoader.setSource(item.getSource());
            gifLoader.setThumbnailSize(thumbWidth, thumbHeight);
            gifLoader.setDecodeSize(thumbWidth, thumbHeight);
            // Decoded frames are delivered to onFramesLoaded as pairs of frame index and bitmap.
            gifLoader.load(this::onFramesLoaded);
        } catch (Exception e) {
            // a gif that fails to load simply shows no frames
        }
    }

    public final void onFramesLoaded(List<Pair<Integer, Bitmap>> frames) {
        // A null or empty result leaves the previous frames and selection on screen.
        if (frames == null || frames.isEmpty()) {
            return;
        }
        this.frames.clear();
        this.selectedFrames.clear();
        // Gap between default picks; for example, 12 frames gives 1, so positions 0, 2, 4, 6 and 8
        // are chosen.
        int space = computeFrameSpacing(frames.size());
        // Saved indices for this GIF. The same list object is filled below and stored again by
        // updateFrameSelection.
        List<Integer> frameIndices = frameSelections.get(selectedGif.getSource());
        if (frameIndices == null) {
            frameIndices = new ArrayList<>();
        }
        //初始情况静帧gif自动选择5帧
        boolean selectByDefault = frameIndices.isEmpty();
        Logger.e(TAG, "is default seleceted:" + selectByDefault);
        int selectedNum = 0, nextFrameIndex = 1;
        for (int i = 0; i < frames.size(); i++) {
            FrameInfo info = new FrameInfo();
            currentFrame = frames.get(i);
            info.index = currentFrame.first;
            info.bitmap = currentFrame.second;
            if (selectByDefault) {
                // nextFrameIndex is 1-based, so with spacing s the picks land at positions 0, s+1,
                // 2(s+1) and so on, stopping after five. With fewer than five frames s is 0, so
                // every frame is picked.
                if (selectedNum < 5 && nextFrameIndex == (i + 1)) {
                    info.selected = true;
                    selectedFrames.add(info);
                    frameIndices.add(i);
                    selectedNum++;
                    nextFrameIndex += (space + 1);
                }
            } else {
                info.selected = frameIndices.contains(i);
                if (info.selected) {
                    selectedFrames.add(info);
                }
            }
            this.frames.add(info);
        }
        frameAdapter.notifyDataSetChanged();
        // Persists and reports even when nothing changed, so the listener also sees the default
        // picks.
        updateFrameSelection(selectedGif.getSource(), frameIndices);
    }

    /**
     * One entry per list item, so the add button adds its getSource() too, which is null because
     * it has neither path nor uri.
     */
    public final List<String> collectPaths(List<GifItem> gifs) {
        List<String> result = new ArrayList<>();
        for (GifItem gif : gifs) {
            result.add(gif.getSource());
        }
        return result;
    }

    @Override
    public void bindPreset(WidgetPreset info) {
        // Binding a preset only sets the loader manager's cancelled flag; the list and frames are
        // left as they are.
        GifLoaderManager.setCancelled(true);
    }

    public void setOnGifPickListener(GifPickListener listener) {
        this.pickListener = listener;
    }

    /**
     * Single-select picker; its results come back through GifPickCallback to onPickedInfo.
     */
    public final void openGifPicker() {
        MediaPicker builder = new MediaPicker(getContext());
        builder.setColumnCount(4);
        builder.setPickType(4);
        builder.setSingleSelect(true);
        builder.setCallback(new GifPickCallback(this));
        builder.start();
    }

    public void onPickedInfo(List<PickerInfo> infos) {
        addPickedInfo(infos);
    }

    private void addPickedInfo(List<PickerInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        // Only the first picked item is used, matching the single-select picker.
        final PickerInfo pickerInfo = infos.get(0);
        GifItem gif = new GifItem();
        gif.type = GifItem.TYPE_GIF;
        gif.path = pickerInfo.getPath();
        gif.uri = pickerInfo.getUri();
        // Passing the new item as the selection makes it current at once, which in turn loads its
        // frames.
        gifAdapter.addGifs(gif, gif);
        Analytics.logGifPicked(pickerInfo.getFileSize(), pickerInfo.getWidth() + "x" + pickerInfo.getHeight());
    }

    public final void updateFrameSelection(String gifPath, List<Integer> indices) {
        frameSelections.put(gifPath, indices);
        if (pickListener != null) {
            pickListener.onPick(collectPaths(gifs), frameSelections, gifPath);
        }
    }

    public void setGifs(List<String> paths, String currentPath) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // Slots for null paths stay null, and addGifs skips them.
        GifItem[] gifs = new GifItem[paths.size()];
        GifItem selected = null;
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (path != null) {
                gifs[i] = new GifItem();
                gifs[i].path = path;
                gifs[i].uri = Uri.parse(path);
                gifs[i].type = GifItem.TYPE_GIF;
            }
            // When no path matches currentPath, selected stays null and addGifs falls back to the
            // first non-null new item.
            if (TextUtils.equals(path, currentPath)) {
                selected = gifs[i];
            }
        }
        gifAdapter.addGifs(selected, gifs);
    }

    public void setCurrentGif(String gifPath) {
        // Only the first item whose path equals gifPath is selected; with no match, nothing
        // changes.
        if (gifs == null) {
            return;
        }
        for (GifItem gif : gifs) {
            if (TextUtils.equals(gif.path, gifPath)) {
                gifAdapter.selectGif(gif);
                break;
            }
        }
    }

    public void setGifFrames(Map<String, List<Integer>> frames) {
        // The given map is kept by reference, so later put and remove calls edit the caller's map.
        // It only affects frames loaded after this call.
        this.frameSelections = frames;
    }

    public final void showHelp(View view) {
        // The dialog is built on first use and reused on later calls.
        if (helpDialog == null) {
            helpDialog = new BaseDialog(getContext());
            View help = LayoutInflater.from(getContext()).inflate(R.layout.mw_gif_frame_select_help, null);
            help.findViewById(R.id.mw_confirm).setOnClickListener(this::dismissHelp);
            helpDialog.setView(help);
            helpDialog.setWidth(DensityUtils.dp2px(getContext(), 330f));
        }
        helpDialog.show();
        Analytics.logGifHelpShown();
    }

    public final void dismissHelp(View view) {
        if (helpDialog != null) {
            helpDialog.dismiss();
        }
    }

    /**
     * Computes the gap between default picks so that five frames fit. Five picks with gap s span 1
     * + 4(s+1) positions, so s may not exceed (frameCount - 5) / 4. The ceiling of (frameCount -
     * 5) / 5 is used unless it breaks that bound, in which case the floor is used. For example, 12
     * frames gives 1.4, and its ceiling of 2 exceeds 1.75, so the result is 1; 30 frames gives
     * exactly 5, which is within 6.25.
     */
    public final int computeFrameSpacing(int frameCount) {
        if (frameCount < 5) {
            return 0;
        }
        double space = ((double) (frameCount - 5)) / 5;
        double ceiling = Math.ceil(space);
        if (ceiling > (frameCount - 5) / 4.0) {
            ceiling = Math.floor(space);
        }
        Logger.e(TAG, "Space during two frames is : " + ceiling);
        return (int) ceiling;
    }

    @Override
    public View getView() {
        return this;
    }

    public class GifItem {

        // item types: a picked gif, or the add button
        public static final int TYPE_GIF = 1, TYPE_ADD = 0;

        public int type;
        public String path = null;
        public Uri uri = null;

        /**
         * Prefers the uri string and falls back to path; this is the key used in frameSelections.
         */
        public String getSource() {
            return uri != null ? uri.toString() : path;
        }
    }

    public class GifItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public View deleteIcon;

        public GifItem gifItem;
        public GifItemListener listener;

        public GifItemViewHolder(View itemView, GifItemListener listener) {
            super(itemView);
            this.listener = listener;
            imageView = itemView.findViewById(R.id.image_view);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            imageView.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        public void bind(int position, GifItem gif, GifItem selected) {
            gifItem = gif;
            if (gif.type == GifItem.TYPE_ADD) {
                imageView.setImageResource(R.drawable.mw_image_item_add_btn);
                deleteIcon.setVisibility(View.INVISIBLE);
            } else {
                GlideApp.with(itemView.getContext())
                        .F()
                        .J0(gif.getSource())
                        .T0()
                        .i(j_2.a_4)
                        .C0(imageView);
                // With only the add button and one GIF, that GIF's delete icon is hidden; onDelete
                // enforces the same rule.
                if (gifs.size() == 2 && position == 1) {
                    //至少一个gif
                    deleteIcon.setVisibility(View.INVISIBLE);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }
            // Selection is compared by reference to the adapter's selectedGif.
            itemView.setSelected(selected == gif);
        }

        @Override
        public void onClick(View v) {
            if (v == imageView) {
                if (listener != null) {
                    listener.onGifClicked(gifItem);
                }
            } else if (v == deleteIcon) {
                if (listener != null) {
                    listener.onDelete(gifItem);
                }
            }
        }
    }

    public interface GifItemListener {
        void onDelete(GifItem image);

        void onGifClicked(GifItem gif);
    }

    public class GifAdapter extends RecyclerView.Adapter<GifItemViewHolder> implements GifItemListener {

        public GifAdapter() {
            // Runs from initViews before the add button is appended, so gifs is still empty here
            // and selectedGif starts as null.
            selectedGif = (gifs != null && gifs.size() > 0) ? gifs.get(0) : null;
        }

        @Override
        public GifItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_image_picker_view_item, null);
            return new GifItemViewHolder(itemView, this);
        }

        @Override
        public void onBindViewHolder(GifItemViewHolder holder, int position) {
            holder.bind(position, gifs.get(position), selectedGif);
        }

        @Override
        public int getItemCount() {
            return gifs.size();
        }

        @Override
        public int getItemViewType(int position) {
            return gifs.get(position).type;
        }

        /**
         * New items are appended after existing ones. When no selection is given, the first
         * non-null new item becomes the selection, and selecting it triggers a frame reload.
         */
        public void addGifs(GifItem selected, GifItem... newItems) {
            if (newItems == null || newItems.length == 0) {
                return;
            }
            for (GifItem item : newItems) {
                if (item != null) {
                    gifs.add(item);
                    if (selected == null) {
                        selected = item;
                    }
                }
            }
            if (selected != null) {
                selectGif(selected);
            }
        }

        /**
         * Rebinds every row to move the highlight, then asks the frame adapter to load the new
         * GIF's frames.
         */
        public void selectGif(GifItem gif) {
            selectedGif = gif;
            notifyDataSetChanged();
            notifySelected(gif);
        }

        @Override
        public void onGifClicked(GifItem gif) {
            if (gif.type == GifItem.TYPE_ADD) {
                openGifPicker();
                Analytics.logGifAddClicked();
            } else {
                selectGif(gif);
            }
        }

        @Override
        public void onDelete(GifItem image) {
            int position = gifs.indexOf(image);
            // Two items means the add button plus one GIF, so the last GIF is never removed.
            if (gifs.size() == 2) {
                Logger.e(TAG, "You can't delete the last gif!!!");
                return;
            }
            // If the deleted item was selected, the selection moves to the item that slides into
            // its position, or to the previous one when it was last. For example, deleting
            // position 3 of 4 items selects the new position 2.
            boolean reSelect = selectedGif == image;
            int selectIndex = -1;
            if (reSelect) {
                if (position == gifs.size() - 1) {
                    selectIndex = position - 1;
                } else {
                    selectIndex = position;
                }
            }
            gifs.remove(image);
            // Drops the deleted GIF's saved frame choice.
            frameSelections.remove(image.getSource());
            GifItem selected = selectedGif;
            // Otherwise the current selection stays, though selectGif still reloads its frames.
            if (selectIndex > 0) {
                selected = gifs.get(selectIndex);
            }
            selectGif(selected);
        }

        public final void notifySelected(GifItem gif) {
            if (frameAdapter != null) {
                frameAdapter.notifyFrameSelect(gif);
            }
        }
    }

    public interface GifPickListener {

        void onPick(List<String> gifInfos, Map<String, List<Integer>> gifFrames, String gifPath);
    }

    public class FrameInfo {

        public int index;
        public Bitmap bitmap;
        public boolean selected;
    }

    public interface FrameClickListener {
        void onFrameClick(FrameInfo info);
    }

    public interface FrameSelectListener {
        void onFrameSelected(GifItem gif);
    }

    public class GifFrameAdapter extends RecyclerView.Adapter<FrameViewHolder> implements FrameClickListener {

        public FrameSelectListener listener;

        public void setListener(FrameSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_gif_frames_view_item, null);
            return new FrameViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            holder.bind(frames.get(position), this);
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public void notifyFrameSelect(GifItem gif) {
            if (listener != null) {
                listener.onFrameSelected(gif);
            }
        }

        @Override
        public void onFrameClick(FrameInfo frame) {
            Logger.e(TAG, "clicked frame select state is " + frame.selected);
            if (frame.selected) {
                //从选中帧选择序列中移除
                if (selectedFrames.size() == 1) {
                    // At least one frame must stay selected, so unselecting the only one is
                    // ignored.
                    Logger.e(TAG, "You can't unselect the last frame!!!!");
                    return;
                }
                selectedFrames.remove(frame);
            } else {
                //向选中帧选择序列中插入有序
                if (selectedFrames.size() == 10) {
                    // Once ten frames are selected, clicks on unselected frames are ignored.
                    Logger.e(TAG, "Max selected num is 10!!!");
                    return;
                }
                // Inserting at the computed position keeps selectedFrames in ascending index
                // order.
                if (selectedFrames.isEmpty()) {
                    selectedFrames.add(frame);
                } else {
                    int position = indexOfInsertPosition(frame, selectedFrames);
                    Logger.e(TAG, "add info position : " + position);
                    selectedFrames.add(position, frame);
                }
                Analytics.logGifFrameSelected();
            }
            //选中与非选中操作切换选中状态
            frame.selected = !frame.selected;
            // Rebinds all rows because the order numbers and the mask on unselected frames depend
            // on the whole selection.
            notifyDataSetChanged();
            // Stores the frames' own indices (each pair's first value) in ascending order.
            updateFrameSelection(selectedGif.getSource(), toIndices(selectedFrames));
        }

        public final List<Integer> toIndices(List<FrameInfo> info) {
            List<Integer> indices = new ArrayList<>();
            for (FrameInfo info1 : info) {
                indices.add(info1.index);
            }
            return indices;
        }

        /**
         * Returns the position of the first entry with a larger index, or the end of the list. For
         * example, inserting index 4 into [1, 3, 7] gives 2. A frame with an equal index goes
         * after the existing one.
         */
        public final int indexOfInsertPosition(FrameInfo frame, List<FrameInfo> infos) {
            int result = infos.size();
            for (int i = 0; i < infos.size(); i++) {
                FrameInfo info = infos.get(i);
                if (frame.index < info.index) {
                    return i;
                }
            }
            return result;
        }
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        public ImageView frameImage;
        public TextView selectedNum;
        public View unselectedMask;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameImage = itemView.findViewById(R.id.mw_gif_frame_item);
            selectedNum = itemView.findViewById(R.id.mw_gif_frame_selected_num);
            unselectedMask = itemView.findViewById(R.id.mw_gif_frame_unselected);
        }

        public void bind(FrameInfo info, FrameClickListener listener) {
            if (info.bitmap != null && !info.bitmap.isRecycled()) {
                GlideApp.with(itemView.getContext())
                        .H(info.bitmap)
                        .T0()
                        .C0(frameImage);
            }
            itemView.setSelected(info.selected);
            selectedNum.setVisibility(info.selected ? View.VISIBLE : View.GONE);
            // When ten frames are selected, each unselected frame shows a mask because it can't be
            // picked.
            if (selectedFrames.size() == 10 && !info.selected) {
                unselectedMask.setVisibility(View.VISIBLE);
            } else {
                unselectedMask.setVisibility(View.GONE);
            }
            // The order number is the 1-based position in selectedFrames; for unselected frames it
            // becomes 0 but stays hidden.
            selectedNum.setText(String.valueOf(selectedFrames.indexOf(info) + 1));
            // A new click listener is set on every bind, so a recycled row acts on the frame it
            // currently shows.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFrameClick(info);
                }
            });
        }
    }
}
