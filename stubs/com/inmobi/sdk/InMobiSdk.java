// Stand-in for the InMobi ads SDK (not served): the SDK entry type, only named by the sources (their calls on it use shrunk SDK-internal names).
package com.inmobi.sdk;

public final class InMobiSdk {

    private InMobiSdk() {
    }
}
