// Stand-in for Huawei Mobile Services ads (not served): initialising does nothing.
package com.huawei.hms.ads;

import android.content.Context;

public final class HwAds {

    private HwAds() {
    }

    public static void init(Context context, String appId) {
    }
}
