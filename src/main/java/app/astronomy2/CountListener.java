/*
 * Forwards the adapter's size changes to the fragment: a size of zero or less marks it empty, and
 * any positive size marks it filled.
 */
package app.astronomy2;

import app.widget.edit.LoopingAdapter;

public final class CountListener implements LoopingAdapter.SizeListener {

    public final AstronomyBaseFragment fragment;

    public CountListener(AstronomyBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSizeChanged(int size) {
        fragment.setEmpty(size <= 0);
    }
}
