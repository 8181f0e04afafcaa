/*
 * Shares unsaved templates, keyed by id, between the list screen that posts them and the editor
 * that reads them.
 */
package templates

import androidx.lifecycle.MutableLiveData
import app.model.WidgetState

/**
 * Templates a list hands to the widget editor without storing them, by template id: the editor
 * reads them from here when it is opened with extra_from_db false.
 */
object TemplateCache {
    /**
     * MutableLiveData starts with no value, so a reader sees null until the first map is set.
     */
    @JvmField
    val stickyTemplates = MutableLiveData<Map<Long, WidgetState>>()
}
