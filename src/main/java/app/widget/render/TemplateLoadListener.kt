/*
 * A single no-argument callback, so implementers learn only that a load failed, with no cause and
 * no page.
 */
package app.widget.render

/**
 * Told that a page of the text layer store could not be loaded (TemplateResponseCallback).
 */
interface TemplateLoadListener {
    fun onError()
}
