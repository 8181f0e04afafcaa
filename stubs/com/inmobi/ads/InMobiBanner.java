// Stand-in for the InMobi ads SDK (not served): the banner type, only named as a type by the sources.
package com.inmobi.ads;

public final class InMobiBanner {

    InMobiBanner() {
    }
}
