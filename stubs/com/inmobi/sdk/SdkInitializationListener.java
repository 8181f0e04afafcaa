// Stand-in for the InMobi ads SDK (not served): the init listener type, only named as a type by the sources.
package com.inmobi.sdk;

public interface SdkInitializationListener {
}
