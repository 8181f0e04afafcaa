/*
 * Shows saved widget presets in a two-column grid headed by a full-width import tile, and lets a
 * long press enter a multi-select mode. onRootViewReady builds the views and the PresetAdapter.
 * onActivityCreated then gets PresetsViewModel, observes its presets LiveData and asks it to load;
 * a local broadcast receiver and onHiddenChanged trigger later reloads. The adapter maps row k (k
 * ≥ 1) to presets[k-1], so every position lookup subtracts one. Activity results go to
 * WidgetImporter, and import failures are reported in a lazily built dialog that cannot be
 * cancelled.
 */
package app.preset;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.AppDatabase;
import app.cache.WidgetMoodDaoImpl;
import app.callback.ActionCallback;
import app.click.ClickDispatcher;
import app.click.PresetClickListener;
import app.quabeno.SwitchingObserver;
import app.model.Reminder;
import app.model.WidgetData;
import app.model2.BaseWidget;
import app.model2.WidgetType;
import app.ui.click.BaseDialog;
import app.widget.mood.MoodWidget;
import base.activity.BaseFragment;
import analytics2.DateAndZipUtils;
import analytics2.WidgetImporter;
import widget3.WidgetSize;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.ArrayList;
import java.util.Date;
import app.main.Analytics;

public class PresetsFragment extends BaseFragment {
    public static final int NO_TYPE = 0;

    public ViewStub emptyViewStub;
    public View emptyView;
    public RecyclerView recyclerView;
    public PresetAdapter adapter;
    public PresetsViewModel viewModel;
    /**
     * Shown by PhotoPermissionCallback when a preset task is queued.
     */
    public View zipLoadingView;

    // Import result dialog and its views
    public BaseDialog importDialog;
    public TextView importMessage;
    public ImageView importStatusImage;
    public TextView importConfirm;

    /**
     * Kept so that onDestroy unregisters the exact instance registered in onActivityCreated.
     */
    public PresetUpdateReceiver updateReceiver;

    // Receives selection mode changes from the adapter
    public PresetModeListener modeListener;

    /**
     * Empty marker types; the adapter only stores its two callbacks under them.
     */
    public interface ItemClickCallback {
    }

    public interface ItemActionCallback {
    }

    public PresetsFragment() {
        // Empty constructor for Fragment requirement
    }

    // --- 生命周期管理 ---

