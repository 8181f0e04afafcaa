/*
 * Applies the result of loading one page of templates to the list state held in the owner's live
 * data for one widget type, then publishes the same state object again. Every run clears the
 * loading flag and stores the error, null or not. Only when there is no error and the item list is
 * non-null are the template lists and the page index updated. Because it ends with
 * MutableLiveData.setValue, run must execute on the main thread.
 */
package app.templates;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import app.model2.WidgetType;

public final class PageLoadFinishedTask implements Runnable {
    public final TemplateRepository owner;

    public final WidgetType type;
    public final Exception error;

    public final int pageIndex;
    public final boolean isTheLast;
    public final boolean replaceAll;
    public final List items;

    public PageLoadFinishedTask(TemplateRepository owner, WidgetType type,
                                Exception error, int pageIndex, boolean isTheLast,
                                boolean replaceAll, List items) {
        this.owner = owner;
        this.type = type;
        this.error = error;
        this.pageIndex = pageIndex;
        this.isTheLast = isTheLast;
        this.replaceAll = replaceAll;
        this.items = items;
    }

    @Override
    public void run() {
        // The map must already hold a MutableLiveData for type with a non-null TemplateListState,
        // or this cast chain throws.
        TemplateListState oldValue = (TemplateListState) ((MutableLiveData) owner.liveDataByType
                .get(type))
                .getValue();
        oldValue.loading = false;
        oldValue.error = error;

        Logger.e("hore", "loadFinished >>>>>> " + type + " error:" + error + " curPageIndex:" + oldValue.pageIndex
           + " pageIndex:" + pageIndex + " isTheLast:" + isTheLast + " replaceAll:" + replaceAll);

        // on error the current state is kept as it is
        if (null == error && null != items) {
            if (null == oldValue.templates) {
                oldValue.templates = new ArrayList<>();
            }
            if (null == oldValue.pendingTemplates) {
                oldValue.pendingTemplates = new ArrayList<>();
            }

            // first, clear()
            oldValue.pendingTemplates.clear();

            if (replaceAll) {
                // when replaceAll is true, the old items are dropped
                oldValue.templates.clear();
            } else {
                // when replaceAll is false, the new items are also kept as pending
                oldValue.pendingTemplates.addAll(items);
            }
            // Example: 20 held templates and 10 new items give 30 templates and 10 pending without
            // replaceAll, but 10 templates and no pending with it.
            oldValue.templates.addAll(items);
            // -2 marks that no further page follows.
            if (isTheLast) {
                oldValue.pageIndex = -2;
            } else {
                oldValue.pageIndex = pageIndex;
            }
        }

        // notifyDataChanged
        ((MutableLiveData) owner.liveDataByType.get(type)).setValue(oldValue);
    }
}
