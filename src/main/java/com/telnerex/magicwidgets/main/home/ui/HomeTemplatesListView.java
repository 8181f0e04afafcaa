/*
 * A FrameLayout that inflates a RecyclerView and a loading view and lists template cards from two
 * parallel lists, templates and templateRenderers, read at the same position. The inner adapter
 * counts rows by templateRenderers but reads templates at the same index, so the two lists must be
 * filled together. Each card holder shows either a Glide-loaded preview image or a 2x2 view built
 * by the renderer, then sizes the card from the outer view's cardWidth and cardMargin. Changing
 * the width or the margin rebinds every row when an adapter exists.
 */
package com.telnerex.magicwidgets.main.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.click.DispatchClickListener;
import app.model.WidgetState;
import app.model2.BaseWidget;
import app.model2.WidgetType;
import app.pay.PayHelper;
import app.templates.TemplatesViewModel;

import com.bumptech.glide.Glide;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.LoadingView2;

import config.AppConfig;

import java.util.ArrayList;

import display.DensityUtils;

import widget.image.TemplatesScrollListener;

import widget3.WidgetSize;

public class HomeTemplatesListView extends FrameLayout {

    public final RecyclerView recyclerView;
    public final LoadingView2 loadingView;
    public TemplatesAdapter adapter;
    /**
     * Parallel to templateRenderers: the entry at position i describes the renderer at position i.
     */
    public final ArrayList<WidgetState> templates = new ArrayList<>();
    public final ArrayList<BaseWidget> templateRenderers = new ArrayList<>();

    public int orientation;

    public int columnCount;

    public TemplateWidgetHelper.TemplateActionListener itemClickListener;
    /**
     * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so by default each card fills the available
     * width.
     */
    public int cardWidth = -1;
    public int cardMargin;

    public TemplatesViewModel dataSource;

    public WidgetType templateType;
    public boolean loadingMore = false;
    public boolean updating = false;

