// Stand-in for the InMobi ads SDK (not served): the unified id service type, only named by the sources (their call on it uses a shrunk SDK-internal name).
package com.inmobi.unifiedId;

public final class InMobiUnifiedIdService {

    private InMobiUnifiedIdService() {
    }
}
