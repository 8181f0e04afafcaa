/*
 * Handles the response to a request that returns templates for many widget types at once. Success
 * and failure both clear the owner's isLoadingTop10 flag first. On success it stores the response
 * version under both "k_c_v" and "k_n_v" and the request key under "k_t_l" in the owner's
 * key-value store, then hands each of twenty per-type lists from the response to
 * TemplateRepository.postError with a null error. On failure only the single type given at
 * construction receives a StatusCodeException.
 */
package app.templates;

import com.telnerex.magicwidgets.retrofit.base.StatusCodeException;
import com.telnerex.magicwidgets.retrofit.response.templates.Top10TemplatesResponse;

import app.main.Analytics;
import app.model2.WidgetType;
import request.BaseRequest;

public final class Top10TemplatesCallback implements BaseRequest.RequestCallback {
    public final TemplateRepository owner;

    public final String key;
    public final long startTime;
    public final WidgetType type;

    public Top10TemplatesCallback(TemplateRepository owner,
                                  String key,
                                  long startTime,
                                  WidgetType type) {
        this.owner = owner;
        this.key = key;
        this.startTime = startTime;
        this.type = type;
    }

    @Override
    public void onSuccess(Object o) {
        Top10TemplatesResponse resp = (Top10TemplatesResponse) o;
        // Cleared before any other step, so the flag is already reset even if a later step throws.
        owner.isLoadingTop10 = false;

        // putLong takes the value first and the key second; VersionCheckCallback reads "k_c_v" and
        // may later raise "k_n_v" above it.
        owner.keyValueStore.putLong(resp.version, "k_c_v");
        owner.keyValueStore.putLong(resp.version, "k_n_v");
        owner.keyValueStore.putString("k_t_l", key);

        // Each call pairs a WidgetType with the response field for that type; texts feeds Text and
        // history feeds HistoryToday.
        TemplateRepository.postError(owner, WidgetType.Calendar, null, resp.calendar);
        TemplateRepository.postError(owner, WidgetType.Timer, null, resp.timer);
        TemplateRepository.postError(owner, WidgetType.Text, null, resp.texts);
        TemplateRepository.postError(owner, WidgetType.Image, null, resp.image);
        TemplateRepository.postError(owner, WidgetType.Clock, null, resp.clock);
        TemplateRepository.postError(owner, WidgetType.Combination, null, resp.combination);
        TemplateRepository.postError(owner, WidgetType.PhotoFrame, null, resp.photoFrame);
        TemplateRepository.postError(owner, WidgetType.LoverAvatar, null, resp.loverAvatar);
        TemplateRepository.postError(owner, WidgetType.Gif, null, resp.gif);
        TemplateRepository.postError(owner, WidgetType.SCHEDULE, null, resp.schedule);
        TemplateRepository.postError(owner, WidgetType.MimeTec, null, resp.mimeTec);
        TemplateRepository.postError(owner, WidgetType.Shortcut, null, resp.shortcut);
        TemplateRepository.postError(owner, WidgetType.Task, null, resp.task);
        TemplateRepository.postError(owner, WidgetType.Panel, null, resp.panel);
        TemplateRepository.postError(owner, WidgetType.Dashboard, null, resp.dashboard);
        TemplateRepository.postError(owner, WidgetType.Astronomy, null, resp.astronomy);
        TemplateRepository.postError(owner, WidgetType.Constellation, null, resp.constellation);
        TemplateRepository.postError(owner, WidgetType.Drink, null, resp.drink);
        TemplateRepository.postError(owner, WidgetType.HistoryToday, null, resp.history);
        TemplateRepository.postError(owner, WidgetType.Mood, null, resp.mood);

        Analytics.logSuccess(0, null, "");
        // Logged under code 0 with no type; as in the page callback, 100 ms is added to the
        // elapsed time.
        Analytics.logDuration(0, null, System.currentTimeMillis() - startTime + 100);
    }

    @Override
    public void onFailure(int status, String message) {
        owner.isLoadingTop10 = false;
        // Only the type given to the constructor receives the error; no other type gets a call.
        TemplateRepository.postError(owner, type, new StatusCodeException(status, message),
                null);
        Analytics.logFailure(0, null, message);
    }
}
