/*
 * Drives paging for the home template list. On each scroll it checks whether the last visible item
 * is near the end and the user is scrolling forward along the list's orientation. If no load or
 * update is running, it sets loadingMore and asks the template repository for more templates of
 * the view's type.
 */
package widget.image;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.templates.TemplateRepository;

import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView;

public final class TemplatesScrollListener extends RecyclerView.OnScrollListener {
    public final HomeTemplatesListView templatesView;

    public TemplatesScrollListener(HomeTemplatesListView templatesView) {
        this.templatesView = templatesView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int total = layoutManager.getItemCount();
        int threshold = total - 2;
        // With 20 items and columnCount 3, threshold is 18, so loading starts once item 15 is
        // visible.
        boolean nearEnd = lastVisible >= threshold - templatesView.columnCount;
        if (nearEnd) {
            // Orientation 1 and 0 match LinearLayoutManager's VERTICAL and HORIZONTAL, so only
            // downward or rightward movement counts.
            boolean scrollDown = (templatesView.orientation == 1 && dy > 0)
                    || (templatesView.orientation == 0 && dx > 0);
            if (scrollDown && !templatesView.loadingMore && !templatesView.updating) {
                // loadingMore is set before the data source and hasMore checks, so later scroll
                // events are skipped until other code clears it.
                templatesView.loadingMore = true;
                if (templatesView.dataSource != null && templatesView.templateType.hasMore) {
                    templatesView.getContext();
                    TemplateRepository.instance.loadTemplates(templatesView.templateType);
                }
            }
        }
    }
}
