/*
 * Builds a debug settings screen in code, with a toolbar above a RecyclerView in a vertical
 * LinearLayout. onCreate fills a list of DebugItem rows, some backed by saved values from
 * DebugPrefsStore, indexes them in itemsById and hands the list to SettingsAdapter. Rows with a
 * switch get a CallbackAdapter as their checked-change listener and route row taps to
 * ItemClickListener; other rows use the item's own click listener. Helpers such as OpInputListener
 * find a row in itemsById, change it, and notify adapter with its index in items, so both
 * collections must hold the same item objects.
 */
package com.telnerex.magicwidgets.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.impl.adview.t_2;
import com.applovin.impl.dy;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.base.ui.MwSwitchButton;

import action.ActionCallback;
import app.widget.callback.CallbackAdapter;
import app.debug.DebugExchangeClickListener;
import app.debug.DebugItem;
import app.debug.DebugPrefsStore;
import app.ui.click.BaseDialog;
import app.dispatch.ListenerRouter;
import display.DensityUtils;

import java.util.ArrayList;

public class DebugActivity extends AppCompatActivity {
    /**
     * Starting value for a row index before indexOf replaces it.
     */
    public static final int NO_POSITION = 0;
    public SettingsAdapter adapter;
    /**
     * Filled in onCreate from each item's position field; SparseArray.put keeps only the last item
     * for a repeated key.
     */
    public final SparseArray<DebugItem> itemsById = new SparseArray<>();
    public ArrayList<DebugItem> items = new ArrayList<>();
    public RecyclerView recyclerView;

    /**
     * Receives the text the user confirms in the dialog from showRenameDialog.
     */
    public interface InputCallback {
        void onInputConfirmed(String value);
    }

    /**
     * Holds the views of one mw_setting_item_layout row, looked up once when the holder is
     * created.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView summaryView;
        public final ImageView iconView;
        public final MwSwitchButton switchButton;
        public final View lineView;
        public final ImageView arrowView;
        public final View dotView;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.setting_item_title);
            subtitleView  = (TextView) itemView.findViewById(R.id.setting_item_subtitle);
            summaryView  = (TextView) itemView.findViewById(R.id.setting_item_summary);
            iconView = (ImageView) itemView.findViewById(R.id.setting_item_icon);
            switchButton = (MwSwitchButton) itemView.findViewById(R.id.setting_item_switch);
            lineView = itemView.findViewById(R.id.setting_item_line);
            arrowView = (ImageView) itemView.findViewById(R.id.setting_item_right_arrow);
            dotView = itemView.findViewById(R.id.setting_item_dot);
        }
    }

    /**
     * Binds items to rows by position; getItemCount reads the activity's items field, so that
     * field must be set before the adapter is attached.
     */
    public final class SettingsAdapter extends RecyclerView.Adapter<ItemViewHolder>
    {
        public final LayoutInflater inflater;

        private SettingsAdapter(){
            this.inflater = LayoutInflater.from(DebugActivity.this);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.mw_setting_item_layout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position)
        {
            DebugItem item = items.get(position);

            // Each view property below is reset on every bind because holders are recycled across
            // rows.
            holder.itemView.setBackgroundResource(R.color.colorWhite);

            holder.titleView.setText(item.text);

            // subtitle is always null here, so the subtitle view is always hidden.
            CharSequence subtitle = null;
            boolean subtitleIsValid = !TextUtils.isEmpty(subtitle);
            holder.subtitleView.setVisibility(subtitleIsValid ? View.VISIBLE : View.GONE);
            if(subtitleIsValid) holder.subtitleView.setText(subtitle);

            CharSequence summary = item.hint;
            boolean summaryIsValid = !TextUtils.isEmpty(summary);
            holder.summaryView.setVisibility(summaryIsValid ? View.VISIBLE : View.GONE);
            if(summaryIsValid) holder.summaryView.setText(summary);

            // item.type is passed as a drawable resource for the icon.
            holder.iconView.setImageResource(item.type);

            // item.checked decides whether the row shows a switch.
            final boolean isCheckableItem = item.checked;
            holder.switchButton.setVisibility(isCheckableItem ? View.VISIBLE : View.GONE);
            if(isCheckableItem)
            {
                // The stored state is applied before this item's listener is attached, so the bind
                // itself is not reported to this item's listener.
                holder.switchButton.setChecked(item.enabled);

                holder.switchButton.setOnCheckedChangeListener(item.iconHolder);

                // Taps anywhere on the row toggle the switch through ItemClickListener.
                holder.itemView.setOnClickListener(new ItemClickListener(holder, item));
            }
            else
            {
                // Rows without a switch use the item's clickListener directly, replacing whatever
                // listener an earlier bind left on this holder.
                holder.itemView.setOnClickListener(item.clickListener);
            }

            // item.visible controls the right arrow only.
            final boolean isClickableItem = item.visible;
            holder.arrowView.setVisibility(isClickableItem ? View.VISIBLE : View.GONE);

            holder.dotView.setVisibility(View.GONE);

            final View lineView = holder.lineView;
            // Aligns the divider's left edge with the title; repeating addRule on each bind sets
            // the same rule again.
            if(lineView != null) ((RelativeLayout.LayoutParams) lineView.getLayoutParams()).addRule(RelativeLayout.ALIGN_LEFT, R.id.setting_item_title);
        }
    }

