/*
 * Turns the widget being edited into analytics labels and logs them as Bundle events.
 * getWidgetTypeName maps a widget's content type and style to a short label. getWidgetDetailName
 * and getWidgetTitle wrap that label with style, font or preset details. Colors are written as
 * eight-digit ARGB hex. Every method is static, and the class keeps no state.
 */
package app.widget.edit;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.EventLogger;

import app.base.WidgetApplication;
import app.bundle.Strings;
import app.model.WidgetData;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

import java.util.Arrays;

public final class WidgetEditTracker {
    public static String getWidgetTypeName(WidgetData widgetData, boolean z, boolean z2) {
        String typeName;
        // A null widget gives the literal label "null". So getWidgetTitle with a null type and
        // null data yields Custom-null.
        if (widgetData == null) {
            return "null";
        }
        WidgetType widgetType2 = widgetData.contentType;
        // A timer is split only when z is true: useSecondaryDate gives CountdownTimer, and
        // otherwise the label is CountUpTimer. With z false, a timer falls through and gets the
        // label Timer.
        if (z && widgetType2 == WidgetType.Timer) {
            typeName = widgetData.useSecondaryDate ? "CountdownTimer" : "CountUpTimer";
        } else if (!z2 || widgetType2 != WidgetType.Combination) {
            if (widgetType2 == WidgetType.Work) {
                WidgetStyle widgetStyle = widgetData.widgetType;
                // All four WORKERS styles share the label worker. Gobbler_1 and GetOffWork_1 get
                // their own labels, and any other Work style falls back to Work.
                typeName = widgetStyle == WidgetStyle.WORKERS_1 || widgetStyle == WidgetStyle.WORKERS_2 || widgetStyle == WidgetStyle.WORKERS_3 || widgetStyle == WidgetStyle.WORKERS_4 ? "worker" : widgetStyle == WidgetStyle.Gobbler_1 ? "gobbler" : widgetStyle == WidgetStyle.GetOffWork_1 ? "getOffWork" : widgetType2.name();
            } else if (widgetType2 != WidgetType.Calendar) {
                typeName = widgetType2.name();
            } else if (widgetData.widgetType == WidgetStyle.Calendar_Christmas) {
                typeName = "Calendar~christmas";
            } else {
                typeName = widgetType2.name();
            }
        } else {
            WidgetStyle widgetStyle2 = widgetData.widgetType;
            if (widgetStyle2 == WidgetStyle.Combination_Step_Date_1 || widgetStyle2 == WidgetStyle.Combination_Date_Right_Top || widgetStyle2 == WidgetStyle.Combination_Step_Date_2 || widgetStyle2 == WidgetStyle.Combination_Step_Date_3) {
                typeName = "Step+Date";
            } else if (widgetStyle2 == WidgetStyle.Combination_Step_Time_1 || widgetStyle2 == WidgetStyle.Combination_Step_Time_2 || widgetStyle2 == WidgetStyle.Combination_Step_Time_3 || widgetStyle2 == WidgetStyle.Combination_Step_Time_4) {
                typeName = "Step+Time";
            } else {
                // Any combination style outside the date and time groups is labelled
                // Step+CalendarY.
                typeName = "Step+CalendarY";
            }
        }
        return typeName;
    }

