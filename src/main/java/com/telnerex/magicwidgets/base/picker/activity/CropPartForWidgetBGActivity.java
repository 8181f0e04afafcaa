/*
 * Lets the user position an image as a widget background for two widget sizes, 2x2 and 4x2,
 * optionally under a photo frame, and returns that framing to the caller. The crop view holds one
 * size's edit at a time. Switching sizes stores the outgoing size's edit in config2x2 or
 * config4x2, and refreshWidgetSize then loads the other size. The frame strip's adapter mirrors
 * the shared PhotoFrameRepository and reports frame choices back through FrameSelectListener. The
 * adapter registers with the repository when it is built and is unregistered in onDestroy.
 * Confirming packs the source path, the chosen frame, both size edits and the VIP flag into the
 * result.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.activity.BaseActivity;

import com.bumptech.glide.Glide;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;
import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.bundle.Strings;
import app.widget.edit.WidgetEditTracker;

import java.util.ArrayList;

public class CropPartForWidgetBGActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * Read from select_is_vip and passed unchanged to the is_vip result extra.
     */
    public boolean isVip;
    public boolean withPhotoFrame;
    public PhotoFramePackage selectedFrame;
    public TextView switchText;
    public LoadingView loadingView;
    private static final int TYPE_NONE = 0;
    public FramePickerAdapter frameAdapter;
    private static final int TYPE_STORE = 1;
    private static final int TYPE_FRAME = 2;
    /**
     * Tells which size the crop view currently shows. It starts on 2x2 and flips on each switch
     * tap.
     */
    public boolean showing2x2 = true;
    public String sourcePath;
    /**
     * Per-size edits captured from the crop view. Each stays null until its size is left through
     * the switch button or confirmed with OK, so a size the user never visited is returned as
     * null.
     */
    public PhotoFramePackage.Configuration config2x2;
    public PhotoFramePackage.Configuration config4x2;
    /**
     * Guards OK against repeated taps, so the result is set and finish() is requested only once.
     */
    public boolean submitted = false;
    public CropPartWithUserEditView cropView;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_activity_crop_part_for_widget_bg);
        Intent intent = getIntent();
        // A missing intent, or the empty image path checked below, closes the screen before any
        // view is wired.
        if(intent == null){
            finish();
            return;
        }
        sourcePath = intent.getStringExtra("image_path");
        isVip = intent.getBooleanExtra("select_is_vip", false);
        if(TextUtils.isEmpty(sourcePath)){
            finish();
            return;
        }
        // The frame strip is on by default here. selected_photo_frame may be null, which means no
        // frame is preselected.
        withPhotoFrame = intent.getBooleanExtra("with_photo_frame", true);
        selectedFrame = intent.getParcelableExtra("selected_photo_frame");
        switchText = findViewById(R.id.switch_widget_btn);
        switchText.setOnClickListener(this);

        View okBtn = findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        // OK stays disabled until the crop view reports its first transform start, so
        // getUserEditConfig is not read before that callback.
        okBtn.setEnabled(false);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        loadingView = findViewById(R.id.crop_loading_view);

        // 最大、最小的缩放允许
        float maxScale = intent.getFloatExtra("max_scale", 4);
        float minScale = intent.getFloatExtra("min_scale", 1);
        cropView = findViewById(R.id.crop_view);

        // The defaults 4 and 1 apply only when the extras are absent; MediaPickerActivity sends 4
        // and 1/3.
        cropView.setMaxScale(maxScale);
        cropView.setMinScale(minScale);

        loadingView.show();

        cropView.setSrcPath(sourcePath);
        cropView.setListener(new CropPartWithUserEditView.TouchListener() {
            @Override
            public void onTap() {

            }

            @Override
            public void onTransformMove() {

            }

            @Override
            public void onTransformStart() {
                // The first transform start ends the loading state and unlocks OK. Later starts
                // set the same state again.
                loadingView.setVisibility(View.GONE);
                okBtn.setEnabled(true);
            }
        });

        RecyclerView frameList = findViewById(R.id.frame_list);

        if(withPhotoFrame){
            // Store entries leave the selection and the crop view untouched. Any other item,
            // including the none item with its null frame, becomes selectedFrame, and its config
            // for the size on screen goes to the crop view: smallConfig for 2x2, mediumConfig for
            // 4x2.
            FramePickerAdapter adapter = new FramePickerAdapter(new FrameSelectListener() {
                @Override
                public void onFrameSelected(FrameItem frameItem) {
                    if (frameItem.type == TYPE_STORE) {

                    } else {
                        selectedFrame = frameItem.frame;
                        if (showing2x2){
                            cropView.setPhotoFrame(frameItem.frame != null ? frameItem.frame.smallConfig : null);
                        } else {
                            cropView.setPhotoFrame(frameItem.frame != null ? frameItem.frame.mediumConfig : null);
                        }
                    }
                }
            });
            frameAdapter = adapter;
            // The adapter's own first selection ran before its listener existed, so the incoming
            // frame is applied here. selectFrameByName reports it through the listener above,
            // which puts its smallConfig on the crop view because showing2x2 starts true. With no
            // incoming frame this call is skipped and the crop view gets no frame here.
            if(selectedFrame != null){
                frameAdapter.selectFrameByName(selectedFrame.name);
            }
            frameList.setAdapter(frameAdapter);
        } else {
            frameList.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1000, selects the frame whose name comes back under extra_name. A name
        // absent from the list selects the none item.
        if(requestCode == 1000 && resultCode == RESULT_OK && data != null){
            frameAdapter.selectFrameByName(data.getStringExtra("extra_name"));
        }
    }

    @Override
    protected void onDestroy() {
        if (frameAdapter != null) {
            // Undoes the registration made in the adapter constructor, so the repository stops
            // calling reloadFrames on the adapter of a destroyed screen.
            frameAdapter.frameRepository.callbacks.remove(frameAdapter);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            finish();
        } else if (id == R.id.ok_btn) {
            if(submitted){
                return;
            }
            submitted = true;

            // Captures the edit for the size on screen. The other size keeps what was saved when
            // it was last switched away from, or null.
            if(showing2x2){
                config2x2 = cropView.getUserEditConfig();
            } else {
                config4x2 = cropView.getUserEditConfig();
            }

            Intent data = new Intent();
            data.putExtra("source_path", sourcePath);
            data.putExtra("photo_frame", selectedFrame);
            data.putExtra("user_edit_config_for_2x2", config2x2);
            data.putExtra("user_edit_config_for_4x2", config4x2);
            data.putExtra("is_vip", isVip);
            setResult(RESULT_OK, data);
            finish();

        } else if (id == R.id.switch_widget_btn) {
            // The flag flips first, so the branch saves the size being left. Going from 2x2 to
            // 4x2, showing2x2 becomes false and the current edit lands in config2x2;
            // refreshWidgetSize then loads config4x2.
            showing2x2 = !showing2x2;
            if (showing2x2){
                config4x2 = cropView.getUserEditConfig();
            } else {
                config2x2 = cropView.getUserEditConfig();
            }
            refreshWidgetSize();

            // The event reports the size displayed after the switch.
            boolean sizeForBg = showing2x2;
            Bundle bundle = new Bundle();
            bundle.putString("click_switch_img_edit_rect", sizeForBg ? "widget_2x2" : "widget_4x2");
            WidgetEditTracker.logEvent(bundle);
        }
    }

    /**
     * Puts the current size's frame config, saved edit and default aspect ratio on the crop view,
     * and relabels the switch button to offer the other size. A null saved edit, for a size not
     * yet visited, is passed on as is.
     */
    public final void refreshWidgetSize() {
        if (showing2x2){
            switchText.setText(R.string.mw_switch_to_4x2_widget);
            // Uses the adapter's current selection, initially the frame passed in the intent.
            cropView.setPhotoFrame(selectedFrame != null ? selectedFrame.smallConfig : null);
            cropView.setUserEditConfig(config2x2);
            cropView.setDefaultRatioWH(1f);
        }else {
            switchText.setText(R.string.mw_switch_to_2x2_widget);
            cropView.setPhotoFrame(selectedFrame != null ? selectedFrame.mediumConfig : null);
            cropView.setUserEditConfig(config4x2);
            // 4x2 uses a width-to-height ratio of 2.1225808 when a frame is selected and exactly 2
            // without one, while 2x2 is square.
            cropView.setDefaultRatioWH(selectedFrame != null ? 2.1225808f : 2f);
        }
    }

    /**
     * List of frame choices: position 0 is the none item, position 1 the store entry, then one
     * item per repository frame. It is both the click target of its view holders and a repository
     * callback.
     */
    public static final class FramePickerAdapter extends RecyclerView.Adapter<FrameViewHolder> implements ItemClickCallback, PhotoFrameRepository.RepositoryCallback {
        public final ArrayList<FrameItem> items = new ArrayList<>();
        public final FrameItem noneItem = new FrameItem(TYPE_NONE);
        public final FrameItem storeItem = new FrameItem(TYPE_STORE);

        /**
         * Selection works by reference: onBindViewHolder marks an item only when it is this exact
         * object. reloadFrames rebuilds the frame items and then reselects by name.
         */
        public FrameItem selectedItem = noneItem;

        public final PhotoFrameRepository frameRepository;

        public final FrameSelectListener listener;

        /**
         * reloadFrames runs while listener is still null, so its first selection reaches no
         * listener.
         */
        public FramePickerAdapter(FrameSelectListener listener) {
            frameRepository = PhotoFrameRepository.getInstance();
            reloadFrames();
            this.listener = listener;
            frameRepository.callbacks.add(this);
        }

        @Override
        public void onItemSelected(FrameItem frameItem) {
            // Store taps do not change selectedItem. They only notify the listener and send a
            // store-click event.
            if (frameItem.type == TYPE_STORE) {
                if (listener != null) {
                    listener.onFrameSelected(storeItem);
                }
                Strings.sendBundleEvent("click_photo_frame_store", "from_image_frame_crop_page");
            } else {
                selectedItem = frameItem;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFrameSelected(frameItem);
                }
                String name = frameItem.frame != null ? frameItem.frame.name : null;
                Bundle bundle = new Bundle();
                // Frames with a null or empty name are logged as none, the same as the none item.
                bundle.putString("select_photo_frame_on_crop", TextUtils.isEmpty(name) ? "none" : name);
                WidgetEditTracker.logEvent(bundle);
            }
        }

        /**
         * Searches the frame items by name in order; none and store carry no frame and are
         * skipped. A null name or no match falls back to noneItem, so a frame removed from the
         * repository clears the selection. For example, with items [none, store, A, B] the name B
         * selects the fourth item. Every call refreshes the list and notifies the listener, even
         * when the selection is unchanged.
         */
        public void selectFrameByName(String frameName) {
            FrameItem item = null;
            for (FrameItem frameItem : items) {
                if (frameItem.frame == null){
                    continue;
                }
                if (TextUtils.equals(frameName, frameItem.frame.name)) {
                    item = frameItem;
                    break;
                }
            }
            if (item == null) {
                item = noneItem;
            }

            selectedItem = item;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onFrameSelected(item);
            }
        }

        @Override
        public void onFramesChanged() {
            reloadFrames();
        }

        public void reloadFrames() {
            java.util.List<PhotoFramePackage> frames = frameRepository.getFrames();
            ArrayList<FrameItem> items2 = new ArrayList<>(frames.size());
            for (PhotoFramePackage frame : frames) {
                items2.add(new FrameItem(frame));
            }

            // The fixed entries go first, so positions 0 and 1 are always none and store.
            items.clear();
            items.add(this.noneItem);
            items.add(this.storeItem);
            items.addAll(items2);

            // Reselects the previously chosen frame by name among the new items, which also
            // redraws the list through notifyDataSetChanged.
            String frameName = selectedItem.frame != null ? selectedItem.frame.name : null;
            selectFrameByName(frameName);
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View v = LayoutInflater.from(context).inflate(R.layout.mw_crop_part_photo_frame_picker_view_item, parent, false);
            return new FrameViewHolder(v, this);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            FrameItem frameItem = items.get(position);
            FrameItem selectedItem = this.selectedItem;
            holder.frameItem = frameItem;
            // Only frame items show the selected marker. The none item never shows it, even when
            // it is selected.
            if (frameItem.type == TYPE_STORE) {
                holder.imageView.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.VISIBLE);
                holder.selectedView.setVisibility(View.GONE);
            } else if (frameItem.type == TYPE_NONE) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.moreView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.mw_crop_part_frame_item_none);
                holder.selectedView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.moreView.setVisibility(View.GONE);
                // Thumbnails come from each frame's small configuration path, whichever size is on
                // screen.
                Glide.with(holder.imageView)
                        .load(frameItem.frame.smallConfig.path)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .into(holder.imageView);
                holder.selectedView.setVisibility(frameItem == selectedItem ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public interface ItemClickCallback {
        void onItemSelected(FrameItem frameItem);
    }

    public static final class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView imageView;
        public final View moreView;
        public final View selectedView;
        public FrameItem frameItem;

        public final ItemClickCallback itemClickCallback;

        public FrameViewHolder(View itemView, ItemClickCallback itemClickCallback) {
            super(itemView);
            this.itemClickCallback = itemClickCallback;
            imageView = itemView.findViewById(R.id.image_view);
            moreView = itemView.findViewById(R.id.more_view);
            selectedView = itemView.findViewById(R.id.selected_view);
            // Reads frameItem at click time, so a recycled holder reports the item it was last
            // bound to.
            itemView.setOnClickListener(v -> {
                if (itemClickCallback != null) {
                    itemClickCallback.onItemSelected(frameItem);
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v == itemView && itemClickCallback != null) {
                itemClickCallback.onItemSelected(frameItem);
            }
        }
    }

    public interface FrameSelectListener {
        void onFrameSelected(FrameItem frameItem);
    }

    /**
     * An entry in the frame strip. TYPE_FRAME items carry a frame, while none and store items keep
     * frame null, which selectFrameByName and the activity listener rely on.
     */
    public static final class FrameItem {
        public final int type;
        public PhotoFramePackage frame;

        public FrameItem(int type) {
            this.type = type;
        }

        public FrameItem(PhotoFramePackage frame) {
            this.type = TYPE_FRAME;
            this.frame = frame;
        }
    }
}
