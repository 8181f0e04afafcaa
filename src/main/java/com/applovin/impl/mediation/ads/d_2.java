/*
 * Runs one of three background jobs chosen by kind, using captured values whose roles differ per
 * kind. Kinds 10 and 11 delete preset rows through the database DAO and then post a reload and a
 * caller callback to the main thread, so the deletion always comes before the reload. Kind 12
 * sends two further constellation requests and saves every usable answer through the repository on
 * the executor. rowsOf turns the caller's list of pairs into the WidgetData rows the DAO takes.
 */
package com.applovin.impl.mediation.ads;

import java.util.ArrayList;
import java.util.List;

import app.model.WidgetData;
import app.preset.PresetViewModel;
import app.preset.PresetsViewModel;
import executor.TaskExecutor;

/**
 * One of the app's small runnables, chosen by kind, on the captured values.
 */
public final class d_2 implements Runnable {

    /**
     * The roles of a, b and c depend on kind: in kind 10 a is the view model and b the pair list,
     * in kind 11 these two are swapped, and in kind 12 a is a Context and b the category string.
     */
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public d_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10: {
                // Deletes the presets selected on the widgets page, then reloads the page and runs
                // the callback on the main thread.
                PresetsViewModel viewModel = (PresetsViewModel) a;
                // The delete runs on whichever thread calls run(); only the reload and the
                // callback are posted, so they always see the rows already gone.
                viewModel.dbManager.getWidgetPresetDao().deleteList(rowsOf((List<?>) b));
                TaskExecutor.post(() -> {
                    viewModel.loadPresets();
                    ((Runnable) c).run();
                });
                break;
            }
            case 11: {
                // The same for the suits page.
                PresetViewModel viewModel = (PresetViewModel) b;
                // Here b holds the view model and a the list, the reverse of kind 10.
                viewModel.getDbManager().getWidgetPresetDao().deleteList(rowsOf((List<?>) a));
                TaskExecutor.post(() -> {
                    viewModel.loadPresets();
                    ((Runnable) c).run();
                });
                break;
            }
            case 12: {
                // A sign's prediction of today was requested (ConstellationRepository
                // .getTodayContent): the previous and the next day's predictions of the sign are
                // fetched as well and kept in the store, for the detail pages of those days.
                final android.content.Context context = (android.content.Context) a;
                final String category = (String) b;
                // Two requests are sent, with type 1 and type 2, each with its own callback; they
                // are independent and may answer in either order.
                for (int type = 1; type <= 2; type++) {
                    new app.constellation.ConstellationRequest(type, category,
                            new request.BaseRequest.RequestCallback<com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse>() {
                                @Override
                                public void onSuccess(com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse body) {
                                    final com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse.Info info = body.getResult();
                                    // A missing result or prediction date saves nothing, and
                                    // failures are not handled here, so a failed request leaves
                                    // the store as it was.
                                    if (info != null && info.getPredictionDate() != null) {
                                        // The save goes to the executor rather than running in the
                                        // network callback, and the prediction date doubles as the
                                        // key the record is stored under.
                                        TaskExecutor.execute(() -> app.constellation2.ConstellationRepository.Companion
                                                .saveConstellation(context, info, category, info.getPredictionDate()));
                                    }
                                }
                            }).execute();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    /** The WidgetData of each (WidgetData, renderer) pair. */
    private static ArrayList<WidgetData> rowsOf(List<?> pairs) {
        ArrayList<WidgetData> rows = new ArrayList<>();
        for (Object pair : pairs) {
            // Elements may be Android or Kotlin pairs; anything else, null included, yields null
            // and is skipped.
            Object first = pair instanceof android.util.Pair ? ((android.util.Pair<?, ?>) pair).first
                    : pair instanceof kotlin.Pair ? ((kotlin.Pair<?, ?>) pair).getFirst() : null;
            // Only pairs whose first element is a WidgetData are kept, so three pairs, one of them
            // holding another type, give two rows, and an empty input gives an empty list.
            if (first instanceof WidgetData) {
                rows.add((WidgetData) first);
            }
        }
        return rows;
    }
}