    public static String getWidgetDetailName(WidgetData widgetData, String str, boolean z) {
        String str2;
        // widgetData must not be null, because contentType is read here before getWidgetTypeName
        // gets a chance to handle null.
        WidgetType widgetType = widgetData.contentType;
        // Photo frames and images record the frame id and the text layer package, each replaced by
        // none when empty. For example, a bare image gives Image~pf_none~txt_none.
        if (widgetType == WidgetType.PhotoFrame || widgetType == WidgetType.Image) {
            String textLayerPackageName = TextUtils.isEmpty(widgetData.getTextLayerPackageName()) ? "none" : widgetData.getTextLayerPackageName();
            String photoFrameId = !TextUtils.isEmpty(widgetData.photoFrameId) ? widgetData.photoFrameId : "none";
            return getWidgetTypeName(widgetData, true, true) + "~pf_" + photoFrameId + "~txt_" + textLayerPackageName;
        } else if (widgetType == WidgetType.LoverAvatar) {
            StringBuilder sb = new StringBuilder();
            sb.append(getWidgetTypeName(widgetData, true, true));
            sb.append("~Style[");
            sb.append(widgetData.widgetType.name());
            sb.append("]");
            return sb.toString();
        } else {
            if (widgetType == WidgetType.Gif) {
                str2 = getWidgetTypeName(widgetData, true, true);
            } else if (widgetType == WidgetType.Timer || widgetType == WidgetType.Calendar || widgetType == WidgetType.Text || widgetType == WidgetType.Combination || widgetType == WidgetType.Clock) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(getWidgetTypeName(widgetData, true, true));
                sb2.append("~");
                sb2.append(str);
                sb2.append("~");
                sb2.append(z ? "custom" : "default");
                str2 = sb2.toString();
            } else {
                // Every remaining type is logged in the form Type~Style[STYLE]~font[str].
                StringBuilder sb3 = new StringBuilder();
                sb3.append(getWidgetTypeName(widgetData, true, true));
                sb3.append("~Style[");
                sb3.append(widgetData.widgetType.name());
                sb3.append("]~font[");
                sb3.append(str);
                sb3.append("]");
                str2 = sb3.toString();
            }
            return str2;
        }
    }

    public static String getWidgetTitle(WidgetType widgetType, WidgetData widgetData, boolean z) {
        StringBuilder sb = new StringBuilder();
        // A null type adds the prefix Custom- and skips the visible check. A non-null type with
        // visible data returns Preset outright. Otherwise the bare label is used, so widgetData
        // must be non-null whenever widgetType is non-null.
        if (widgetType == null) {
            sb.append("Custom-");
        } else if (widgetData.visible) {
            return "Preset";
        }
        sb.append(getWidgetTypeName(widgetData, true, z));
        return sb.toString();
    }

    /** The edit screen's names for getWidgetTypeName, getWidgetDetailName, getWidgetTitle and logEvent. */
    public static String describe(WidgetData widgetData, boolean z, boolean z2) {
        return getWidgetTypeName(widgetData, z, z2);
    }

    public static String describeSave(WidgetData widgetData, String str, boolean z) {
        return getWidgetDetailName(widgetData, str, z);
    }

    public static String eventName(WidgetType widgetType, WidgetData widgetData, boolean z) {
        return getWidgetTitle(widgetType, widgetData, z);
    }

    public static void report(Bundle bundle) {
        logEvent(bundle);
    }

    // Two upper-case hex digits for the low byte of the value.
    public static String toHexByte(int i) {
        // For example, 10 gives a, which is padded to 0A. 300 masks to 44 and gives 2C. -1 masks
        // to 255 and gives FF.
        String hexString = Integer.toHexString(i & 255);
        while (hexString.length() < 2) {
            hexString = "0".concat(hexString);
        }
        return hexString.toUpperCase();
    }

    public static String toArgbHex(int i) {
        StringBuilder sb = new StringBuilder();
        // Alpha comes first, then red, green and blue, so opaque red 0xFFFF0000 becomes FFFF0000.
        sb.append(toHexByte(Color.alpha(i)));
        sb.append(toHexByte(Color.red(i)));
        sb.append(toHexByte(Color.green(i)));
        sb.append(toHexByte(Color.blue(i)));
        return sb.toString();
    }

    public static void trackSelectedColors(int[] iArr) {
        String[] strArr;
        Bundle bundle = new Bundle();
        // A null or empty array, or any exception while formatting, leaves strArr null, which
        // Arrays.toString logs as the text null. Otherwise the value looks like [FFFF0000,
        // 80000000].
        if (iArr != null && iArr.length != 0) {
            try {
                strArr = new String[iArr.length];
                for (int i = 0; i < iArr.length; i++) {
                    strArr[i] = toArgbHex(iArr[i]);
                }
            } catch (Exception e) {
                strArr = null;
            }
        } else {
            strArr = null;
        }
        bundle.putString("click_select_bg_color", Arrays.toString(strArr));
        logEvent(bundle);
    }

    public static void logEvent(Bundle bundle) {
        WidgetApplication instance = WidgetApplication.instance;
        // report, trackSelectedColors and the trackers that build a Bundle all send it through
        // here. The release-page trackers go through Strings.sendBundleEvent instead.
        EventLogger.log(bundle);
    }

    public static void trackReleasePageClick(String str) {
        Strings.sendBundleEvent("widget_edit_release_page_click", str);
    }

    public static void trackReleasePage(String str) {
        Strings.sendBundleEvent("widget_edit_release_page", str);
    }

    public static void trackDefaultBackground(WidgetType widgetType) {
        Bundle bundle = new Bundle();
        bundle.putString("select_def_bg", "default_bg~" + widgetType.name());
        logEvent(bundle);
    }

    public static void trackSelectImage(String str, boolean z) {
        Bundle bundle = new Bundle();
        StringBuilder sb = new StringBuilder();
        sb.append("select_image");
        // An empty or null str leaves the key as select_image. Otherwise the key gets the suffix
        // that p_2.e builds from an underscore and str. The logged value is online or local.
        sb.append(TextUtils.isEmpty(str) ? "" : androidx.activity.p_2.e("_", str));
        bundle.putString(sb.toString(), z ? "online" : "local");
        logEvent(bundle);
    }

    public static void trackSelectOnlineImage(String str, String str2) {
        Bundle bundle = new Bundle();
        StringBuilder sb = new StringBuilder();
        sb.append("select_online_img");
        // str2 picks the key suffix in the same way, and str is the logged value.
        sb.append(TextUtils.isEmpty(str2) ? "" : androidx.activity.p_2.e("_", str2));
        bundle.putString(sb.toString(), str);
        logEvent(bundle);
    }

    public static void trackTimerCountMode(boolean z) {
        Bundle bundle = new Bundle();
        // true logs endTime and false logs startTime, both under the key timer_count_time.
        bundle.putString("timer_count_time", z ? "endTime" : "startTime");
        logEvent(bundle);
    }
}
