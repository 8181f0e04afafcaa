package app.widget.edit

/**
 * How a PresetEditor tells the edit screen about a change. In onTypeChanged an editor calls them
 * in this order: onWidgetDataChanged once the preset holds the new type and style,
 * refreshRendererAndPreview once its defaults are applied, and onWidgetTypeChanged only when the
 * caller asked for it and the content type really changed.
 */
interface EditCallback {
    fun onWidgetDataChanged()

    /**
     * Returns whether the renderer's type or style differs from the one before the refresh.
     */
    fun refreshRendererAndPreview(): Boolean

    fun onWidgetTypeChanged()
}
