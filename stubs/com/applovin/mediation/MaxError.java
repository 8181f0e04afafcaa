// Stand-in for the AppLovin MAX SDK (not served): the error a failed load or show reports.
package com.applovin.mediation;

public interface MaxError {

    int getCode();

    String getMessage();
}
