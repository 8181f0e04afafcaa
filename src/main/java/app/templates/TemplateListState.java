/*
 * Mutable per-type paging state: held and local templates, next page index, more-available flag,
 * and loading and error status.
 */
package app.templates;

import app.model.WidgetState;

import java.util.ArrayList;
import java.util.List;

public final class TemplateListState {

    public List<WidgetState> templates;
    public ArrayList validTemplates;
    public boolean canLoadMore = true;
    public int pageIndex;

    public List<WidgetState> pendingTemplates;
    public Exception error;
    public boolean loading;
}
