/*
 * Loads the next page of photo frame templates when the list is scrolled down to its last item.
 * The activity's loading and refreshing flags keep a second request from starting while one is
 * pending.
 */
package app.store;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.WidgetType;
import app.templates.TemplateRepository;

import com.telnerex.magicwidgets.edit.photoframe.PhotoFrameStoreActivity;

public final class PhotoFrameScrollListener extends RecyclerView.OnScrollListener {

	public final PhotoFrameStoreActivity activity;

	public PhotoFrameScrollListener(PhotoFrameStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// The list must use a LinearLayoutManager, because the cast here assumes one.
		final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		// The dy > 0 check limits this to downward scrolls, so reaching the end while scrolling up
		// does not load.
		if (linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.getItemCount() - 1 && dy > 0) {
			PhotoFrameStoreActivity activity = this.activity;
			if (!activity.isLoading && !activity.isRefreshing) {
				// The flag is set before the request, and nothing in this listener clears it.
				activity.isLoading = true;
				if (activity.viewModel != null) {
					TemplateRepository.instance.loadTemplates(WidgetType.PhotoFrame);
				}
			}
		}
	}
}
