/*
 * Forwards the WeChat pay pages' analytics events to whatever listener is set, dropping them while
 * none is. WeChatManager.Builder.build sets listener to a LinkListener around the app's link, so
 * an event goes from Analytics.logEvent to LinkListener and then to the matching report method on
 * the link.
 */
package ib;

import android.content.Context;

import com.obrora.pay_wx.LinkManager;

/** The WeChat pay pages' events, handed to the app through its LinkManager.ILinkMain. */
public final class Analytics {

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final Analytics INSTANCE = new Analytics();

    /** Set when the WeChat module is built with the app's link; null before. */
    public AnalyticsListener listener;

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /**
     * Each overload maps one-to-one onto a report method of the link in LinkListener.
     */
    public interface AnalyticsListener {
        void logEvent(Context context, String event);

        void logEvent(Context context, String event, String value);

        void logEvent(Context context, String event, String key, String value);
    }

    /**
     * An event logged before build() has set a listener is lost, not queued.
     */
    public void logEvent(Context context, String event) {
        if (listener != null) {
            listener.logEvent(context, event);
        }
    }

    public void logEvent(Context context, String event, String value) {
        if (listener != null) {
            listener.logEvent(context, event, value);
        }
    }

    /** The app's link as the listener. */
    public static final class LinkListener implements AnalyticsListener {
        private final LinkManager.ILinkMain link;

        public LinkListener(LinkManager.ILinkMain link) {
            this.link = link;
        }

        @Override
        public void logEvent(Context context, String event) {
            link.reportEvent(context, event);
        }

        @Override
        public void logEvent(Context context, String event, String value) {
            link.reportEventWithValue(context, event, value);
        }

        @Override
        public void logEvent(Context context, String event, String key, String value) {
            link.reportEventWithKeyValue(context, event, key, value);
        }
    }
}
