/*
 * Shows collage templates in a two-column grid and returns the chosen one to the caller. onCreate
 * reads the requested image count and where the screen was opened from, sets up the RecyclerView
 * with a TemplateAdapter, starts a background task through TaskExecutor, and logs how the page was
 * opened. filterTemplates narrows a template list to the requested count. A successful request 4
 * result is passed back to the caller unchanged before this activity closes.
 */
package com.telnerex.magicwidgets.jigsaw;

import analytics.SerialHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.i_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.activity.BaseActivity;
import com.applovin.impl.adview.t_2;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.jigsaw.ui.widget.MaterialItemWidget;
import app.click.ClickDispatcher;
import app.jigsaw.ProductInfo;
import app.jigsaw.Template;
import executor.TaskExecutor;

import java.util.ArrayList;

public class CollageTemplateSelectActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    /**
     * 0 means no filtering, so every template is kept.
     */
    public int supportNum = DEFAULT_VALUE;
    public RecyclerView recyclerView;
    public TemplateAdapter adapter;

    public boolean isFromEdit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_jigsaw_activity);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        supportNum = intent.getIntExtra("support_num", 0);
        isFromEdit = intent.getBooleanExtra("is_from_edit", false);
        ProductInfo lastMaterial = intent.getParcelableExtra("material_model");

        MWToolbar toolbar = (MWToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.welcome_jigsaw);
        toolbar.setBackButtonVisible(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TemplateAdapter(new t_2(this, 19));
        recyclerView.setAdapter(adapter);

        TaskExecutor.execute(new i_2(this, 25));
        // Logs under jigsaw_template_page whether the editor or the jigsaw entry opened this
        // screen.
        String from = isFromEdit ? "from_template":"from_jigsaw";
        Bundle params = new Bundle();
        params.putString("jigsaw_template_page", from);
        SerialHelper.dumpBundle(params);
    }

    /**
     * Appends to result without clearing it. With supportNum 3, a Template is kept only if
     * isValidPage(3, this) passes, while other ProductInfo items are always kept; with 0, every
     * item is copied.
     */
    public final void filterTemplates(ArrayList<ProductInfo> result, ArrayList<ProductInfo> data) {
        if (supportNum == DEFAULT_VALUE) {
            result.addAll(data);
            return;
        }
        for (ProductInfo info : data) {
            if (info instanceof Template) {
                Template template = (Template) info;
                if (template.isValidPage(supportNum, this)) {
                    result.add(info);
                }
            } else {
                result.add(info);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful request 4 is forwarded, and its data goes back unchanged, so a caller
        // such as the editor's request 1 reads material_model from it.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Binds the items list, which it owns, to grid rows; each row's click goes through a
     * ClickDispatcher with code 8, this adapter and the holder.
     */
    public static final class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {
        public final ArrayList<ProductInfo> items = new ArrayList<>();
        public final TemplateFilter filter;

        public TemplateAdapter(t_2 filter) {
            this.filter = filter;
        }

        @Override
        public final TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the root's layout_ attributes from the XML are not
            // applied.
            View view = inflater.inflate(R.layout.material_collage_recycler_item_view, null);
            TemplateViewHolder holder = new TemplateViewHolder(view);
            view.setOnClickListener(new ClickDispatcher(8, CollageTemplateSelectActivity.TemplateAdapter.this, holder));
            return holder;
        }

        @Override
        public final void onBindViewHolder(TemplateViewHolder holder, int position) {
            ProductInfo item = items.get(position);
            holder.itemWidget.bindItem(item);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }
    }

    public interface TemplateFilter {
    }

    public static final class TemplateViewHolder extends RecyclerView.ViewHolder {

        public final MaterialItemWidget itemWidget;

        /**
         * Looks up the item widget once, so binding needs no further view search.
         */
        public TemplateViewHolder(View itemView) {
            super(itemView);
            itemWidget = (MaterialItemWidget) itemView.findViewById(R.id.widget_material_item);
        }
    }
}
