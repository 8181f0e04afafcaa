/*
 * Shows a row of background choices for a widget editor: fixed entries (none, an optional default,
 * add-image, collage, color) and user-added image and color entries, all kept in one shared items
 * list that the inner adapter renders and changes. A tap on a cell goes from ItemViewHolder to
 * ItemAdapter, which either opens a picker (image, color, collage) or changes the selection.
 * Picked images and colors come back through ItemAdapter.addItems, which appends them and selects
 * the first new one. Each selection change rebuilds selectedItems, redraws the list and reports to
 * the OnImagePickListener together with the current photo frame. items must be filled before the
 * adapter is built, because the adapter reads its first entry when it is created.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.data.PickerInfo;
import com.telnerex.magicwidgets.db.entity.BgInfo;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;
import com.telnerex.magicwidgets.edit.color.GradientColor;
import com.telnerex.magicwidgets.jigsaw.CollageTemplateSelectActivity;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

import app.main.Analytics;
import core.app.common.module.edit.ColorPickerDialog;
import core.app.common.module.edit.PresetBinder;
import core.app.common.stats.jigsaw.JigsawAnalytics;
import core.lib.util.task.executor.TaskRunner;
import f.f.a.o.p.j_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ImagePickerView extends ConstraintLayout implements PresetBinder {

    /**
     * When true, selectItem selects every selectable entry at once. selectItem clears it again
     * when the selection falls back to the none entry.
     */
    public boolean multiPick = false;
    public boolean withPhotoFrame;
    public ItemAdapter itemAdapter;
    public PickerItem addItem = new PickerItem();
    public PickerItem noneItem = new PickerItem();
    /**
     * Background shared by noneItem. Its path also acts as a filter: addImagePath and setImageList
     * drop incoming entries that match it. setNoneImagePath changes it in place.
     */
    public BgInfo noneBg = BgInfo.createImageBg("file:///android_asset/bg/transparent.png");
    public PickerItem defaultItem = new PickerItem();
    public BgInfo defaultBg = BgInfo.createImageDefaultBg("default");
    public PickerItem jigsawItem = new PickerItem(); // 拼图
    public PickerItem colorItem = new PickerItem();
    /**
     * After initView the order is none, add, jigsaw, color. The default entry and a re-added none
     * entry are inserted at index 0, and custom entries are appended at the end.
     */
    public List<PickerItem> items;
    public OnImagePickListener imagePickListener;
    /**
     * Replaced by each image pick. It is handed to the next picker launch and to every
     * OnImagePickListener callback.
     */
    public PhotoFramePackage selectedPhotoFrame;
    public OnPageShowListener pageShowListener;
    public Set<String> pendingPaths;
    /**
     * Holds the image paths that contain a "/CropImage/" segment. b clears it together with
     * pendingPaths.
     */
    public Set<String> cropImagePaths;
    public ColorPickerDialog pickerDialog;

    public ImagePickerView(Context context) {
        this(context, null);
    }

    public ImagePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mw_image_pick_view, this);
        pendingPaths = new HashSet<>();
        cropImagePaths = new HashSet<>();
        items = new ArrayList<>();
        addNoneItem();
        addAddButton();
        addJigsawButton();
        addColorButton();

        // The adapter must be created after the items are added, because its selectedItem
        // initializer calls items.get(0); here that entry is noneItem.
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setAdapter(itemAdapter = new ItemAdapter());
    }

    /**
     * Reuses the single noneItem instance. The contains check keeps repeated calls from
     * setNoneItemVisible from inserting it twice.
     */
    public final void addNoneItem() {
        noneItem.type = PickerItem.Type.NONE;
        noneItem.bgInfo = noneBg;
        if (!items.contains(noneItem)) {
            items.add(0, noneItem);
        }
    }

    public final void removeNoneItem() {
        items.remove(noneItem);
    }

    /**
     * Inserted at index 0. If both none and default are present, whichever was added last comes
     * first.
     */
    public final void addDefaultItem() {
        defaultItem.type = PickerItem.Type.DEFAULT;
        defaultItem.bgInfo = defaultBg;
        if (!items.contains(defaultItem)) {
            items.add(0, defaultItem);
        }
    }

    public final void removeDefaultItem() {
        items.remove(defaultItem);
    }

    public final void addJigsawButton() {
        jigsawItem.type = PickerItem.Type.JIGSAW;
        if (!items.contains(jigsawItem)) {
            items.add(jigsawItem);
        }
    }

    /**
     * Called once, from initView. Unlike the other add methods it appends without checking whether
     * the item is already present.
     */
    public final void addAddButton() {
        addItem.type = PickerItem.Type.ADD;
        items.add(addItem);
    }
    public final void addColorButton() {
        colorItem.type = PickerItem.Type.COLOR;
        if (!items.contains(colorItem)) {
            items.add(colorItem);
        }
    }

    /**
     * Changing the list structure needs a full notifyDataSetChanged. The null check covers calls
     * made before initView has created the adapter.
     */
    public void setNoneItemVisible(boolean visible) {
        if (visible) {
            addNoneItem();
        } else {
            removeNoneItem();
        }
        RecyclerView.Adapter adapter = itemAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setDefaultItemVisible(boolean visible) {
        if (visible) {
            addDefaultItem();
        } else {
            removeDefaultItem();
        }
        RecyclerView.Adapter adapter = itemAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnImagePickerPageShowCallback(OnPageShowListener onPageShowListener) {
        pageShowListener = onPageShowListener;
    }

    private void clearPathCaches() {
        pendingPaths.clear();
        cropImagePaths.clear();
    }

    /**
     * Turns a picked file path into a custom image entry and selects it through addItems. Empty
     * paths and the none entry's own path are ignored.
     */
    public void addImagePath(String path, boolean videoPrivacy) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (TextUtils.equals(path, noneBg.getImgPath())) {
            return;
        }
        PickerItem item = new PickerItem();
        item.bgInfo = BgInfo.createImageBg(path, videoPrivacy);
        item.type = PickerItem.Type.CUSTOM_IMAGE;
        // Paths with a "/CropImage/" segment are remembered so that b can clear them later.
        if (path.contains("/CropImage/")) {
            cropImagePaths.add(path);
        }
        itemAdapter.addItems(item);
    }

    /**
     * Only colors picked with fromTheme set are added and logged. Any other pick, or a null color,
     * is ignored.
     */
    private void onGradientColorPicked(GradientColor color, boolean fromTheme) {
        if (color == null) {
            return;
        }
        if (fromTheme) {
            addColorItem(color);
            Analytics.logColorItemAdded();
        }
    }

    /**
     * Color entries reuse the CUSTOM_COLOR type. addItems appends the entry and selects it right
     * away.
     */
    public void addColorItem(GradientColor color) {
        if (color == null) {
            return;
        }
        PickerItem createItem = new PickerItem();

        createItem.bgInfo = BgInfo.createColorBg(color);
        createItem.type = PickerItem.Type.CUSTOM_COLOR;
        itemAdapter.addItems(createItem);
    }

    /**
     * Adds stored backgrounds in one batch, so that only the first valid one gets selected. Null
     * entries, the none background and default backgrounds are skipped.
     */
    public void setImageList(List<BgInfo> bgInfoList, List<PhotoFramePackage> photoFrameList) {
        if (bgInfoList == null || bgInfoList.isEmpty()) {
            return;
        }
        // A frame list whose size differs from the background list is dropped, so that frame index
        // i always belongs to background i.
        if (photoFrameList != null && photoFrameList.size() != bgInfoList.size()) {
            photoFrameList = null;
        }

        int size = bgInfoList.size();
        PickerItem[] customItemArr = new PickerItem[size];
        // Skipped positions stay null in the array, and addItems ignores them. For example, the
        // list [noneBg, img1, defaultBg] gives [null, item1, null], so only item1 is added and
        // selected.
        for (int i = 0; i < size; i++) {
            BgInfo bgInfo = bgInfoList.get(i);
            if (bgInfo == null || Objects.equals(bgInfo, noneBg) || bgInfo.isDefaultBg()) {
                continue;
            }
            customItemArr[i] = new PickerItem();
            customItemArr[i].bgInfo = bgInfo;
            customItemArr[i].type = PickerItem.Type.CUSTOM_IMAGE;
            if (photoFrameList != null) {
                customItemArr[i].photoFramePackage = photoFrameList.get(i);
            }
            if (bgInfo.isImgBg()) {
                String path = bgInfo.getImgPath();
                if (path.contains("/CropImage/")) {
                    cropImagePaths.add(path);
                }
            }
        }
        itemAdapter.addItems(customItemArr);
    }

    /**
     * With a default background, the default entry is selected whether or not it is currently
     * listed. Otherwise the first entry whose bgInfo equals the argument is selected. With no
     * match, nothing changes and the listener is not called.
     */
    public void setCurrentImage(BgInfo bgInfo) {
        if (items == null) {
            return;
        }
        if (bgInfo != null && bgInfo.isDefaultBg()) {
            itemAdapter.selectItem(defaultItem);
            return;
        }
        for (PickerItem item : items) {
            if (Objects.equals(item.bgInfo, bgInfo)) {
                itemAdapter.selectItem(item);
                return;
            }
        }
    }

    /**
     * Applies the mode right away. Switching to multi selects every selectable entry, and
     * switching back restores or picks a single selection.
     */
    public void setMultiPick(boolean multiple) {
        multiPick = multiple;
        itemAdapter.refreshSelection(multiple);
    }

    public void setNoneImagePath(String path) {
        noneBg.setImgPath(path);
    }

    public void setOnImagePickListener(OnImagePickListener listener) {
        imagePickListener = listener;
    }

    /**
     * The dialog is created once and reused. Its listener is set again on every show.
     */
    public final void showColorPicker() {
        if (pickerDialog == null) {
            pickerDialog = new ColorPickerDialog(getContext());
        }
        pickerDialog.setOnColorPickListener((color, fromTheme) -> {
            onGradientColorPicked(color, fromTheme);
        });

        pickerDialog.show();
        Analytics.logColorPickerShow();
    }

    /**
     * Starts a picker that allows one file, with cropping and editing turned on. The photo frame
     * settings are passed in from withPhotoFrame and selectedPhotoFrame.
     */
    public final void showImagePicker() {
        core.app.common.base.picker.ImagePickerBuilder picker = new core.app.common.base.picker.ImagePickerBuilder(getContext());

        picker.setMaxSelectCount(1);
        picker.setSpanCount(4);
        picker.setCropEnabled(true);
        picker.setOnPickListener(new core.app.common.base.picker.OnPickListener() {
            @Override
            public void onPicked(List<PickerInfo> infoList) {
                // Only the first result is used, which matches the limit of one selected file.
                if (infoList == null || infoList.isEmpty()) {
                    return;
                }
                PickerInfo info = infoList.get(0);

                PickerItem item = new PickerItem();
                item.type = PickerItem.Type.CUSTOM_IMAGE;
                item.bgInfo = BgInfo.createImageBg(info.getPath(), info.isVideoPrivacy());

                selectedPhotoFrame = info.getPhotoFrame();

                // 支持边框
                item.photoFramePackage = new PhotoFramePackage();
                // A frame package is always attached, even when no frame was chosen. In that case
                // only its name stays unset.
                if (info.getPhotoFrame() != null) {
                    item.photoFramePackage.name = info.getPhotoFrame().name;
                }

                // The small and large configs take the frame rectangle, while the medium config
                // takes the crop rectangle.
                item.photoFramePackage.smallConfig.update(info.getPhotoFrameRect(), 0f);
                item.photoFramePackage.mediumConfig.update(info.getCropRect(), 0f);
                item.photoFramePackage.largeConfig.update(info.getPhotoFrameRect(), 0f);

                itemAdapter.addItems(item);
            }

            @Override
            public void onPageShow(Context context) {
                if (pageShowListener != null) {
                    pageShowListener.onPageShow(context);
                }
            }
        });
        // Logs only for the original image, with an extra log when it was edited. The callback
        // always returns true.
        picker.setOnImageEditListener((folder, taskId, isOrigin, isEdit, filePath) -> {
            if (isOrigin) {
                Analytics.logImageSelected(isEdit, null);
                if (isEdit) {
                    Analytics.logImageEditPath(filePath, null);
                }
            }
            return true;
        });
        picker.setWithPhotoFrame(withPhotoFrame);
        picker.setSelectedPhotoFrame(selectedPhotoFrame);
        picker.setEditEnabled(true);
        picker.start();

    }

    /**
     * Clears the crop and pending path sets through TaskRunner and detaches the pick listener.
     * Later selections are then no longer reported until a listener is set again.
     */
    @Override
    public void b(WidgetPreset preset) {
        TaskRunner.run(() -> {
            clearPathCaches();
        });
        imagePickListener = null;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setWithPhotoFrame(boolean withPhotoFrame) {
        this.withPhotoFrame = withPhotoFrame;
    }

    public void setSelectedPhotoFrame(PhotoFramePackage photoFramePackage) {
        selectedPhotoFrame = photoFramePackage;
    }


    /**
     * 确定添加的图片
     */
    public interface OnImagePickListener {
        /**
         * The second argument receives selectItem's singlePick flag. The items list is the
         * adapter's own selectedItems, which the next selection clears and refills.
         */
        void onImagesPicked(List<PickerItem> items, boolean multiPick, PhotoFramePackage selectedPhotoFrame);
    }


    public interface OnPageShowListener {
        void onPageShow(Context context);
    }

    public interface OnItemActionListener {
        void onItemDelete(PickerItem pickerItem);

        void onItemClick(PickerItem pickerItem);
    }

    /**
     * 图片项数据实体
     */
    public static class PickerItem {

        /**
         * Used both as the RecyclerView view type and for branching in clicks and binding.
         * CUSTOM_IMAGE and CUSTOM_COLOR share the value 2, so color entries are treated as
         * selectable, deletable entries too.
         */
        public int type;
        public BgInfo bgInfo = null;
        public PhotoFramePackage photoFramePackage; // 存储照片边框信息

        static class Type {

            static final int NONE = 1;
            static final int ADD = 0;
            static final int DEFAULT = 5;
            static final int COLOR = 4;
            static final int CUSTOM_IMAGE = 2;
            static final int CUSTOM_COLOR = 2;
            static final int JIGSAW = 3;
        }
    }
    /**
     * 数据同步Adapter
     */
    public class ItemAdapter extends RecyclerView.Adapter<ImagePickerView.ItemViewHolder> implements OnItemActionListener {

        /**
         * Reused for every selection: cleared and refilled by selectItem.
         */
        public List<PickerItem> selectedItems = new ArrayList<>();
        /**
         * Starts on the first list entry, which is noneItem when created from initView. In
         * multi-pick mode it is null.
         */
        public PickerItem selectedItem = items.get(0);

        @Override
        public int getItemViewType(int position) {
            // Every type inflates the same layout. bindItem switches between the child views by
            // type.
            return items.get(position).type;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_image_picker_view_item, null);
            return new ItemViewHolder(itemView, this);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            PickerItem item = items.get(position);
            holder.bindItem(item, selectedItem);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * In multi-pick mode it just removes the entry and reselects. In single-pick mode,
         * deleting the selected entry moves the selection to a neighbour, or to index 0 when a
         * default entry exists.
         */
        @Override
        public void onItemDelete(PickerItem pickerItem) {
            if (multiPick) {
                items.remove(pickerItem);
            } else {
                int index = items.indexOf(pickerItem);
                int selectIndex = -1;
                if (selectedItem == pickerItem) {
                    if (items.contains(defaultItem)) {
                        selectIndex = 0;
                    } else {
                        // If the last entry is deleted, the selection moves to the one before it.
                        // Otherwise the entry that slides into the same index is chosen. With
                        // [none, add, jigsaw, color, A, B] and B selected, index 5 gives 4, so A
                        // is selected.
                        selectIndex = index == items.size() - 1 ? index - 1 : index;
                    }
                }
                items.remove(pickerItem);
                if (selectIndex >= 0) {
                    selectedItem = items.get(selectIndex);
                }
                // Covers a neighbour or index-0 entry that is a button or the none entry: the
                // selection falls back to none.
                if (!isSelectable(selectedItem)) {
                    selectedItem = noneItem;
                }
            }
            // Runs even when the deleted entry was not selected, so the list redraws and the
            // listener is called again.
            selectItem(selectedItem);
        }

        @Override
        public void onItemClick(PickerItem pickerItem) {
            if (pickerItem.type == PickerItem.Type.ADD) {
                showImagePicker();
                Analytics.logAddImageClick();
            } else if (pickerItem.type == PickerItem.Type.JIGSAW) {
                CollageTemplateSelectActivity.start(getContext(), 17);
                JigsawAnalytics.logTemplateSelectOpen();
            } else if (pickerItem.type == PickerItem.Type.COLOR) {
                showColorPicker();
            } else {
                // In multi-pick mode, taps on custom entries are ignored because all of them are
                // already selected. None and default still select, and choosing none leaves
                // multi-pick mode.
                if (pickerItem.type == PickerItem.Type.NONE || pickerItem.type == PickerItem.Type.DEFAULT || !multiPick) {
                    selectItem(pickerItem);
                }
            }
        }

        /**
         * Appends after the existing entries, skipping null elements. The first non-null new item
         * becomes the selection.
         */
        public void addItems(PickerItem... newItems) {
            if (newItems == null || newItems.length == 0) {
                return;
            }
            PickerItem selectItem = null;
            for (PickerItem pickerItem : newItems) {
                if (pickerItem == null) {
                    continue;
                }
                items.add(pickerItem);
                if (selectItem == null) {
                    selectItem = pickerItem;
                }
            }
            if (selectItem != null) { // 选中第一个新增的图片
                selectItem(selectItem);
            }

        }

        /**
         * Buttons and the none entry are never selectable. Custom colors pass this check because
         * they share the custom image type value.
         */
        public final boolean isSelectable(PickerItem item) {
            return item.type == PickerItem.Type.CUSTOM_IMAGE || item.type == PickerItem.Type.DEFAULT;
        }

        /**
         * In multi mode, selectItem(null) selects every selectable entry. In single mode it keeps
         * the current choice, or takes the first selectable entry, or none.
         */
        public final void refreshSelection(boolean multiPick) {
            if (multiPick) {
                selectItem(null);
            } else {
                if (selectedItem == null) {
                    PickerItem item = noneItem;
                    for (PickerItem item1 : items) {
                        if (isSelectable(item1)) {
                            item = item1;
                            break;
                        }
                    }
                    selectItem(item);
                } else {
                    selectItem(selectedItem);
                }
            }
        }

        /**
         * Central selection routine: rebuilds selectedItems, updates selectedItem, redraws all
         * cells and notifies the listener.
         */
        public void selectItem(PickerItem item) {
            // Choosing the none entry counts as a single pick even while multiPick is on.
            boolean singlePick = item == noneItem;
            selectedItems.clear();
            if (multiPick) {
                if (!singlePick) {
                    for (PickerItem item1 : items) {
                        if (isSelectable(item1)) {
                            selectedItems.add(item1);
                        }
                    }
                }
            } else {
                // In single mode the given item is stored as is, including null.
                selectedItems.add(item);
            }
            // Only reached in multi mode when nothing is selectable, or when none was chosen. The
            // selection becomes noneItem.
            if (selectedItems.isEmpty()) {
                selectedItems.add(noneItem);
                item = noneItem;
                singlePick = true;
            }
            // Falling back to the none entry turns multi-pick mode off for the whole view.
            if (singlePick) {
                multiPick = false;
            }
            selectedItem = multiPick ? null : item;
            notifyDataSetChanged();
            if (imagePickListener != null) {
                imagePickListener.onImagesPicked(selectedItems, singlePick, selectedPhotoFrame);
            }
        }
    }

    /**
     * 包含按钮和图片两种类型的ViewHolder
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ColorPreviewView colorPreviewView;
        public ImageView imageView;
        public OnItemActionListener listener;
        public PickerItem item;
        public View deleteIcon;
        public TextView textView;

        /**
         * The image, text and color preview views all report a click on the entry, while the
         * delete icon reports a delete. onClick tells them apart.
         */
        public ItemViewHolder(View itemView, OnItemActionListener listener) {
            super(itemView);
            this.listener = listener;
            this.imageView = itemView.findViewById(R.id.image_view);
            this.textView = itemView.findViewById(R.id.text_view);
            this.colorPreviewView = itemView.findViewById(R.id.color_preview_view);
            this.deleteIcon = itemView.findViewById(R.id.delete_icon);
            this.imageView.setOnClickListener(this);
            this.textView.setOnClickListener(this);
            this.colorPreviewView.setOnClickListener(this);
            this.deleteIcon.setOnClickListener(this);
        }

        public void bindItem(PickerItem item, PickerItem selectedItem) {
            this.item = item;
            if (item.type == PickerItem.Type.ADD) {
                imageView.setImageResource(R.drawable.mw_image_item_add_btn);
                imageView.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
                deleteIcon.setVisibility(INVISIBLE);
                colorPreviewView.setVisibility(GONE);
            } else if (item.type == PickerItem.Type.JIGSAW) {
                imageView.setImageResource(R.drawable.mw_image_item_jigsaw_btn);
                imageView.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
                deleteIcon.setVisibility(INVISIBLE);
                colorPreviewView.setVisibility(GONE);
            } else if (item.type == PickerItem.Type.COLOR) {
                imageView.setImageResource(R.drawable.mw_image_item_color_btn);
                imageView.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
                deleteIcon.setVisibility(INVISIBLE);
                colorPreviewView.setVisibility(GONE);
            } else if (item.type == PickerItem.Type.NONE) {
                imageView.setImageResource(R.drawable.mw_image_item_none_selector);
                imageView.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
                deleteIcon.setVisibility(INVISIBLE);
                colorPreviewView.setVisibility(GONE);
            } else if (item.type == PickerItem.Type.DEFAULT) {
                textView.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                deleteIcon.setVisibility(INVISIBLE);
                colorPreviewView.setVisibility(GONE);
            } else {
                // Custom entries show the delete icon. Image backgrounds load into imageView, and
                // color backgrounds fill colorPreviewView.
                BgInfo bgInfo = item.bgInfo;
                if (bgInfo.isImgBg()) {
                    core.app.common.ImageLoader.with(imageView).J(bgInfo.getImgPath())
                            .b1()
                            .i(j_2.a_4)
                            .Y0()
                            .C0(imageView);
                    imageView.setVisibility(VISIBLE);
                    textView.setVisibility(GONE);
                    deleteIcon.setVisibility(VISIBLE);
                    colorPreviewView.setVisibility(GONE);
                } else if (bgInfo.isColorBg()) {
                    colorPreviewView.setColor(bgInfo.getBgColor());
                    colorPreviewView.setVisibility(VISIBLE);
                    textView.setVisibility(GONE);
                    deleteIcon.setVisibility(VISIBLE);
                    imageView.setVisibility(GONE);
                }
            }
            // Compares by identity. In multi-pick mode selectedItem is null, so no cell is marked
            // selected here.
            itemView.setSelected(selectedItem == item);
        }

        @Override
        public void onClick(View v) {
            if (v == imageView || v == textView || v == colorPreviewView) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            } else if (v == deleteIcon) {
                if (listener != null) {
                    listener.onItemDelete(item);
                }
            }
        }
    }
}