    /**
     * Shows a non-cancelable dialog with one text field; a saved name is prefilled, otherwise
     * title serves as the hint. The confirm button's listener receives the callback, the field and
     * the dialog.
     */
    public final void showRenameDialog(String defName, String title, final InputCallback callback) {
        final BaseDialog inputDialog = new BaseDialog(this);
        final View inputView = LayoutInflater.from(DebugActivity.this).inflate(R.layout.mw_rename_dialog_layout, null);
        // Inflated without a parent, so layout params are set here for full width and content
        // height.
        inputView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        EditText nameEdt = inputView.findViewById(R.id.et_name_editor);
        inputView.findViewById(R.id.confirm_button).setOnClickListener(new dy(callback, nameEdt, inputDialog, 1));
        if (!TextUtils.isEmpty(defName)) {
            nameEdt.setText(defName);
        } else {
            nameEdt.setHint(title);
        }
        inputDialog.setCustomView(inputView);
        inputDialog.setCancelable(false);
        inputDialog.show();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The toolbar is 50dp tall, converted to pixels for the current density; the list fills
        // the remaining space.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50.0F));
        MWToolbar toolbar = new MWToolbar(this, null);
        toolbar.setTitle("测试工具");
        toolbar.setBackButtonVisible(true);
        layout.addView(toolbar, lp);

        recyclerView = new RecyclerView(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.addView(recyclerView, lp2);
        setContentView(layout);

        // 数据初始化
        ArrayList<DebugItem> items = new ArrayList<>();

        // Operator code saved under k_no; null when nothing has been entered yet.
        String op = DebugPrefsStore.getInstance(this).getString("k_no", null);

        DebugItem item = new DebugItem(R.id.setting_item_debug_input_op_manually);
        item.type = R.drawable.mw_edit_icon;
        item.text = "手动输入网络运营商MCC+MNC";
        item.checked = true;
        // Pre-enable the OP switch if the OP is already set.
        item.enabled = (op != null);
        // The saved code appears as the row's summary; the same value is also given as hint to the
        // later switch and subscription rows below.
        item.hint = op;
        item.iconHolder = new CallbackAdapter(4 | 1, item, new com.applovin.impl.sdk.nativeAd.d_2(this, 6));
        items.add(item);


        // 修改用户金币
        item = new DebugItem(R.id.setting_item_debug_coins);
        item.type = R.drawable.mw_edit_icon;
        item.text = "兑换币充值（+），扣除（-）";
        item.visible = true;
        item.clickListener = new DebugExchangeClickListener(this);
        items.add(item);

        // 兑换币使用服务器时间
        item = new DebugItem(R.id.setting_item_debug_server_time);
        item.type = R.drawable.mw_edit_icon;
        item.text = "兑换币使用服务器时间";
        item.checked = true;
        // Defaults to true when the key was never saved.
        item.enabled = DebugPrefsStore.getInstance(this).getBoolean("k_s_t_e", true);
        item.hint = op;
        item.iconHolder = new CallbackAdapter(4 | 1, item, new ListenerRouter(this, 11));
        items.add(item);


        // 代替vip
        item = new DebugItem(R.id.setting_item_debug_replace_vip);
        item.type = R.drawable.need_subscribe;
        item.text = "代替实际会员状态";
        item.checked = true;
        // Both VIP switches default to false when unsaved.
        item.enabled = DebugPrefsStore.getInstance(this).getBoolean("k_d_i_r_v_e", false);
        item.hint = op;
        item.iconHolder = new CallbackAdapter(4 | 1, item, new t_2(this, 8));
        items.add(item);

        item = new DebugItem(R.id.setting_item_debug_vip);
        item.type = R.drawable.need_subscribe;
        item.text = "vip会员";
        item.checked = true;
        item.enabled = DebugPrefsStore.getInstance(this).getBoolean("k_d_i_v_e", false);
        item.hint = op;
        item.iconHolder = new CallbackAdapter(4 | 1, item, new ActionCallback(this, 9));
        items.add(item);

        // 打开订阅页面
        item = new DebugItem(R.id.setting_item_debug_open_vip);
        // Four rows are constructed with setting_item_debug_open_vip; they differ only in text and
        // click listener.
        item.type = R.drawable.need_subscribe;
        item.text = "打开订阅界面";
        item.hint = op;
        item.clickListener = new com.applovin.impl.mediation.debugger.ui.testmode.e_2(this, 7);
        items.add(item);

        // 打开折扣弹窗
        item = new DebugItem(R.id.setting_item_debug_open_vip);
        item.type = R.drawable.need_subscribe;
        item.text = "打开订阅折扣弹窗";
        item.hint = op;
        item.clickListener = new com.applovin.mediation.nativeAds.a_2(this, 4);
        items.add(item);

        // 打开免费弹窗
        item = new DebugItem(R.id.setting_item_debug_open_vip);
        item.type = R.drawable.need_subscribe;
        item.text = "打开免费活动弹窗";
        item.hint = op;
        item.clickListener = new com.applovin.impl.mediation.debugger.ui.testmode.b_2(this, 6);
        items.add(item);

        // 打开订阅成功画面
        item = new DebugItem(R.id.setting_item_debug_open_vip);
        item.type = R.drawable.need_subscribe;
        item.text = "打开订阅成功画面";
        item.hint = op;
        item.clickListener = new com.applovin.impl.mediation.debugger.ui.testmode.c_2(this, 5);
        items.add(item);


        // Toast多语测试
        item = new DebugItem(R.id.setting_item_debug_toast_test);
        item.type = R.drawable.mw_drink_style_4_cup;
        item.text = "多语测试";
        item.clickListener = new com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 8);
        items.add(item);


        // Assigned only after the list is complete; the adapter created below reads this field for
        // counts and binding.
        this.items = items;

        // Index the items by their key.
        for (DebugItem entry : this.items) this.itemsById.put(entry.position, entry);

        // Created after items and itemsById are filled, since binding reads items as soon as the
        // adapter is attached.
        this.adapter = new SettingsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Clears any view animation on the list itself.
        recyclerView.setAnimation(null);
    }

}
