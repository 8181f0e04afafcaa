/*
 * Lets the user choose a photo frame from a list that starts with a "none" tile and a store-entry
 * tile, followed by one tile per package from PhotoFrameRepository. PhotoFrameAdapter owns the
 * list and the single selected item. It rebuilds the list whenever the repository reports a
 * change, then restores the previous frame by name. Every selection change, whether from a tap,
 * bindPreset or setSelectedPhotoFrame, passes through selectItem, which notifies the pick listener
 * only when the item really changes. Deleting a frame removes the package's files on a background
 * thread, then updates the list, the selection and the repository on the UI thread.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.util.thread.TaskRunner;
import com.telnerex.magicwidgets.GlideApp;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;
import app.main.Analytics;
import com.telnerex.magicwidgets.editor.panel.PresetBinder;
import com.telnerex.magicwidgets.feature.frame.store.PhotoFrameRepository;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import com.telnerex.magicwidgets.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoFramePickerView extends ConstraintLayout implements PresetBinder {

    public interface OnFrameStoreClickListener {
        void onStoreClick();
    }

    public interface OnFramePickListener {
        void onFramePicked(PhotoFramePackage photoFramePackage);
    }

    /**
     * Holds all list and selection state; the outer view only forwards calls to it.
     */
    public PhotoFrameAdapter adapter;

    public PhotoFramePickerView(Context context) {
        this(context, null);
    }

    public PhotoFramePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoFramePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mw_photo_frame_picker_view, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        adapter = new PhotoFrameAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindPreset(WidgetPreset preset) {
        // Selects the frame named by the preset, or the none tile if no package has that name; a
        // change fires the pick listener.
        adapter.selectFrameByName(preset.photoFrame);
    }

    public void setOnFramePickListener(OnFramePickListener listener) {
        adapter.setOnPickListener(listener);
    }

    public void setOnFrameStoreClickListener(OnFrameStoreClickListener listener) {
        adapter.setOnStoreClickListener(listener);
    }

    public void setSelectedPhotoFrame(String s) {
        adapter.selectFrameByName(s);
    }

    public static class PhotoFrameAdapter extends RecyclerView.Adapter<PhotoFrameViewHolder>
            implements OnFrameActionListener, PhotoFrameRepository.OnPackagesChangedListener {

        /**
         * Display order is noneItem, then localItem, then frames in the order the repository
         * returns them.
         */
        public List<FrameItem> items = new ArrayList<>();
        public FrameItem noneItem = new FrameItem(FrameItem.TYPE_NONE);
        public FrameItem localItem = new FrameItem(FrameItem.TYPE_LOCAL);
        /**
         * Compared by identity in selectItem and bind, and starts on the none tile.
         */
        public FrameItem selectedItem = noneItem;

        public PhotoFrameRepository frameRepository;

        public OnFramePickListener onPickListener;
        public OnFrameStoreClickListener onStoreClickListener;

        /**
         * The list is built before any pick listener can be set, so this first selection sends no
         * pick event.
         */
        public PhotoFrameAdapter() {
            frameRepository = PhotoFrameRepository.getInstance();
            reloadFrames();
            frameRepository.addListener(this);
        }

        public final void reloadFrames() {
            //reload frame package data
            List<PhotoFramePackage> framePackageList = frameRepository.getFramePackages();
            // Each reload creates new FrameItem objects, so the old selected item no longer
            // matches by identity and has to be restored by name below.
            List<FrameItem> reloadItems = new ArrayList<>(framePackageList.size());
            for (PhotoFramePackage framePackage : framePackageList) {
                reloadItems.add(new FrameItem(FrameItem.TYPE_PHOTO_FRAME, framePackage));
            }
            items.clear();
            items.add(noneItem);
            items.add(localItem);
            items.addAll(reloadItems);
            notifyDataSetChanged();

            //reselect item
            String oldFrameName = selectedItem.framePackage != null ? selectedItem.framePackage.name : null;
            // If the previously selected package is gone, this falls back to the none tile, which
            // fires the pick listener with a null package when a frame had been selected.
            selectFrameByName(oldFrameName);
        }

        public final void notifyStoreClick() {
            if (onStoreClickListener != null) {
                onStoreClickListener.onStoreClick();
            }
        }

        /**
         * The identity check stops a repeated selection from refreshing the list or firing the
         * listener again.
         */
        public final void selectItem(FrameItem newItem) {
            if (selectedItem == newItem) {
                return;
            }
            selectedItem = newItem;
            notifyDataSetChanged();
            if (onPickListener != null) {
                onPickListener.onFramePicked(newItem.framePackage);
            }
        }

        /**
         * Example: with [none, local, A, B] and B selected, B is last, so the index drops to 2 and
         * A gets selected. With A selected instead, index 2 points at B after removal. Removing
         * the only frame while it is selected lands on local, which is not a frame, so the none
         * tile is chosen.
         */
        private void removeItem(FrameItem item) {
            //删除的下一个索引
            int newSelectIndex = items.indexOf(item);
            //如果即将删除的item是选中的，那么会选择新的index item,现在还处于未删除时，因此size-1
            if (selectedItem == item) {
                if (newSelectIndex == items.size() - 1) {
                    newSelectIndex--;
                }
            } else {
                newSelectIndex = -1;
            }
            items.remove(item);
            FrameItem newSelected = selectedItem;
            if (newSelectIndex >= 0) {
                newSelected = items.get(newSelectIndex);
            }
            if (newSelected.type != FrameItem.TYPE_PHOTO_FRAME) {
                newSelected = noneItem;
            }
            notifyDataSetChanged();
            selectItem(newSelected);

            // The repository is told last, after the list and selection have already been updated.
            frameRepository.removePackage(item.framePackage);
        }

        private void deleteItem(FrameItem item) {
            // Runs on a background thread started from onDeleteClick; the list is changed only
            // back on the UI thread.
            FileUtils.delete(new File(item.framePackage.path));
            TaskRunner.runOnUiThread(() -> removeItem(item));
        }

        public void setOnStoreClickListener(OnFrameStoreClickListener listener) {
            onStoreClickListener = listener;
        }

        public void setOnPickListener(OnFramePickListener listener) {
            onPickListener = listener;
        }

        /**
         * Matches by package name with TextUtils.equals and skips items without a package; with no
         * match the none tile is selected.
         */
        public void selectFrameByName(String name) {
            FrameItem newSelected = noneItem;
            for (FrameItem item : items) {
                if (item.framePackage != null) {
                    if (TextUtils.equals(name, item.framePackage.name)) {
                        newSelected = item;
                        break;
                    }
                }
            }
            selectItem(newSelected);
        }

        public void destroy() {
            // Reverses the addListener call from the constructor, so onPackagesChanged no longer
            // reaches this adapter.
            frameRepository.removeListener(this);
        }

        @Override
        public void onPackagesChanged() {
            reloadFrames();
        }

        @Override
        public void onItemClick(FrameItem item) {
            // A tap on the store tile opens the store instead of selecting it, so a tap never
            // makes that tile the selected item.
            if (item.type == FrameItem.TYPE_LOCAL) {
                notifyStoreClick();
                Analytics.reportFrameStoreEntry("from_widget_edit_page");
            } else {
                selectItem(item);
                Analytics.reportFrameSelected(item.framePackage != null ? item.framePackage.name : null);
            }
        }

        @Override
        public void onDeleteClick(FrameItem item) {
            TaskRunner.runOnBackground(() -> deleteItem(item));
        }

        @Override
        public PhotoFrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_photo_frame_picker_view_item, null);
            return new PhotoFrameViewHolder(itemView, this);
        }

        @Override
        public void onBindViewHolder(PhotoFrameViewHolder holder, int position) {
            // Each holder receives the current selection so it can set its own selected state.
            holder.bind(items.get(position), selectedItem);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View types are the FrameItem constants; all types share one layout, and bind
            // switches visibility per type.
            return items.get(position).type;
        }
    }

    public static class PhotoFrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public OnFrameActionListener listener;
        public ImageView imageView;
        public ImageView vipIcon;
        public View moreView;
        public View deleteIcon;

        public FrameItem item;

        public PhotoFrameViewHolder(View itemView, OnFrameActionListener listener) {
            super(itemView);
            this.listener = listener;
            imageView = itemView.findViewById(R.id.image_view);
            moreView = itemView.findViewById(R.id.more_view);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            vipIcon = itemView.findViewById(R.id.iv_vip);
            itemView.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        public void bind(FrameItem item, FrameItem selectedItem) {
            this.item = item;
            // The VIP badge shows only for a VIP-flagged package when VipManager reports that the
            // user is not VIP.
            if (item.framePackage != null && item.framePackage.photoFramePackageVip && !vip.VipManager.isVip()) {
                vipIcon.setVisibility(VISIBLE);
            } else {
                vipIcon.setVisibility(INVISIBLE);
            }
            // Store tile: shows only moreView, with no preview and no delete button.
            if (item.type == FrameItem.TYPE_LOCAL) {
                imageView.setVisibility(GONE);
                moreView.setVisibility(VISIBLE);
                deleteIcon.setVisibility(INVISIBLE);
            } else if (item.type == FrameItem.TYPE_NONE) {
                imageView.setVisibility(VISIBLE);
                moreView.setVisibility(GONE);
                // None tile: shows a fixed selector drawable.
                imageView.setImageResource(R.drawable.mw_frame_item_none_selector);
                deleteIcon.setVisibility(INVISIBLE);
            } else {
                imageView.setVisibility(VISIBLE);
                moreView.setVisibility(GONE);
                // Frame tile: loads the package's small preview image from its path.
                GlideApp.with(imageView)
                        .load(item.framePackage.smallConfig.path)
                        .b1()
                        .diskCacheStrategy(f.f.a.o.p.j_2.a_4)
                        .Y0()
                        .into(imageView);
                // The delete button is hidden for packages marked isLocalPackage.
                deleteIcon.setVisibility(item.framePackage.isLocalPackage ? INVISIBLE : VISIBLE);
            }
            // Selection is matched by object identity, which is why reloads must re-select by
            // name.
            itemView.setSelected(selectedItem == item);
        }

        @Override
        public void onClick(View v) {
            // A tap on the row and a tap on the delete icon are handled separately, and both are
            // forwarded to the adapter.
            if (v == itemView) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            } else if (v == deleteIcon) {
                if (listener != null) {
                    listener.onDeleteClick(item);
                }
            }
        }
    }

    public interface OnFrameActionListener {
        void onItemClick(FrameItem item);

        void onDeleteClick(FrameItem item);
    }

    /**
     * One list entry: a type constant, plus a package that only the constructor taking one sets;
     * reloadFrames uses it for TYPE_PHOTO_FRAME entries.
     */
    public static class FrameItem {
        public static final int TYPE_NONE = 0;
        private static final int TYPE_LOCAL = 1;
        public static final int TYPE_PHOTO_FRAME = 2;

        public int type;
        public PhotoFramePackage framePackage;

        public FrameItem(int type) {
            this.type = type;
        }

        public FrameItem(int type, PhotoFramePackage framePackage) {
            this.type = type;
            this.framePackage = framePackage;
        }
    }
}
