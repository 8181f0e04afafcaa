/*
 * Horizontal picker of widget styles: the caller fills the adapter's items list, often from
 * buildItems, which gives either one row per style or a single category row holding those styles
 * as children. Taps go from the view holders' click handlers through the adapter's clickListener
 * to onItemClick. There a newly tapped style becomes the adapter's selectedItem, every row is
 * rebound so the highlight moves, and the select listener is told. The getters read that shared
 * selectedItem and return null until something is selected. Row spacing comes from
 * SpacingDecoration, and subscription badges come from a database lookup done while binding.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.WidgetActivityDao;
import app.cache.WidgetActivityDaoImpl;

import com.google.android.material.imageview.ShapeableImageView;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.DBDataManager;

import app.model2.WidgetStyle;
import app.model2.WidgetType;

import app.pay.PayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.widget.picker.EditorPickerView;

import display.DensityUtils;

/**
 * 样式选择器
 */
public final class StylePickerView extends ConstraintLayout implements EditorPickerView {

    /**
     * Passed as the default style attribute to the ConstraintLayout constructor.
     */
    public static final int ZERO = 0;

    public final StylePickerLayoutManager layoutManager;

    public RecyclerView styleList;

    public StyleAdapter adapter;

    public StylePickerView(Context context) {
        super(context, null, ZERO);
        layoutManager = new StylePickerLayoutManager(getContext());

        // The layout must be inflated into this view before the findViewById lookups below, or
        // they find nothing.
        LayoutInflater.from(getContext()).inflate(R.layout.mw_style_picker_view, this);
        TextView titleView = findViewById(R.id.title);

        styleList = findViewById(R.id.recycler_view);
        styleList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        // The gap between neighbouring items is 15dp and the space at the outer edges of the list
        // is 20dp, both converted to pixels before being given to SpacingDecoration.
        int mid = DensityUtils.dpToPx(getContext(), 15.0F);
        int edge = DensityUtils.dpToPx(getContext(), 20.0F);
        SpacingDecoration decoration = new SpacingDecoration(mid, edge);
        styleList.addItemDecoration(decoration);
        styleList.setLayoutManager(layoutManager);

        adapter = new StyleAdapter();
        styleList.setAdapter(adapter);
        // With no item animator, the full rebind after each selection change redraws rows in
        // place.
        styleList.setItemAnimator(null);

        adapter.clickListener = new com.applovin.impl.sdk.nativeAd.d_2(this, 3);
    }

    /**
     * A tapped row (the adapter's clickListener, com.applovin.impl.sdk.nativeAd.d_2 kind 3): a
     * category opens or closes its styles; a style that is not the selected one becomes the
     * selection and goes to the select listener.
     */
    public final void onItemClick(RecyclerView.ViewHolder holder, StyleItem item) {
        // Category rows are passed to ClickDispatcher together with the adapter and holder, and
        // the selection stays unchanged on this path.
        if (holder instanceof StyleAdapter.CategoryViewHolder) {
            new app.ui.click.ClickDispatcher(6, adapter, holder).onClick(holder.itemView);
        } else if (item != null && item != adapter.selectedItem) {
            adapter.selectedItem = item;
            // All rows are rebound because onBindViewHolder sets the selected state from
            // selectedItem == item, so the old row must lose its highlight and the new one must
            // gain it.
            adapter.notifyDataSetChanged();
            if (adapter.selectListener != null) {
                adapter.selectListener.onSelect(item);
            }
        }
    }

