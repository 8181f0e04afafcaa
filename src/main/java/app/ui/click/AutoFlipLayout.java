/*
 * Cycles a list of items through the layout's first child, binding one item every flipInterval
 * milliseconds through itemBinder. The addView overloads shown clear existing children, add the
 * new view and call restart. restart resets index to 0, drops any pending flipRunnable and, when
 * autoStart is set, binds at once on the main thread or posts the run from other threads. Each run
 * binds the current item, then advances index and reposts itself. New data, setter calls and
 * attaching all restart the cycle, and detaching cancels it.
 */
package app.ui.click;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import executor.TaskExecutor;

import java.util.List;

public final class AutoFlipLayout extends ConstraintLayout {
    /**
     * Delay in milliseconds between binds; zero or less stops the cycle after the first bind.
     */
    public int flipInterval;
    public ItemBinder itemBinder;
    /**
     * Position of the next item to bind; it can reach items.size() and flipRunnable wraps it back
     * to 0.
     */
    public int index;
    public List items;
    public boolean autoStart;
    public final Runnable flipRunnable;

    public interface ItemBinder<DisplayView extends View, Data> {
        void bind(DisplayView displayView, Data data);
    }

    public interface DetachCallback {
    }

    public AutoFlipLayout(Context context) {
        super(context, null, 0);
        this.flipInterval = 3000;
        this.autoStart = false;
        this.index = 0;
        // Binds the current item to the single child and schedules the next one.
        this.flipRunnable = new Runnable() {
            @Override
            public final void run() {
                int interval;
                List list = items;
                if (list != null && !list.isEmpty() && getChildCount() != 0) {
                    // Wraps after the last item, or when the list has shrunk; with 3 items, index
                    // 3 becomes 0.
                    if (index >= items.size()) {
                        index = 0;
                    }
                    Object data = items.get(index);
                    ItemBinder binder = itemBinder;
                    if (binder != null) {
                        binder.bind(getChildAt(0), data);
                    }
                    // With 3 items and 3000 ms, items 0, 1, 2, 0 and so on are bound every 3 s; a
                    // single item or an interval of zero or less binds once and stops.
                    if (items.size() > 1 && (interval = flipInterval) > 0) {
                        index++;
                        postDelayed(flipRunnable, interval);
                    }
                }
            }
        };
        // Index 1 is read as the interval and index 0 as autoStart; no attribute set is given, so
        // the defaults 3000 and false apply unless the theme supplies values.
        TypedArray array = context.obtainStyledAttributes(null, R.styleable.MWViewFlipper, 0, 0);
        this.flipInterval = array.getInt(1, 3000);
        this.autoStart = array.getBoolean(0, false);
        array.recycle();
    }

    @Override // androidx.constraintlayout.widget.ConstraintLayout, android.view.View, android.view.ViewManager
    public final void addView(View view) {
        removeAllViews();
        super.addView(view);
        restart();
    }

    public final void restart() {
        this.index = 0;
        Runnable runnable = this.flipRunnable;
        // Dropping the pending run first keeps only one flip chain alive; otherwise each restart
        // would add a chain and items would change faster.
        removeCallbacks(runnable);
        if (this.autoStart) {
            if (TaskExecutor.isMainThread()) {
                runnable.run();
            } else {
                post(runnable);
            }
        }
    }

    public final <DisplayView extends View, Data> void setDataSource(ItemBinder<DisplayView, Data> itemBinder, List<Data> list) {
        this.itemBinder = itemBinder;
        this.items = list;
        restart();
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain while detached; attaching again restarts from index 0.
        removeCallbacks(this.flipRunnable);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        restart();
    }

    public void setFlipInterval(int flipInterval) {
        this.flipInterval = flipInterval;
        restart();
    }

    @Override // androidx.constraintlayout.widget.ConstraintLayout, android.view.ViewGroup, android.view.ViewManager
    public final void addView(View view, int width, int height) {
        removeAllViews();
        super.addView(view, width, height);
        restart();
    }

    public int getFlipInterval() {
        return this.flipInterval;
    }

    public void setOnDetachedFromWindowCallback(DetachCallback callback) {
    }
}