    @Override
    public final void onRootViewReady(View rootView) {
        // Initialize views
        emptyViewStub = rootView.findViewById(R.id.empty_view_sub);
        recyclerView = rootView.findViewById(R.id.preset_recyclerview);
        zipLoadingView = rootView.findViewById(R.id.zip_loading_view);

        // Setup RecyclerView
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The import tile (view type -1, always position 0) spans both columns and every preset
        // takes one, so presets 1 and 2 share the second row, and presets 3 and 4 the third.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The layout can ask before setAdapter runs below, so this falls back to one span.
                if (recyclerView.getAdapter() == null) {
                    return 1; // Single span while no adapter is set
                } else {
                    return recyclerView.getAdapter().getItemViewType(position) == -1 ? 2 : 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, full refreshes such as entering selection mode redraw rows
        // without animation.
        recyclerView.setItemAnimator(null);

        // 使用适配器
        adapter = new PresetAdapter(modeListener, new ActionCallback(this, 16), new MultiCallback(this, 14));
        // The adapter gets modeListener's value at this moment; assigning the field later does not
        // reach it.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the import result dialog once and caches its views in the fields above; later calls
     * return at once.
     */
    public final void ensureImportDialog() {
        if (importDialog == null) {
            importDialog = new BaseDialog(getContext());
            View v = LayoutInflater.from(getContext()).inflate(R.layout.mw_import_dialog_layout, null);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            importDialog.setCustomView(v);
            // Back presses and touches outside the dialog do not close it.
            importDialog.setCancelable(false);
            importDialog.setCanceledOnTouchOutside(false);
            importMessage = v.findViewById(R.id.mw_import_message);
            importStatusImage = v.findViewById(R.id.mw_import_status_img);
            importConfirm = v.findViewById(R.id.mw_import_confirm);
            importConfirm.setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.c_2(this, 21));
        }
    }

    /** The name the zip importer (analytics2.WidgetImporter) calls it by. */
    public final void initImportDialog() {
        ensureImportDialog();
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the same view model and its LiveData survive configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(PresetsViewModel.class);
        viewModel.presetsLiveData.observe(this, new SwitchingObserver(this, 4));
        // The observer is attached before loading so that the first list is delivered to it.
        viewModel.loadPresets();

        // Every action here reaches PresetUpdateReceiver, which reloads the presets; for the
        // interactive-info action it reloads only on edits.
        IntentFilter intentFilter = new IntentFilter("on_preset_saved");
        intentFilter.addAction("action_schedule_edit_notify");
        intentFilter.addAction("action_task_edit_notify");
        intentFilter.addAction("action_notify_drink_edit");
        intentFilter.addAction("com.telnerex.magicwidgets.notify_preset_bg_update");
        intentFilter.addAction("action_interactive_info_update");
        intentFilter.addAction("knock_muyu_action");

        updateReceiver = new PresetUpdateReceiver(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle activity results
        WidgetImporter.onImportResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null if onActivityCreated never ran, in which case nothing was registered.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Reloads both when the fragment is hidden and when it is shown again, once the view model
        // exists.
        if (viewModel != null) {
            viewModel.loadPresets();
        }
    }

    // --- Adapter Inner Class ---

    public static final class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * presets[i] is drawn at adapter position i + 1, since position 0 is the import tile; each
         * pair holds the preset's data and its widget.
         */
        public final ArrayList<Pair<WidgetData, BaseWidget>> presets = new ArrayList<>();

        /**
         * Read by every bound row and by the long-press listener, which ignores presses while this
         * is on.
         */
        public boolean selectionMode = false;
        /**
         * Rows ticked in selection mode; contains() uses Pair.equals, which compares both the data
         * and the widget.
         */
        public final ArrayList<Pair<WidgetData, BaseWidget>> selectedPresets = new ArrayList<>();
        public final PresetModeListener modeListener;
        public BaseDialog importDialog = null;
        public View pendingView = null;
        public final ItemClickCallback itemClickCallback;
        public final ItemActionCallback itemActionCallback;

        /**
         * The two callbacks are kept under the marker interfaces, so ActionCallback and
         * MultiCallback must implement them.
         */
        public PresetAdapter(
                PresetModeListener statusListener,
                ActionCallback clickCallback,
                MultiCallback editCallback
        ) {
            modeListener = statusListener;
            itemClickCallback = clickCallback;
            itemActionCallback = editCallback;
        }

        /**
         * 设置选择模式状态
         *
         * @param modeActive 是否进入选择模式
         */
        public final void setSelectionMode(boolean modeActive) {
            // Does nothing when the value is unchanged, so a repeat call does not refresh the
            // list, notify the listener or log twice.
            if (selectionMode != modeActive) {
                selectionMode = modeActive;
                // 刷新列表以显示或隐藏选择框
                notifyDataSetChanged();
                // 通知父片段模式已更改
                if (modeListener != null) {
                    modeListener.onModeChanged(modeActive);
                }

                // 统计选择模式状态变化
                if (modeActive) {
                    Analytics.logEvent("preset_page", "delete_btn");
                } else {
                    Analytics.logEvent("preset_page", "exit_delete");
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // -1 marks the import tile. Preset rows use their WidgetData's type id; for example,
            // position 3 returns presets[2].first.widgetType.id.
            if (position == 0) {
                return -1;
            }
            return presets.get(position - 1).first.widgetType.id;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The import tile has nothing to bind.
            if (position == 0) {
                return;
            }
            BasePresetViewHolder basePresetViewHolder = (BasePresetViewHolder) holder;
            Pair<WidgetData, BaseWidget> pair = presets.get(position - 1);
            // A recycled holder may still contain the view added on its previous bind; it is added
            // again below.
            basePresetViewHolder.container.removeAllViews();
            if (pair != null) {
                BaseWidget widget = pair.second;
                // Mood presets show today's mood: the entry saved at the start of today, if there
                // is one, supplies moodId, so pair.second must be a MoodWidget here.
                if (pair.first.contentType == WidgetType.Mood) {
                    AppDatabase appDatabase = DBDataManager.getDatabase(basePresetViewHolder.container.getContext()).getMoodDao();
                    WidgetMoodDaoImpl roomTodayMoodDao = (WidgetMoodDaoImpl) appDatabase;
                    long msTime = DateAndZipUtils.INSTANCE.getStartOfDay(new Date()).getTime();
                    ArrayList<Reminder> arrayList = roomTodayMoodDao.findBySaveTime(msTime);
                    // With several matches only the first one's slot is used; with none, the
                    // widget keeps its current moodId.
                    if (!arrayList.isEmpty()) {
                        ((MoodWidget) widget).moodId = arrayList.get(0).slot.intValue();
                    }
                }
                // The widget view is built at 2x2 once per holder; later binds reapply data to it
                // instead of inflating it again.
                if (basePresetViewHolder.widgetView == null) {
                    basePresetViewHolder.widgetView = widget.createView2x2(basePresetViewHolder.itemView.getContext(), basePresetViewHolder.container);
                } else {
                    widget.applyAllToView(basePresetViewHolder.widgetView, WidgetSize.SIZE_2X2);
                }
                View view = basePresetViewHolder.widgetView;
                if (view != null) {
                    basePresetViewHolder.container.addView(view);
                }
                basePresetViewHolder.bindSelection(pair);
                // The share listener is rebuilt on each bind so it carries the pair now shown in
                // this row.
                basePresetViewHolder.shareFlag.setOnClickListener(new ClickDispatcher(10, basePresetViewHolder, pair));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The import tile gets its own layout and click listener, and no long-press listener.
            if (viewType == -1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_preset_import_widget_item, parent, false);
                ImportPlaceholderViewHolder viewHolder = new ImportPlaceholderViewHolder(view);
                view.setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.c_2(this, 22));
                return viewHolder;
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_preset_item_layout, parent, false);
            BasePresetViewHolder viewHolder;
            // Types 5 to 9 get ExtendedPresetViewHolder and all others get PresetViewHolder; both
            // inflate the same item layout.
            switch (viewType) {
                case 6:
                case 8:
                case 7:
                case 5:
                case 9:
                    viewHolder = new ExtendedPresetViewHolder(view);
                    break;
                default:
                    viewHolder = new PresetViewHolder(view);
                    break;
            }

            view.setOnClickListener(new PresetClickListener(this, viewHolder, parent, 2));
            // Only preset rows get these listeners, so PresetLongClickListener never sees position
            // 0.
            view.setOnLongClickListener(new PresetLongClickListener(this, viewHolder));
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // One more than the preset count, for the import tile: 3 presets give 4 rows, and an
            // empty list still shows the tile.
            return presets != null ? presets.size() + 1 : 1;
        }

        /**
         * Inner, not static, so bindSelection reads the adapter's selectionMode and
         * selectedPresets directly.
         */
        public abstract class BasePresetViewHolder extends RecyclerView.ViewHolder {
            public final ViewGroup container;
            public final ImageView selectFlag;
            public final ImageView shareFlag;
            public View widgetView;
            // The adapter that holds this row (the outer instance), for the share click.
            public final PresetAdapter adapter = PresetAdapter.this;

            public BasePresetViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.container);
                selectFlag = itemView.findViewById(R.id.select_flag);
                shareFlag = itemView.findViewById(R.id.select_share);
            }

            /**
             * 绑定选择框状态，根据选择模式显示或隐藏复选框
             *
             * @param item       对应的数据项
             */
            public final void bindSelection(Pair<WidgetData, BaseWidget> item) {
                // Outside selection mode the tick is cleared as well as hidden, so a recycled row
                // never shows a stale selection.
                if (selectionMode) {
                    selectFlag.setSelected(selectedPresets.contains(item));
                    selectFlag.setVisibility(View.VISIBLE);
                } else {
                    selectFlag.setSelected(false);
                    selectFlag.setVisibility(View.GONE);
                }
            }
        }

        public final class PresetViewHolder extends BasePresetViewHolder {
            public PresetViewHolder(View itemView) {
                super(itemView);
            }
        }

        public final class ExtendedPresetViewHolder extends BasePresetViewHolder {
            public ExtendedPresetViewHolder(View itemView) {
                super(itemView);
            }
        }

        public final class ImportPlaceholderViewHolder extends RecyclerView.ViewHolder {
            /**
             * Constructor for the RecyclerView ViewHolder.
             *
             * @param itemView The View that represents the layout for each item in the list.
             */
            public ImportPlaceholderViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.mw_presets_fragment, container, false);
    }

    public static void showImportFailure(final PresetsFragment fragment, int errorCode) {
        // Builds the dialog on the first failure, so later calls reuse the same views.
        fragment.ensureImportDialog();
        if (fragment.importMessage != null) {
            // The error code is formatted into the failure string; for example, code 3 fills in
            // "3".
            fragment.importMessage.setText(fragment.getString(R.string.mw_import_widget_failed, String.valueOf(errorCode)));
        }
        if (fragment.importStatusImage != null) {
            fragment.importStatusImage.setImageResource(R.drawable.mw_icon_import_failed);
        }
        if (fragment.importConfirm != null) {
            fragment.importConfirm.setVisibility(View.VISIBLE);
        }
        // Skips show() if an earlier failure left the dialog open; only the text and image are
        // updated then.
        if (fragment.importDialog != null && !fragment.importDialog.isShowing()) {
            fragment.importDialog.show();
        }
    }

}
