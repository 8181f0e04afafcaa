/*
 * Builds each event as a Bundle and hands it to logEvent, the single place that logs and
 * dispatches. Request events use the key "request_" plus the kind, with the state as value.
 * Template events use the action as the key and the source as the value. Single events put one
 * fixed key and value. Listeners run synchronously on the calling thread, in the order they were
 * registered.
 */
package app.main;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.model2.WidgetType;
import logging.Logger;

/**
 * The app's event log. Every event is one Bundle: it goes to logcat and to the listeners that
 * are registered (none in this version but the ones a host adds).
 */
public final class Analytics {

    public interface EventListener {
        void onEvent(Bundle event);
    }

    /**
     * Code that adds or removes listeners should hold this list's lock, because logEvent copies
     * the list under that lock.
     */
    public static final List<EventListener> listeners = new ArrayList<>();

    private Analytics() {
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    private static String typeKey(WidgetType type) {
        // A null type is logged as "unknown", so the widget_type key is always present.
        return type == null ? "unknown" : type.key;
    }

    public static void logEvent(Bundle event) {
        // A null event is dropped before logging, so no listener ever receives null.
        if (event == null) {
            return;
        }
        Logger.i("Analytics", event.toString());
        List<EventListener> copy;
        // Dispatching from a copy lets a listener add or remove listeners inside onEvent without
        // disturbing this loop. It also keeps the lock released while listeners run.
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (EventListener listener : copy) {
            listener.onEvent(event);
        }
    }

    /**
     * log, track, sendBundle and logFocusUsPage all pass the bundle on unchanged.
     */
    public static void log(Bundle event) {
        logEvent(event);
    }

    public static void track(Bundle event) {
        logEvent(event);
    }

    public static void sendBundle(Bundle event) {
        logEvent(event);
    }

    public static void logFocusUsPage(Bundle event) {
        logEvent(event);
    }

    /**
     * For example, log("x") sends a bundle with message = x.
     */
    public static void log(String message) {
        logEvent(bundle("message", message));
    }

    public static void logError(String message) {
        logEvent(bundle("error", message));
    }

    /**
     * The event name becomes the key: logEvent("share", "home") sends share = home.
     */
    public static void logEvent(String event, String value) {
        logEvent(bundle(event, value));
    }

    // Requests: kind, widget type (or null) and a label

    private static void logRequest(String state, int kind, WidgetType type, String label) {
        Bundle bundle = new Bundle();
        // For example, logSuccess(2, type, "list") sends request_2 = success, a widget_type entry
        // and label = list.
        bundle.putString("request_" + kind, state);
        bundle.putString("widget_type", typeKey(type));
        bundle.putString("label", label);
        logEvent(bundle);
    }

    /**
     * Although it shares logEvent's name, this overload records that a request started.
     */
    public static void logEvent(int kind, WidgetType type, String label) {
        logRequest("start", kind, type, label);
    }

    public static void logPage(int kind, WidgetType type, String label) {
        logRequest("page", kind, type, label);
    }

    public static void logSuccess(int kind, WidgetType type, String label) {
        logRequest("success", kind, type, label);
    }

    public static void reportSuccess(int kind, WidgetType type, String label) {
        logSuccess(kind, type, label);
    }

    /**
     * The failure message goes under the same label key that the other states use.
     */
    public static void logFailure(int kind, WidgetType type, String message) {
        logRequest("failure", kind, type, message);
    }

    public static void reportFailure(int kind, WidgetType type, String message) {
        logFailure(kind, type, message);
    }

    /**
     * This uses the same request_ key with the value duration, and adds the time as a long under
     * duration.
     */
    public static void logDuration(int kind, WidgetType type, long millis) {
        Bundle bundle = new Bundle();
        bundle.putString("request_" + kind, "duration");
        bundle.putString("widget_type", typeKey(type));
        bundle.putLong("duration", millis);
        logEvent(bundle);
    }

    // Templates and widgets: where from, widget type and the template image

    private static void logTemplate(String action, String from, WidgetType type, String detail) {
        Bundle bundle = new Bundle();
        // For example, logUse("home", type, path) sends use = home, a widget_type entry and detail
        // = path.
        bundle.putString(action, from);
        bundle.putString("widget_type", typeKey(type));
        bundle.putString("detail", detail);
        logEvent(bundle);
    }

    /**
     * Only this method puts a style name, rather than an image path, under detail.
     */
    public static void logEdit(String from, WidgetType type, String styleName) {
        logTemplate("edit", from, type, styleName);
    }

    public static void logUse(String from, WidgetType type, String imagePath) {
        logTemplate("use", from, type, imagePath);
    }

    public static void logPreviewOpen(String from, WidgetType type, String imagePath) {
        logTemplate("preview", from, type, imagePath);
    }

    public static void logItemSelected(String from, WidgetType type, String imagePath) {
        logTemplate("item_selected", from, type, imagePath);
    }

    public static void logItemUsed(String from, WidgetType type, String imagePath) {
        logTemplate("item_used", from, type, imagePath);
    }

    public static void logWidgetClick(String from, WidgetType type, String imagePath) {
        logTemplate("widget_click", from, type, imagePath);
    }

    // Single events

    public static void logGuidePage(int page) {
        // The page number is stored as text, not as an int.
        logEvent(bundle("guide_page", String.valueOf(page)));
    }

    public static void logNoticeClick(String channel) {
        logEvent(bundle("notice_click", channel));
    }

    public static void logImportError(int errorCode) {
        // Codes are turned into text, so logImportError(5) and logImportError("5") send the same
        // bundle.
        logImportError(String.valueOf(errorCode));
    }

    public static void logImportError(String reason) {
        logEvent(bundle("import_error", reason));
    }

    /**
     * Unlike logImportError, this uses the import_failure key.
     */
    public static void reportImportFailure(int errorCode) {
        logEvent(bundle("import_failure", String.valueOf(errorCode)));
    }

    /**
     * onException and onOutOfMemory share the widget_render key and differ only in their value.
     */
    public static void onException() {
        logEvent(bundle("widget_render", "exception"));
    }

    public static void onOutOfMemory() {
        logEvent(bundle("widget_render", "out_of_memory"));
    }

    /**
     * Takes no arguments and always sends work_infos = exceed_100.
     */
    public static void report() {
        logEvent(bundle("work_infos", "exceed_100"));
    }

    // Editor pickers

    public static void logGifAddClicked() {
        logEvent(bundle("gif_picker", "add_click"));
    }

    public static void logGifFrameSelected() {
        logEvent(bundle("gif_picker", "frame_selected"));
    }

    public static void logGifHelpShown() {
        logEvent(bundle("gif_picker", "help_shown"));
    }

    /**
     * The extra values join the gif_picker bundle; file_size is stored as a long.
     */
    public static void logGifPicked(long fileSize, String dimensions) {
        Bundle bundle = bundle("gif_picker", "picked");
        bundle.putLong("file_size", fileSize);
        bundle.putString("dimensions", dimensions);
        logEvent(bundle);
    }

    public static void reportFrameSelected(String frameName) {
        logEvent(bundle("frame_selected", frameName));
    }

    public static void reportFrameStoreEntry(String from) {
        logEvent(bundle("frame_store", from));
    }

    /**
     * The picker name is the value of pick_result, and empty is a boolean stored beside it.
     */
    public static void reportPickResult(boolean empty, String picker) {
        Bundle bundle = bundle("pick_result", picker);
        bundle.putBoolean("empty", empty);
        logEvent(bundle);
    }

    public static void reportPickDetail(int total, String picker) {
        Bundle bundle = bundle("pick_detail", picker);
        bundle.putInt("total", total);
        logEvent(bundle);
    }

    public static void logAddImageClick() {
        logEvent(bundle("image_picker", "add_click"));
    }

    /**
     * The edit flag and the source are added beside image_picker = selected.
     */
    public static void logImageSelected(boolean edit, String from) {
        Bundle bundle = bundle("image_picker", "selected");
        bundle.putBoolean("edit", edit);
        bundle.putString("from", from);
        logEvent(bundle);
    }

    /**
     * The path is the value of image_edit_path, with the source stored under from.
     */
    public static void logImageEditPath(String path, String from) {
        Bundle bundle = bundle("image_edit_path", path);
        bundle.putString("from", from);
        logEvent(bundle);
    }

    public static void logColorPickerShow() {
        logEvent(bundle("color_picker", "show"));
    }

    public static void logColorItemAdded() {
        logEvent(bundle("color_picker", "item_added"));
    }

    public static void logAppPickerShown() {
        logEvent(bundle("app_picker", "show"));
    }

    public static void logAppPicked(String packageName) {
        logEvent(bundle("app_picked", packageName));
    }

    public static void reportPanelPickerShown() {
        logEvent(bundle("panel_picker", "show"));
    }

    public static void reportPanelType(String panelName) {
        logEvent(bundle("panel_type", panelName));
    }
}
