/*
 * Adds nothing to TemplateWidgetHelper; the private constructor keeps it from being instantiated,
 * so only its inherited statics are used.
 */
package com.telnerex.magicwidgets.main.home.ui;

/**
 * The template helpers under the name the dialog callbacks give them: the same static helpers and
 * listener type as TemplateWidgetHelper.
 */
public final class TemplateActionHelper extends TemplateWidgetHelper {
    private TemplateActionHelper() {
    }
}
