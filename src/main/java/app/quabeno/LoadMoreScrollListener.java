/*
 * Scroll listener for the image grid that requests the next page when the user scrolls down near
 * the end, pausing the mediation ad view while the page loads.
 */
package app.quabeno;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quabeno.OnlinePickerFragment.ImageGridFragment;

import com.ads.base.BaseAdView;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final ImageGridFragment owner;


    public LoadMoreScrollListener(final ImageGridFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // With 30 items, a load starts once the last visible position reaches 27 (itemCount - 3)
        // during a downward scroll (dy > 0).
        final int visiblePosition = layoutManager.findLastVisibleItemPosition();
        layoutManager.findFirstVisibleItemPosition();

        // 判断是否滚动到底部，并且是向下滚动
        if (owner.categoryId != -1L && visiblePosition >= layoutManager.getItemCount() - 3 && dy > 0) {
            // 加载更多图片
            if (!owner.loading && owner.currentPage < owner.totalPages) {
                // loading is set before loadImages, so scroll events during the request skip this
                // branch; the check currentPage < totalPages stops requests after the last page.
                owner.loading = true;
                final BaseAdView baseAdView = owner.adController.mediationAdapter;
                if (null != baseAdView) {
                    baseAdView.paused = true;
                }
                owner.loadImages();
            }
        }
    }
}
