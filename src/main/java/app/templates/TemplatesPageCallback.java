/*
 * Handles the response to one page request of templates for a single widget type. On success it
 * hands the owner, the type, a null error and the whole TemplatesResponse to
 * TemplateRepository.postError, then logs success with the response's curPage and the elapsed time
 * under analytics code 4. On failure it hands over a StatusCodeException and a null response
 * instead, and logs the failure message. The owner, type, start time and page are fixed at
 * construction, so one instance serves one request.
 */
package app.templates;

import com.telnerex.magicwidgets.retrofit.base.StatusCodeException;
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse;

import app.main.Analytics;
import app.model2.WidgetType;
import request.BaseRequest;

public final class TemplatesPageCallback implements BaseRequest.RequestCallback {
    public final TemplateRepository owner;

    public final WidgetType type;
    public final long startTime;
    public final int page;

    public TemplatesPageCallback(TemplateRepository owner,
                                 WidgetType type,
                                 long startTime,
                                 int page) {
        this.owner = owner;
        this.type = type;
        this.startTime = startTime;
        this.page = page;
    }

    @Override
    public void onSuccess(Object o) {
        TemplatesResponse resp = (TemplatesResponse) o;
        // The check is needed because switching on a null enum throws NullPointerException; with a
        // null type nothing is posted, yet the analytics calls below still run with that null
        // type.
        if (type != null) {
            // Each case passes the very constant it matched, so the effect equals passing type
            // itself; a type named by no case posts nothing.
            switch (type) {
                case Calendar:
                    TemplateRepository.postError(owner, WidgetType.Calendar, null, resp);
                    break;
                case Timer:
                    TemplateRepository.postError(owner, WidgetType.Timer, null, resp);
                    break;
                case Text:
                    TemplateRepository.postError(owner, WidgetType.Text, null, resp);
                    break;
                case Image:
                    TemplateRepository.postError(owner, WidgetType.Image, null, resp);
                    break;
                case Clock:
                    TemplateRepository.postError(owner, WidgetType.Clock, null, resp);
                    break;
                case Combination:
                    TemplateRepository.postError(owner, WidgetType.Combination, null, resp);
                    break;
                case PhotoFrame:
                    TemplateRepository.postError(owner, WidgetType.PhotoFrame, null, resp);
                    break;
                case LoverAvatar:
                    TemplateRepository.postError(owner, WidgetType.LoverAvatar, null, resp);
                    break;
                case Gif:
                    TemplateRepository.postError(owner, WidgetType.Gif, null, resp);
                    break;
                case SCHEDULE:
                    TemplateRepository.postError(owner, WidgetType.SCHEDULE, null, resp);
                    break;
                case MimeTec:
                    TemplateRepository.postError(owner, WidgetType.MimeTec, null, resp);
                    break;
                case Shortcut:
                    TemplateRepository.postError(owner, WidgetType.Shortcut, null, resp);
                    break;
                case Task:
                    TemplateRepository.postError(owner, WidgetType.Task, null, resp);
                    break;
                case Panel:
                    TemplateRepository.postError(owner, WidgetType.Panel, null, resp);
                    break;
                case Dashboard:
                    TemplateRepository.postError(owner, WidgetType.Dashboard, null, resp);
                    break;
                case Astronomy:
                    TemplateRepository.postError(owner, WidgetType.Astronomy, null, resp);
                    break;
                case Constellation:
                    TemplateRepository.postError(owner, WidgetType.Constellation, null, resp);
                    break;
                case Drink:
                    TemplateRepository.postError(owner, WidgetType.Drink, null, resp);
                    break;
                case HistoryToday:
                    TemplateRepository.postError(owner, WidgetType.HistoryToday, null, resp);
                    break;
                case Mood:
                    TemplateRepository.postError(owner, WidgetType.Mood, null, resp);
                    break;
            }
        }

        // curPage becomes a String through concatenation with the empty string; resp must be
        // non-null here.
        Analytics.logSuccess(4, type, "" + resp.curPage);
        // The logged duration adds 100 ms to the elapsed time: a request started 1,250 ms ago logs
        // 1,350.
        Analytics.logDuration(4, type, System.currentTimeMillis() - startTime + 100);
    }

    @Override
    public void onFailure(int status, String message) {
        // The message shows page + 1, so page 0 reads "page:1," followed by the server message;
        // null stands in the response position.
        TemplateRepository.postError(owner, type, new StatusCodeException(status, "page:" + (page + 1) + "," + message), null);

        Analytics.logFailure(4, type, message);
    }
}
