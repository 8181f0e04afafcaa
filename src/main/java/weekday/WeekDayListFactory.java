/*
 * Supplies a new list of seven short weekday labels on each call, ordered Monday to Sunday. As a
 * Function0, it can be passed wherever Kotlin code expects a no-argument function.
 */
package weekday;

import android.content.res.Resources;

import java.util.ArrayList;

import app.base.WidgetApplication;
import com.telnerex.magicwidgets.R;

import kotlin.jvm.functions.Function0;

/**
 * Builds the short week day labels, Monday first, from the app's resources.
 */
public final class WeekDayListFactory implements Function0<ArrayList<String>> {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final WeekDayListFactory INSTANCE = new WeekDayListFactory();

    @Override
    public ArrayList<String> invoke() {
        // Reads the strings through the application instance, so WidgetApplication.instance must
        // be set before the first call.
        Resources resources = WidgetApplication.instance.getResources();
        // A new list is built on every call, so a caller may change it without affecting any other
        // caller.
        ArrayList<String> list = new ArrayList<>();
        list.add(resources.getString(R.string.mw_week_mon));
        list.add(resources.getString(R.string.mw_week_tue));
        list.add(resources.getString(R.string.mw_week_wed));
        list.add(resources.getString(R.string.mw_week_thu));
        list.add(resources.getString(R.string.mw_week_fri));
        list.add(resources.getString(R.string.mw_week_sat));
        list.add(resources.getString(R.string.mw_week_sun));
        return list;
    }
}
