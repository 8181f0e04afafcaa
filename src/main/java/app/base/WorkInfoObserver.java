/*
 * Watches a list of work infos and, when it grows beyond 100 entries, files an ExceptionReport and
 * calls Analytics.report, at most once per calendar day. The daily limit comes from the
 * "singleReportRequest" marker in MagicWidgetPrefs.
 */
package app.base;

import androidx.lifecycle.Observer;

import app.main.Analytics;

import app.report.ExceptionReport;

import java.util.List;

public final class WorkInfoObserver implements Observer {

    public final WidgetApplication host;

    public WorkInfoObserver(WidgetApplication host) {
        this.host = host;
    }

    @Override
    public void onChanged(Object o) {
        List workInfos = (List) o;
        // Strictly greater than 100, so exactly 100 entries do not trigger a report; a null list
        // is ignored.
        if (workInfos != null && workInfos.size() > 100) {
            boolean reportedToday = MagicWidgetPrefs.getInstance(host.getApplicationContext()).isReportedToday("singleReportRequest");
            if (!reportedToday) {
                new ExceptionReport("The number of work infosingleReportRequest exceed 100!!!", null);
                Analytics.report();
                // The marker is saved only after reporting, so later changes on the same day find
                // it and skip.
                MagicWidgetPrefs.getInstance(host.getApplicationContext()).saveReportToday("singleReportRequest");
            }
        }
    }
}
