/*
 * Activity that lists items found by a file query, after checking storage permissions. onCreate
 * builds the toolbar with a single FAQ menu item, sets up the list and search button, then calls
 * checkPermissionAndLoad. That method either shows a lazily inflated no-permission view and logs
 * an analytics event, or hides that view and starts a loader whose results go to ImportCallbacks.
 * Without the second permission set, it hands ImportCallbacks a null list instead. A RESULT_OK
 * from a started activity becomes this activity's result and closes it.
 */
package com.telnerex.magicwidgets.main.presets;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.m1_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.loader.app.LoaderManager;
import app.main.Analytics;
import app.media.ImageLoaderCallback;
import app.media.MediaItem;
import app.media.MediaLoaders;
import app.media2.FileQuerySource;
import app.util3.PermissionUtils;
import app.preset.ImportCallbacks;
import app.click.ClickDispatcher;
import app.util3.StoragePermissions;
import display.DensityUtils;
import base.activity.BaseActivity;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;

import java.util.ArrayList;

public class ImportWidgetActivity extends BaseActivity {
    public static final int REQUEST_CODE = 0;

    public TextView searchButton;
    public RecyclerView itemList;
    public ItemAdapter adapter;
    public View noPermissionView;

    public final void checkPermissionAndLoad() {
        // The first check uses the media image permission plus write storage. Any missing
        // permission shows the no-permission view instead of loading.
        if (!PermissionUtils.hasPermissions(this, StoragePermissions.getMediaImagePermission(),
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // ViewStub.inflate replaces the stub in the hierarchy and works only once, so the
            // inflated view is cached and later calls only change its visibility.
            if (noPermissionView == null) {
                ViewStub vs = (ViewStub) findViewById(R.id.no_permission_view);
                noPermissionView = vs.inflate();
                ImageView icon = noPermissionView.findViewById(R.id.no_permission_icon);
                icon.setImageResource(R.drawable.mw_no_zip_file_permission);
                TextView msg = noPermissionView.findViewById(R.id.no_permission_message);
                msg.setText(getString(R.string.mw_zip_file_permission_failed));
                noPermissionView.findViewById(R.id.no_permission_function_btn)
                        .setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 28));
            }
            noPermissionView.setVisibility(View.VISIBLE);
            // The analytics event is logged on every check that finds permissions missing, not
            // just the first.
            Bundle ga = new Bundle();
            ga.putString("import_req_permission_page",
                    "import_req_permission_page");
            Analytics.logEvent(ga);
        } else {
            if (noPermissionView != null) {
                noPermissionView.setVisibility(View.GONE);
            }

            ImportCallbacks callbacks = new ImportCallbacks(this);
            // A second, separate check uses the general storage permission set. If it fails, the
            // list is updated with null instead of starting a query.
            if (!PermissionUtils.hasPermissions(this, StoragePermissions.getStoragePermission(),
                    "android.permission.WRITE_EXTERNAL_STORAGE")) {
                callbacks.updateImportList(null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("bundle_type", 3);
                // initLoader with id 3 reuses an existing loader of that id for this activity
                // rather than creating a second one, and the bundle is used only when the loader
                // is first created. The newly built callbacks replace the earlier ones.
                LoaderManager.getInstance(this)
                        .initLoader(3, bundle,
                                new MediaLoaders.LoaderCallbacks(new FileQuerySource(this),
                                        new ImageLoaderCallback(callbacks, this, 1)));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancel, leaves this activity open. The request code
        // is not checked, so an OK result from any started activity closes it.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mw_import_widget_layout);

        MWToolbar toolbar = (MWToolbar) findViewById(R.id.toolbar);
        ArrayList<MWToolbar.MenuItem> menus = new ArrayList<>(1);
        m1_2 faqAction = new m1_2(this, 29);
        // Padding of 15 dp converted to pixels for the current screen density, for example 45 px
        // at density 3.0.
        int itemPadding = DensityUtils.dpToPx(this, 15.0F);
        menus.add(new MWToolbar.MenuItem(1, -1,
                R.drawable.mw_toolbar_faq_normal, -1, -1, faqAction, true,
                itemPadding));
        toolbar.setMenu(menus);
        toolbar.setTitle(R.string.mw_import_widget);
        toolbar.setBackButtonVisible(true);

        itemList = (RecyclerView) findViewById(R.id.mw_widget_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        itemList.setLayoutManager(layoutManager);
        adapter = new ItemAdapter(new com.applovin.impl.sdk.nativeAd.d_2(this, 14));
        itemList.setAdapter(adapter);

        searchButton = (TextView) findViewById(R.id.mw_search_all);
        searchButton.setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.b_2(this, 23));

        checkPermissionAndLoad();
    }

    public static final class ItemAdapter extends RecyclerView.Adapter {

        /**
         * Raw list holding MediaItem objects. onBindViewHolder casts each entry, so anything else
         * added here fails at bind time.
         */
        public final ArrayList items = new ArrayList();
        public final ItemClickListener listener;

        public ItemAdapter(com.applovin.impl.sdk.nativeAd.d_2 listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            MediaItem mediaItem = (MediaItem) items.get(position);
            // TextUtils.isEmpty is true for null as well as for an empty string, so name is used
            // whenever displayName is missing or empty.
            String name = TextUtils.isEmpty(mediaItem.displayName) ? mediaItem.name : mediaItem.displayName;
            itemHolder.nameView.setText(name);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.mw_import_widget_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            // The click listener is attached once, when each holder is created rather than on
            // every bind, and it receives both the adapter and the holder.
            view.setOnClickListener(new ClickDispatcher(9, this, holder));
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public interface ItemClickListener {
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;

        public ItemViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.display_name);
        }
    }
}
