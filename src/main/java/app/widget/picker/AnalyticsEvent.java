/*
 * Plain constants with no fields, posted as event values. Their declaration order fixes each
 * ordinal, with NONE as 0.
 */
package app.widget.picker;

/**
 * The events of the watch-video and subscription flow that go through EventBus. DEFAULT is the
 * screen's own handler (the watch-video dialog); NONE means no pending event.
 */
public enum AnalyticsEvent {
    NONE,
    DEFAULT,
    WATCH_FULL_SCREEN_VIDEO,
    WATCH_VIDEO_SAVE_IMAGE,
    WATCH_VIDEO_SAVE_IMAGE_SUCCESS,
    SAVE_SUC_AFTER_ONE_VIDEO,
    SAVE_SUC_AFTER_THREE_VIDEO,
    CANCEL_WATCH_THREE_VIDEO
}
