package app.shortcut

import app.widget.edit.PresetEditor

/**
 * The editor of a shortcut widget's preset, under the name the shortcut panel's listeners give it:
 * the preset, its widget and the two previews of PresetEditor.
 */
typealias ShortcutPresetEditor = PresetEditor
