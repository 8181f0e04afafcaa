package com.vungle.ads.internal.presenter;

/**
 * Stand-in for a Vungle ad presenter under its shrunk name: the app posts its SDK-internal step
 * (b) as a runnable; with no SDK here there is no ad to present, and the step does nothing.
 */
public class e_2 {

    public static void b(e_2 presenter) {
    }
}