    /**
     * Each style from WidgetStyles.getStylesOf becomes one item. With show false, that flat list
     * is returned. With show true, a one-element list is returned whose only item is a category
     * wrapping them. For example, 3 styles with show true give a list of size 1 whose children has
     * size 3.
     */
    public static ArrayList<StyleItem> buildItems(final boolean show, WidgetType widgetType) {
        ArrayList<StyleItem> tempList = new ArrayList<>();

        for (WidgetStyles.StyleItem widgetStyle : WidgetStyles.getStylesOf(widgetType)) {
            StyleItem item = new StyleItem();
            item.previewRes = widgetStyle.iconRes;
            item.style = widgetStyle.style;
            item.styleText = widgetStyle.titleRes;
            // Style items keep their title in styleText instead, and a titleRes of 0 makes a
            // category row show empty text.
            item.titleRes = 0;
            item.widgetType = widgetType;
            tempList.add(item);
        }

        if (show) {
            // 包装成一个父目录，显示目录分类
            ArrayList<StyleItem> groupList = new ArrayList<>();
            @DrawableRes int categoryRes;

            // Image and Gif share one category drawable. Any type not listed throws
            // RuntimeException, so show true fails for such a type while show false still works.
            switch (widgetType) {
                case SCHEDULE:
                    categoryRes = R.drawable.mw_schedule_category;
                    break;
                case MimeTec:
                    categoryRes = R.drawable.mw_daily_word_category;
                    break;

                case Task:
                    categoryRes = R.drawable.mw_task_category;
                    break;
                case Dashboard:
                    categoryRes = R.drawable.mw_dashboard_category;
                    break;

                case Panel:
                    categoryRes = R.drawable.mw_panel_category;
                    break;

                case Pixel:
                    categoryRes = R.drawable.mw_pixel_category;
                    break;

                case Timer:
                    categoryRes = R.drawable.mw_timer_category;
                    break;

                case Clock:
                    categoryRes = R.drawable.mw_clock_category;
                    break;

                case Shortcut:
                    categoryRes = R.drawable.mw_shortcut_category;
                    break;

                case Combination:
                    categoryRes = R.drawable.mw_combination_category;
                    break;

                case Text:
                    categoryRes = R.drawable.mw_texts_category;
                    break;

                case LoverAvatar:
                    categoryRes = R.drawable.mw_lover_avatar_category;
                    break;

                case Calendar:
                    categoryRes = R.drawable.mw_calendar_category;
                    break;
                case Astronomy:
                    categoryRes = R.drawable.mw_astronomy_category;
                    break;
                case HistoryToday:
                    categoryRes = R.drawable.mw_history_category;
                    break;
                case Drink:
                    categoryRes = R.drawable.mw_drink_category;
                    break;
                case Mood:
                    categoryRes = R.drawable.mw_mood_category;
                    break;
                case Constellation:
                    categoryRes = R.drawable.mw_constellation_category;
                    break;
                case Release:
                    categoryRes = R.drawable.mw_release_category;
                    break;
                case Image:
                case Gif:
                    categoryRes = R.drawable.mw_image_category;
                    break;
                case Work:
                    categoryRes = R.drawable.mw_icon_work_catrgory;
                    break;
                case Muyu:
                    categoryRes = R.drawable.mw_icon_muyu_catrgory;
                    break;
                case Interactive:
                    categoryRes = R.drawable.mw_icon_interaction_catrgory;
                    break;
                default: {
                    throw new RuntimeException("Not found widget type [" + widgetType + "] CategoryRes ");
                }
            }

            @StringRes int categoryTitleRes = WidgetStyles.getCategoryTitle(widgetType);

            StyleItem item = new StyleItem();
            item.previewRes = categoryRes;
            item.widgetType = widgetType;
            // The category holds the same list object that is returned when show is false, not a
            // copy of it.
            item.children = tempList;
            item.titleRes = categoryTitleRes;
            groupList.add(item);
            return groupList;
        } else {
            return tempList;
        }
    }

    /**
     * Like the two getters after it, this returns null while nothing has been selected yet.
     */
    public WidgetStyle getSelectedStyle() {
        StyleItem selceted = adapter != null ? adapter.selectedItem : null;
        return selceted != null ? selceted.style : null;
    }

    @Nullable
    public int[] getSelectedStyleText() {
        StyleItem selceted = adapter != null ? adapter.selectedItem : null;
        return selceted != null ? selceted.styleText : null;
    }

    public WidgetType getSelectedStyleWidgetType() {
        StyleItem selceted = adapter != null ? adapter.selectedItem : null;
        return selceted != null ? selceted.widgetType : null;
    }

