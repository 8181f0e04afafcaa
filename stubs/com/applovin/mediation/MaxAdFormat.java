// Stand-in for the AppLovin MAX SDK (not served): an ad format with a readable label.
package com.applovin.mediation;

public final class MaxAdFormat {

    /**
     * The SDK also has banner, MREC and leader formats, left out here.
     */
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("Interstitial");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded");
    public static final MaxAdFormat NATIVE = new MaxAdFormat("Native");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
