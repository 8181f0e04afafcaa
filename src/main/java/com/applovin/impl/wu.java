/*
 * One of five unrelated actions runs, chosen by d, with a, b and c taking different types per
 * case. Cases 12 and 9 publish to LiveData: 12 uses postValue, which works from any thread, while
 * 9 uses setValue, which must run on the main thread. Case 8 writes a file and then switches to
 * the UI thread itself, and case 22 only enqueues a network call, so neither waits for a result.
 */
package com.applovin.impl;

import androidx.lifecycle.MutableLiveData;

import com.telnerex.magicwidgets.retrofit.response.templates.RecommendTemplatesResult;
import com.telnerex.magicwidgets.retrofit.response.templates.TemplateData;

import java.util.ArrayList;

import app.model.WidgetState;
import app.model2.TemplateRegistry;
import app.model2.WidgetRenderer;
import app.templates.TemplateListState;

/**
 * Runs one of the app's deferred actions, selected by the last constructor argument, on the three
 * captured arguments.
 */
public final class wu implements Runnable {
    private final Object a;
    private final Object b;
    private final Object c;
    private final int d;

    public wu(Object a, Object b, Object c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public final void run() {
        switch (d) {
            case 12: {
                // A page of the recommended templates (RecommendTemplatesCallback): each item is
                // converted by its own type's renderer; the first page (canLoadMore) replaces the
                // list, later pages are appended and also kept as pending; the state is posted.
                final RecommendTemplatesResult result = (RecommendTemplatesResult) a;
                final TemplateListState state = (TemplateListState) b;
                final MutableLiveData<TemplateListState> liveData = (MutableLiveData<TemplateListState>) c;
                final ArrayList<WidgetState> templates = new ArrayList<>();
                if (result.data != null) {
                    for (TemplateData item : result.data) {
                        // Items with no type are skipped, as are types with no renderer and items
                        // the renderer turns into null, so 10 items of which 2 have unknown types
                        // yield 8 templates.
                        if (item == null || item.widgetType == null) {
                            continue;
                        }
                        WidgetRenderer renderer = TemplateRegistry.getInstance().find(item.widgetType);
                        WidgetState converted = renderer == null ? null : renderer.convertTemplate(item);
                        if (converted != null) {
                            templates.add(converted);
                        }
                    }
                }
                // Both lists are created on first use so the steps below never meet a null list.
                if (state.templates == null) {
                    state.templates = new ArrayList<>();
                }
                if (state.pendingTemplates == null) {
                    state.pendingTemplates = new ArrayList<>();
                }
                // pendingTemplates is emptied on every page, so it never holds more than the
                // latest page.
                state.pendingTemplates.clear();
                // With canLoadMore set, the list is replaced by this page; otherwise the page is
                // appended and also copied to pending, so 20 held plus 10 new gives 30 templates
                // and 10 pending.
                if (state.canLoadMore) {
                    state.templates.clear();
                } else {
                    state.pendingTemplates.addAll(templates);
                }
                state.templates.addAll(templates);
                // The same state object is changed and posted again, so observers receive the
                // identical instance each time.
                liveData.postValue(state);
                return;
            }
            case 10: {
                // The preview dialog's "edit" (and the types that have no preview): the dialog
                // closes and the editor opens on the template's data.
                final android.content.Context context = (android.content.Context) a;
                final WidgetState template = (WidgetState) b;
                // The dialog is dismissed before the renderer lookup, so it still closes when no
                // renderer exists and the editor does not open.
                com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper.dismissDialog((app.ui.click.BaseDialog) c);
                final WidgetRenderer renderer = TemplateRegistry.getInstance().findRenderer(template.widgetType);
                if (renderer != null) {
                    com.telnerex.magicwidgets.edit.WidgetEditActivity.startEditor(context, renderer.toRenderData(template), null);
                }
                break;
            }
            case 9: {
                // Today in history served from the table (TodayInHistoryRepository.loadHistory, the
                // category was fetched today): the rows go to the category's live data and to the
                // listener.
                @SuppressWarnings("unchecked")
                final MutableLiveData<java.util.List<app.model.WidgetHistoryToday>> liveData =
                        (MutableLiveData<java.util.List<app.model.WidgetHistoryToday>>) a;
                @SuppressWarnings("unchecked")
                final java.util.List<app.model.WidgetHistoryToday> data = (java.util.List<app.model.WidgetHistoryToday>) b;
                final app.history.TodayInHistoryRepository.ResultListener listener =
                        (app.history.TodayInHistoryRepository.ResultListener) c;
                // setValue must be called on the main thread; the listener receives the same list
                // right after the live data holds it.
                liveData.setValue(data);
                if (listener != null) {
                    listener.onSuccess2(data);
                }
                return;
            }
            case 8: {
                // CropPartActivity's confirm with an output path: the cropped bitmap is written
                // there (PNG for a .png path, JPEG otherwise), then the screen finishes on the main
                // thread; a failed write finishes without the path, so no result is set.
                final com.telnerex.magicwidgets.base.picker.activity.CropPartActivity activity =
                        (com.telnerex.magicwidgets.base.picker.activity.CropPartActivity) a;
                final android.graphics.Bitmap bitmap = (android.graphics.Bitmap) b;
                final android.graphics.RectF region = (android.graphics.RectF) c;
                // The format follows the extension: a path ending in .png is written as lossless
                // PNG and anything else as JPEG at quality 100.
                final String path = activity.outputPath;
                boolean written = false;
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
                    written = bitmap.compress(path.endsWith(".png") ? android.graphics.Bitmap.CompressFormat.PNG
                            : android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                // A compress call that returns false and an IOException both leave written false,
                // so the activity finishes with a null path.
                final String result = written ? path : null;
                // finishWithResult is posted to the UI thread because it ends the activity; the
                // region and bitmap are passed along unchanged.
                activity.runOnUiThread(() -> activity.finishWithResult(region, result, true, bitmap));
                return;
            }
            case 22: {
                // RetryPolicy.retry: the cloned call is sent again, its failures going back
                // through the same policy.
                final retrofit2.Call call = (retrofit2.Call) a;
                // Retrofit runs each Call instance only once, so the call in a has to be a fresh
                // one; the wrapper keeps the caller's callback b and the policy c together.
                call.enqueue(new retry.RetryPolicy.RetryCallback((retrofit2.Callback) b, (retry.RetryPolicy) c));
                return;
            }
            default:
                throw new IllegalArgumentException("wu case " + d);
        }
    }
}