    /**
     * Replaces any earlier listener. The listener is called only from onItemClick, after
     * selectedItem has been updated.
     */
    public void setOnSelectListener(OnStyleSelectListener listener) {
        if (adapter != null) {
            adapter.selectListener = listener;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The body is empty, so destroying the picker releases nothing here.
     */
    @Override
    public final void destroy() {

    }

    /**
     * Item for one row. It is a style when style, styleText and previewRes are set, and a category
     * when children and titleRes are set. getItemViewType tells the two apart only by whether
     * children is non-empty.
     */
    public static final class StyleItem {
        @DrawableRes
        public int previewRes;

        public WidgetStyle style;

        public int[] styleText;

        @StringRes
        public int titleRes;

        public WidgetType widgetType;

        public List<StyleItem> children;

        /**
         * Not set by buildItems, but it is part of equals and hashCode.
         */
        public boolean selectable = false;

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            StyleItem styleItem = (StyleItem) obj;
            // styleText is compared by array reference, which matches hashCode, where Objects.hash
            // uses the array's identity hash. children is compared with List.equals, which
            // recurses into the child items.
            return previewRes == styleItem.previewRes &&
                    styleText == styleItem.styleText &&
                    titleRes == styleItem.titleRes &&
                    selectable == styleItem.selectable &&
                    style == styleItem.style &&
                    widgetType == styleItem.widgetType &&
                    Objects.equals(children, styleItem.children);
        }

        @Override
        public int hashCode() {
            return Objects.hash(previewRes, style, styleText, titleRes, widgetType, children, selectable);
        }
    }

    public interface OnStyleSelectListener {
        void onSelect(StyleItem widgetTypeInfo);
    }

    /**
     * Items is filled by the caller, who must notify the adapter afterwards. selectedItem and both
     * listeners are fields shared with StylePickerView.
     */
    public static final class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * A group row has a non-empty children list, and every other row is a style row.
         */
        public final int viewTypeGroup = 1;
        public final int viewTypeStyle = 2;

        public final ArrayList<StyleItem> items = new ArrayList<>();

        public OnStyleSelectListener selectListener;

        public ItemClickCallback clickListener;

        public StyleItem selectedItem;

        /**
         * Read only when a style holder is created: true hides the title but keeps its space
         * (INVISIBLE), false removes it (GONE). Changing it later affects only holders created
         * after the change.
         */
        public boolean titleVisible = false;

        @Override
        public int getItemViewType(int position) {
            StyleItem item = items.get(position);
            List<StyleItem> children = item.children;
            return children != null && !children.isEmpty() ? viewTypeGroup : viewTypeStyle;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both row kinds inflate mw_style_picker_item and differ only in the holder that wraps
            // the view.
            if (viewTypeStyle == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_style_picker_item, parent, false);
                // Replaces the inflated params so that each row wraps its content in both
                // directions.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                PreviewViewHolder holder = new PreviewViewHolder(view);
                holder.titleView.setVisibility(titleVisible ? View.INVISIBLE : View.GONE);
                holder.itemView.setOnClickListener(view1 -> {
                    if (clickListener != null) {
                        // The position is read at tap time, because a recycled holder may now show
                        // a different item than when the listener was attached.
                        clickListener.onItemClick(holder, items.get(holder.getLayoutPosition()));
                    }
                });
                return holder;
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_style_picker_item, parent, false);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                CategoryViewHolder holder = new CategoryViewHolder(view);
                holder.itemView.setOnClickListener(view1 -> {
                    if (clickListener != null) {
                        clickListener.onItemClick(holder, items.get(holder.getLayoutPosition()));
                    }
                });
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Stores the bound position on the row view under item_position.
            holder.itemView.setTag(R.id.item_position, position);
            if (holder instanceof PreviewViewHolder) {
                PreviewViewHolder previewHolder = (PreviewViewHolder) holder;
                StyleItem item = items.get(position);
                int previewRes = item.previewRes;
                previewHolder.preview.setImageResource(previewRes);
                previewHolder.preview.setSelected(selectedItem == item);


                WidgetStyle style = item.style;
                // Looks up activity rows for this style's id on every bind. Any match shows the
                // free label and hides the subscribe badge. Otherwise the badge appears only when
                // the style needs a subscription and PayHelper.isPremium2() returns false.
                WidgetActivityDao dataModel = DBDataManager.getDatabase(previewHolder.itemView.getContext()).getActivityDao();
                List<?> activities = ((WidgetActivityDaoImpl) dataModel).findByContentId(style.id);
                final boolean isHasActiveActivity = activities.size() > 0;

                if (isHasActiveActivity) {
                    previewHolder.freeLabel.setVisibility(VISIBLE);
                    previewHolder.subscribeBadge.setVisibility(INVISIBLE);
                } else {
                    previewHolder.freeLabel.setVisibility(INVISIBLE);
                    if (style.needSubscribe && !PayHelper.isPremium2()) {
                        previewHolder.subscribeBadge.setVisibility(VISIBLE);
                    } else {
                        previewHolder.subscribeBadge.setVisibility(INVISIBLE);
                    }
                }

            } else {
                CategoryViewHolder previewHolder = (CategoryViewHolder) holder;
                StyleItem item = items.get(position);

                int titleRes = item.titleRes;
                TextView titleView = previewHolder.titleView;
                // Setting empty text keeps a recycled row from showing the previous category's
                // title.
                if (titleRes != 0) {
                    titleView.setText(titleRes);
                } else {
                    titleView.setText("");
                }
                // Category titles are always shown, whatever titleVisible is set to.
                titleView.setVisibility(View.VISIBLE);
                int previewRes = item.previewRes;
                previewHolder.previewImage.setImageResource(previewRes);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up the style_title and style_preview views in the same item layout that style rows
         * use.
         */
        public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final ImageView previewImage;

            public CategoryViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.style_title);
                previewImage = view.findViewById(R.id.style_preview);
            }
        }

        /**
         * Besides the preview image, it holds the subscribe badge and free label that
         * onBindViewHolder toggles, and the title whose visibility onCreateViewHolder sets.
         */
        public final class PreviewViewHolder extends RecyclerView.ViewHolder {
            public final ShapeableImageView preview;
            public final ImageView subscribeBadge;
            public final TextView freeLabel;
            public final TextView titleView;

            public PreviewViewHolder(View view) {
                super(view);
                preview = view.findViewById(R.id.style_preview);
                titleView = view.findViewById(R.id.style_title);
                subscribeBadge = view.findViewById(R.id.need_subscribe);
                freeLabel = view.findViewById(R.id.free_get);
            }
        }
    }

    public interface ItemClickCallback {
        void onItemClick(RecyclerView.ViewHolder holder, StyleItem item);
    }

    /**
     * Horizontal spacing: the first row gets the edge gap on its left and the middle gap on its
     * right, middle rows get only the middle gap on their right, and the last row gets the edge
     * gap on its right. With 3 rows, positions 0, 1 and 2 get left values edge, 0, 0 and right
     * values mid, mid, edge.
     */
    public static final class SpacingDecoration extends RecyclerView.ItemDecoration {

        public final Rect middleInsets;
        public final Rect edgeInsets;

        public SpacingDecoration(int mid, int edge) {
            // Both rects have zero top and bottom, so only left and right ever add space.
            middleInsets = new Rect(0, 0, mid, 0);
            edgeInsets = new Rect(edge, 0, edge, 0);
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Uses the layout position stored on the child's params rather than asking the
            // adapter.
            final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

            // Index of the last row. With a single row, position 0 also equals count, but the
            // first branch wins, so that row gets the edge gap on the left and the middle gap on
            // the right.
            final int count = parent.getAdapter().getItemCount() - 1;
            if (position == 0) {
                outRect.left = edgeInsets.left;
                outRect.right = middleInsets.right;
                outRect.bottom = edgeInsets.bottom;
                outRect.top = edgeInsets.top;
            } else if (position == count) {
                outRect.left = 0;
                // edgeInsets has the same value on left and right, so using its left value here
                // gives the edge gap.
                outRect.right = edgeInsets.left;
                outRect.bottom = edgeInsets.bottom;
                outRect.top = edgeInsets.top;
            } else {
                outRect.left = middleInsets.left;
                outRect.right = middleInsets.right;
                outRect.bottom = middleInsets.bottom;
                outRect.top = middleInsets.top;
            }
        }
    }
}
