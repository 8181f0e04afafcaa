/*
 * Declares three abstract steps of an edit change and many default methods that each forward to
 * one of them. An implementation supplies only the three steps, and every alias follows them.
 */
package app.widget.edit

/**
 * How a PresetEditor tells the edit screen about a change. In onTypeChanged an editor calls them
 * in this order: onWidgetDataChanged once the preset holds the new type and style,
 * refreshRendererAndPreview once its defaults are applied, and onWidgetTypeChanged only when the
 * caller asked for it and the content type really changed.
 *
 * The editors name these three steps in their own words; those names are kept below, each
 * delegating to its step.
 */
interface EditCallback {
    fun onWidgetDataChanged()

    /**
     * Returns whether the renderer's type or style differs from the one before the refresh.
     */
    fun refreshRendererAndPreview(): Boolean

    fun onWidgetTypeChanged()

    // The first step: the preset holds the new data.
    fun onStyleChanged() = onWidgetDataChanged()
    /**
     * Each alias forwards unchanged, so overriding onWidgetDataChanged changes all of them, while
     * overriding an alias changes only that name.
     */
    fun onPreEdit() = onWidgetDataChanged()
    fun onTypeChangeStart() = onWidgetDataChanged()
    fun onBeforeChange() = onWidgetDataChanged()
    fun onChangeStart() = onWidgetDataChanged()
    fun beginUpdate() = onWidgetDataChanged()
    fun onTypeApplied() = onWidgetDataChanged()
    fun onStyleApplied() = onWidgetDataChanged()
    fun onTypeUpdated() = onWidgetDataChanged()
    fun onPresetChanged() = onWidgetDataChanged()
    fun onWidgetUpdated() = onWidgetDataChanged()
    fun onRatioPickerToggle() = onWidgetDataChanged()
    fun reloadBackground() = onWidgetDataChanged()

    // The second step: the defaults are applied, renderer and preview follow.
    fun onPostEdit() {
        // The second-step aliases discard the Boolean result; only shouldAutoSave passes it on.
        refreshRendererAndPreview()
    }
    fun onBackgroundChanged() {
        refreshRendererAndPreview()
    }
    fun onPresetUpdated() {
        refreshRendererAndPreview()
    }
    fun onTypeChangeReady() {
        refreshRendererAndPreview()
    }
    fun onAfterChange() {
        refreshRendererAndPreview()
    }
    fun onChangeEnd() {
        refreshRendererAndPreview()
    }
    fun endUpdate() {
        refreshRendererAndPreview()
    }
    fun onPresetApplied() {
        refreshRendererAndPreview()
    }
    fun onColorsApplied() {
        refreshRendererAndPreview()
    }
    fun refreshPreview() {
        refreshRendererAndPreview()
    }
    fun onStyleUpdated() {
        refreshRendererAndPreview()
    }
    /**
     * True when the refresh found a different renderer type or style, for example after a switch
     * to another style; false when both stayed the same.
     */
    fun shouldAutoSave(): Boolean = refreshRendererAndPreview()

    // The third step: the content type really changed.
    fun onTypeChanged() = onWidgetTypeChanged()
    /**
     * The third-step aliases run only onWidgetTypeChanged and never the two earlier steps.
     */
    fun onTypeChangeDone() = onWidgetTypeChanged()
    fun onChangeCommitted() = onWidgetTypeChanged()
    fun onChangeConfirmed() = onWidgetTypeChanged()
    fun onContentTypeChanged() = onWidgetTypeChanged()
    fun onLayoutChanged() = onWidgetTypeChanged()
    fun onPresetModified() = onWidgetTypeChanged()
    /**
     * save only forwards to onWidgetTypeChanged and writes nothing itself.
     */
    fun save() = onWidgetTypeChanged()
    fun onWidgetSwitched() = onWidgetTypeChanged()
}
