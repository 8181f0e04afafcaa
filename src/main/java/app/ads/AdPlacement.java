/*
 * Immutable holder of one ad placement's app id, ad unit id, label, URL and priority, with getUrl
 * returning the stored url. All fields are set once in the constructor, and priority is a boxed
 * Integer, so it can hold null.
 */
package app.ads;

public final class AdPlacement {
    public final String appId;
    public final String adUnitId;
    public final String label;
    public final String url;
    public final Integer priority;

    public AdPlacement(String appId, String adUnitId, String label, String url, Integer priority) {
        this.appId = appId;
        this.adUnitId = adUnitId;
        this.label = label;
        this.url = url;
        this.priority = priority;
    }

    public final String getUrl() {
        return url;
    }
}
