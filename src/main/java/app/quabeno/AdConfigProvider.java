/*
 * Fixed ad grid layout: three spans per row, with every position taking one span.
 */
package app.quabeno;

import com.ads.base.AdSpanConfig;

public final class AdConfigProvider implements AdSpanConfig {
    @Override
    public int getSpanSize(int position) {
        return 1;
    }

    @Override
    public int getSpanCount() {
        return 3;
    }
}
