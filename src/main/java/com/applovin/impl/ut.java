/*
 * One fetched page of templates for a widget type is stored and published through the repository.
 * A failure skips the database and re-posts the page index the type's live data already had. A
 * success converts each server template with the type's renderer, writes the template rows and
 * photo-frame packs in one Room transaction, and saves the server total. The page is then posted
 * with flags for last page and first page.
 */
package com.applovin.impl;

import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse;

import java.util.ArrayList;

import app.cache.TemplateDao;
import app.model.WidgetState;
import app.model2.TemplateRegistry;
import app.model2.WidgetRenderer;
import app.model2.WidgetType;
import app.templates.TemplateListState;
import app.templates.TemplateRepository;
import app.util.AppUtils;

/**
 * Runs one of the app's deferred actions, selected by the last constructor argument, on the four
 * captured arguments.
 */
public final class ut implements Runnable {
    private final Object a;
    private final Object b;
    private final Object c;
    private final Object d;
    private final int e;

    public ut(Object a, Object b, Object c, Object d, int e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public final void run() {
        switch (e) {
            case 5: {
                // One page of templates of one type came back from the server (TemplateRepository
                // .postError): the page is converted, cached in mw_widget_template (the first page
                // replaces what the type had), its total is kept, and the result is posted.
                final TemplateRepository repository = (TemplateRepository) a;
                final WidgetType type = (WidgetType) b;
                final Exception error = (Exception) c;
                final TemplatesResponse response = (TemplatesResponse) d;
                // A missing body is treated like an error; the index falls back to 0 when the type
                // has no live data or no value yet, and a negative stored index is clamped to 0.
                if (error != null || response == null) {
                    MutableLiveData<TemplateListState> data = repository.liveDataByType.get(type);
                    int pageIndex = data == null || data.getValue() == null ? 0 : Math.max(0, data.getValue().pageIndex);
                    repository.postResult(pageIndex, type, error, null, false, false);
                    return;
                }
                final ArrayList<WidgetState> templates = new ArrayList<>();
                // The photo frames' packs (their urls, previews and VIP flags by pack name).
                final ArrayList<app.model.BackgroundStyle> frames = new ArrayList<>();
                // With no renderer registered for the type, or no templates in the body, both
                // lists stay empty, yet a first page still clears the type's existing rows below.
                final WidgetRenderer renderer = TemplateRegistry.getInstance().find(type);
                if (renderer != null && response.templates != null) {
                    for (TemplatesResponse.Template template : response.templates) {
                        WidgetState state = renderer.convertTemplate(template);
                        if (state != null) {
                            if (type == WidgetType.PhotoFrame) {
                                app.model.BackgroundStyle frame = app.templates.WidgetTemplates.fromServerPhotoFrame(state, template);
                                if (frame != null) {
                                    frames.add(frame);
                                }
                            }
                            templates.add(state);
                        }
                    }
                }
                // Page numbers at or below 1, including 0, count as first: curPage 1 deletes the
                // type's old rows before inserting, while curPage 2 only appends.
                final boolean first = response.curPage <= 1;
                final TemplateDao dao = (TemplateDao) repository.database.getWidgetTemplateDao();
                final RoomDatabase db = dao.__db;
                // The delete and both inserts commit together; if any of them throws,
                // endTransaction without setTransactionSuccessful rolls all back and the exception
                // leaves run before anything is posted.
                db.beginTransaction();
                try {
                    if (first) {
                        SupportSQLiteStatement delete = dao.__preparedStmtOfDeleteByType.acquire();
                        try {
                            delete.bindString(1, AppUtils.nameOrEmpty(type));
                            delete.executeUpdateDelete();
                        } finally {
                            // The DAO's prepared statement is shared, so it is released in finally
                            // even when the delete throws.
                            dao.__preparedStmtOfDeleteByType.release(delete);
                        }
                    }
                    dao.__preparedStmtOfInsert.insert(templates);
                    repository.database.getPhotoFrameDao().insertAll(frames);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // The count key is per type and lower-cased, so WidgetType.PhotoFrame is stored
                // under k_t_t_c_photoframe.
                repository.keyValueStore.putInt("k_t_t_c_" + type.name().toLowerCase(), response.total);
                // The last-page flag is set once curPage reaches totalPages, so page 3 of 3 ends
                // loading, as does any page when the server reports 0 pages.
                repository.postResult(response.curPage, type, null, templates, response.curPage >= response.totalPages, first);
                return;
            }
            default:
                throw new IllegalArgumentException("ut case " + e);
        }
    }
}
