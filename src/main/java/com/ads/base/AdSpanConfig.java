/*
 * getSpanSize gives the number of columns that one list position takes out of getSpanCount.
 */
package com.ads.base;

/**
 * Column layout of the list that feed ads are placed in.
 */
public interface AdSpanConfig {
    int getSpanSize(int position);

    int getSpanCount();
}
