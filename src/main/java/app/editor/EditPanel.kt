package app.editor

/** DecoratorView's name for the handler told when its layers are ready. */
typealias EditPanel = LayerOperationHandler