    public HomeTemplatesListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.home_templates_list_view_layout, this);
        recyclerView = findViewById(R.id.recycler_view);
        loadingView = findViewById(R.id.loading_view);
        // The default gap is 10dp, converted to pixels for the current screen density.
        cardMargin = DensityUtils.dp2px(context, 10.0F);
        recyclerView.addOnScrollListener(new TemplatesScrollListener(this));
    }

    public void setCardMargin(int margin) {
        cardMargin = margin;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCardWidth(int w) {
        cardWidth = w;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    /** The widget type whose templates are listed (templateType). */
    public WidgetType getWidgetType() {
        return templateType;
    }

    public void setWidgetType(WidgetType type) {
        templateType = type;
    }

    /** The view model the list reads its templates from (dataSource). */
    public TemplatesViewModel getViewModel() {
        return dataSource;
    }

    public void setViewModel(TemplatesViewModel viewModel) {
        dataSource = viewModel;
    }

    public void setLayoutManager(@NonNull RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        // 1 means vertical and 0 horizontal, the same values as RecyclerView.VERTICAL and
        // HORIZONTAL.
        orientation = layoutManager.canScrollVertically() ? 1 : 0;
    }

    public void setOnTemplatesItemClickListener(TemplateWidgetHelper.TemplateActionListener listener) {
        this.itemClickListener = listener;
        if (adapter != null) {
            // Without an adapter the listener is only stored here.
            adapter.itemClickListener = this.itemClickListener;
        }
    }

    public void setOnTemplatesUpdateListener(final TemplatesUpdateListener listener) {
    }

    public final class TemplatesAdapter extends RecyclerView.Adapter<TemplateViewHolder> {

        public final LayoutInflater inflater;
        public TemplateWidgetHelper.TemplateActionListener itemClickListener;
        public int cardMargin;

        public TemplatesAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getItemViewType(int position) {
            WidgetState template = templates.get(position);
            // The view type comes from the template's own data; onCreateViewHolder ignores it and
            // inflates the same layout for every type.
            return template.template.viewType;
        }

        @NonNull
        @Override
        public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View v = inflater.inflate(R.layout.mw_templates_item_layout, parent, false);
            // Each holder gets its own TemplateSelectionForwarder wrapping this adapter, which it
            // passes on to its click listener.
            return new TemplateViewHolder(v, new TemplateSelectionForwarder(this));
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateViewHolder h, int position) {
            // Width and margin are read from the outer view on every bind, so setCardWidth and
            // setCardMargin take effect on the rebind they trigger.
            int cardWidth = HomeTemplatesListView.this.cardWidth;
            int cardMargin = HomeTemplatesListView.this.cardMargin;
            WidgetState template = templates.get(position);
            BaseWidget renderer = templateRenderers.get(position);
            h.bind(cardWidth, cardMargin, template, renderer);
        }

        @Override
        public int getItemCount() {
            // The row count follows templateRenderers, and getItemViewType and onBindViewHolder
            // index templates with the same positions.
            return templateRenderers.size();
        }
    }

    public interface TemplatesUpdateListener {
    }

    public static final class TemplateViewHolder extends RecyclerView.ViewHolder {

        public static final int VIEW_TYPE = 0;
        public final ViewGroup container;
        public final ImageView previewView;
        public final ImageView needSubscribeView;
        public View extraView;
        public WidgetState template;
        public BaseWidget renderer;

        /** The renderer bound last (renderer). */
        public BaseWidget getTemplateRenderer() {
            return renderer;
        }
        public final TemplateWidgetHelper.TemplateActionListener clickListener;

        TemplateViewHolder(@NonNull View itemView, TemplateSelectionForwarder listener) {
            super(itemView);
            clickListener = listener;
            container = itemView.findViewById(R.id.container);
            previewView = itemView.findViewById(R.id.preview);
            needSubscribeView = itemView.findViewById(R.id.need_subscribe);

            itemView.setOnClickListener(new DispatchClickListener(this, itemView, listener, 3));
        }

        void bind(int width, int margin, WidgetState template, BaseWidget renderer) {
            // The subscription badge shows only for templates that need a subscription when
            // PayHelper.isPremium2() is false; INVISIBLE keeps its layout space so the card does
            // not shift.
            if (template.needSubscribe && !PayHelper.isPremium2()) {
                needSubscribeView.setVisibility(VISIBLE);
            } else {
                needSubscribeView.setVisibility(INVISIBLE);
            }

            if (template.widgetType == WidgetType.Image) {
                previewView.setVisibility(VISIBLE);
                Glide.with(itemView).load(template.getImagePath())
                        .into(previewView);
            } else if (template.widgetType == WidgetType.PhotoFrame) {
                previewView.setVisibility(VISIBLE);
                Glide.with(itemView).load(template.primaryPreview)
                        .into(previewView);
            } else if (template.widgetType == WidgetType.SCHEDULE || template.widgetType == WidgetType.Task) {
                previewView.setVisibility(VISIBLE);

                final String previewPath;

                // The domestic configuration uses primaryPreview and every other configuration
                // uses fallbackPreview.
                if (AppConfig.isDomestic()) {
                    previewPath = template.primaryPreview;
                } else {
                    previewPath = template.fallbackPreview;
                }
                Glide.with(itemView).load(previewPath)
                        .into(previewView);
            } else {
                // For the remaining types, extraView is built once per holder with createView2x2
                // and later binds refresh it with applyAllToView, so a recycled holder reuses its
                // view rather than adding another.
                previewView.setVisibility(GONE);
                if (extraView == null) {
                    extraView = renderer.createView2x2(itemView.getContext(), container);
                    // createView2x2 may return null; then nothing is added and the next bind tries
                    // to build the view again.
                    if (extraView != null) {
                        container.addView(extraView);
                    }
                } else {
                    renderer.applyAllToView(extraView, WidgetSize.SIZE_2X2);
                }
            }

            //set size
            if (width == -1) {
                // A width of -1 is also copied to the item view itself, so the whole row matches
                // its parent.
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                if (lp != null) {
                    lp.width = width;
                }
            }

            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.width = width;
            // The container must sit in a ConstraintLayout, because its layout params are cast to
            // ConstraintLayout.LayoutParams here.
            ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams)lp;
            mlp.setMargins(margin, margin, margin, margin);

            // The bound pair is stored last, so getTemplateRenderer returns the item from the
            // latest bind.
            this.renderer = renderer;
            this.template = template;
        }
    }
}
