/*
 * Shows the photo frame templates as a list, lets the user pick one, fetches its package and
 * returns the pick to the calling screen. Templates of the PhotoFrame type reach the adapter
 * through an observer bound to this activity, and the VIP badge of each row depends on the premium
 * state. Tapping use logs the pick, shows the loading view and asks PhotoFrameRepository for the
 * package. The shared download listener then either sets the result and finishes the activity, or
 * hides the loading view and shows a network toast. onDestroy unregisters that listener.
 */
package com.telnerex.magicwidgets.edit.photoframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import base.activity.BaseActivity;
import app.pay.PayHelper;
import display.DensityUtils;
import logging.Logger;
import app.model.WidgetState;
import app.quabeno.SwitchingObserver;
import friends.ActivityUpdateObserver;
import app.store.PhotoFrameScrollListener;
import app.cache.PhotoFrameDao;
import app.templates.TemplatesViewModel;
import app.widget.edit.WidgetEditTracker;
import app.model2.WidgetType;

import com.bumptech.glide.Glide;
import com.inmobi.media.nf_2;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoFrameStoreActivity extends BaseActivity {
    /**
     * Static, so it holds the page given to the most recent store opened; it is null when the
     * extra is absent.
     */
    public static String sourcePage;

    /**
     * The same instance is passed to loadPhoto and removed in onDestroy, so it must stay a single
     * field rather than a new object per call.
     */
    public final PhotoFrameRepository.DownloadCallback downloadListener = new PhotoFrameRepository.DownloadCallback() {
        @Override
        public final void onDownloadSuccess(PhotoFramePackage photoFrame) {
            // The pack is unzipped and told off the main thread (PhotoFrameSaveTask): the store's
            // views are touched on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) { runOnUiThread(() -> onDownloadSuccess(photoFrame)); return; }
            Logger.e("zsn", "download pack success");
            loadingView.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.putExtra("extra_name", photoFrame.name);
            intent.putExtra("extra_incentive", photoFrame.photoFramePackageIncentive);
            // The caller gets the pack name and its incentive flag as extras with RESULT_OK.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public final void onDownloadFailed() {
            if (Looper.myLooper() != Looper.getMainLooper()) { runOnUiThread(this::onDownloadFailed); return; }
            Logger.e("zsn", "download pack fail");
            // The store stays open after a failure, so the user can tap use again.
            loadingView.setVisibility(View.GONE);
            Toast.makeText(PhotoFrameStoreActivity.this, R.string.mw_download_fail_check_network, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Read once in onCreate and compared by isDiscountAvailable in onResume to decide whether rows
     * need redrawing.
     */
    public boolean isVip;
    public View emptyView;
    public boolean isLoading = false;
    public boolean isRefreshing = false;
    public FrameAdapter adapter;
    public TemplatesViewModel viewModel;
    public View loadingView;
    public final HashMap itemCache = new HashMap<>();
    public PhotoFrameDao pendingDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_activity_photo_frame_store);
        sourcePage = getIntent().getStringExtra("extra_from_page");
        MWToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mw_photo_frame_store);
        toolbar.setBackButtonVisible(true);

        loadingView = findViewById(R.id.loading_view);
        // Visible from creation; the download callbacks hide it.
        loadingView.setVisibility(View.VISIBLE);

        RecyclerView views = findViewById(R.id.frame_list);
        // Every row's use button ends up in onUseClick through this listener.
        views.setAdapter(adapter = new FrameAdapter(this::onUseClick));
        views.addItemDecoration(new SpacingDecoration(this));
        views.addOnScrollListener(new PhotoFrameScrollListener(this));

        viewModel = new ViewModelProvider(this).get(TemplatesViewModel.class);
        viewModel.observeTemplates(WidgetType.PhotoFrame, this, (androidx.lifecycle.Observer) new SwitchingObserver(this, 3), false);
        // The observer is registered before templates of this type are requested.
        TemplatesViewModel.requestTemplates(WidgetType.PhotoFrame);

        Bundle params = new Bundle();
        params.putString("page", "photo_frame_store_page");
        WidgetEditTracker.logEvent(params);

        isVip = PayHelper.isPremium2();

        // Observes VIP changes for the life of this activity; isVip above keeps only the value
        // read at creation.
        PayHelper.checkVipAndObserve(this, new ActivityUpdateObserver(this, 1), false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Keeps the repository from calling into a destroyed activity when a download finishes
        // late.
        PhotoFrameRepository.getInstance().removeDownloadCallback(downloadListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (PayHelper.isDiscountAvailable(isVip)) {
            // Rebinding all rows re-reads the premium state, so the VIP badges update.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The use button of a frame: the frame's package is fetched (or found already stored); the
     * download listener then hands it to the caller and closes the store.
     */
    public final void onUseClick(WidgetState frame) {
        if (frame == null) {
            return;
        }
        Bundle params = new Bundle();
        // A frame template names its pack by its photo path (the pack's zip), getPhotoPath giving
        // the pack name, as WidgetState's VIP check reads it.
        String name = frame.getPhotoPath();
        // An empty pack name is logged as "none", but the request below is still made with the
        // empty name.
        params.putString("click_photo_frame_store_use", name.isEmpty() ? "none" : name);
        WidgetEditTracker.logEvent(params);
        loadingView.setVisibility(View.VISIBLE);
        // The frame's locked flag goes with the request, next to the name used as the pack key.
        PhotoFrameRepository.getInstance().loadPhoto(name, frame.locked, downloadListener);
    }

    public static final class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView previewView;
        public final View useButton;
        public final ImageView vipBadge;
        public WidgetState frame;
        public final ItemListener listener;

        public FrameViewHolder(View itemView, ItemListener listener) {
            super(itemView);
            this.listener = listener;
            previewView = itemView.findViewById(R.id.preview_view);
            useButton = itemView.findViewById(R.id.use_btn);
            vipBadge = itemView.findViewById(R.id.iv_vip);

            // The button's listener gets this holder and the item listener, so a tap reports the
            // frame bound last.
            useButton.setOnClickListener(new nf_2(3, this, listener));
        }

        /** The use button (com.inmobi.media.nf_2 kind 3): the frame shown goes to the listener. */
        @Override
        public final void onClick(View view) {
            // The frame may be null before binding; onUseClick ignores null.
            listener.onUseClick(frame);
        }

    }

    public static final class FrameAdapter extends RecyclerView.Adapter {

        public final ItemListener listener;
        public final ArrayList<WidgetState> frames = new ArrayList<>();
        /** The list's other name (the template observer fills it). */
        public final ArrayList<WidgetState> items = frames;

        public FrameAdapter(ItemListener listener) {
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_photo_frame_store_item, parent, false);
            return new FrameViewHolder(view, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameViewHolder tvHolder = (FrameViewHolder) holder;
            WidgetState frame = frames.get(position);
            tvHolder.frame = frame;
            // The badge shows only for a locked frame while the user is not premium; a null frame
            // hides it.
            boolean visible = frame == null ?
                    false : true && frame.locked && !PayHelper.isPremium2();
            if (visible) {
                tvHolder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so rows keep the same
                // layout.
                tvHolder.vipBadge.setVisibility(View.INVISIBLE);
            }
            Glide.with(tvHolder.previewView).load(frame.photoFramePreviewImage).into(tvHolder.previewView);
        }

        @Override
        public final int getItemCount() {
            return frames.size();
        }

    }

    public static final class SpacingDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;

        public SpacingDecoration(Context context) {
            // 25 dp in pixels, added below every item; the other sides get no spacing.
            this.spacing = DensityUtils.dp2px(context, 25.0F);
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

    /**
     * Implemented by the activity's onUseClick and shared by the adapter with each holder.
     */
    public interface ItemListener {
        void onUseClick(WidgetState frame);
    }

}
