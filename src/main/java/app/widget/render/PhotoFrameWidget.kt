package app.widget.render

/**
 * The photo-frame widget: an image widget drawn in its frame, built by the image renderer
 * (ImageBgConverter) for photo-frame data; it has an editor of its own (photoframeedit).
 */
class PhotoFrameWidget : ImageWidget()
