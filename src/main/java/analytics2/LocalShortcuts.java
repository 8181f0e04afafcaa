/*
 * Holds a fixed static list of three built-in LocalShortcut entries, each created with an id, a
 * key, a title, a drawable, a flag and a URI string, and finds an entry by its id.
 */
package analytics2;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.tools.LocalShortcut;

import java.util.ArrayList;
import java.util.Iterator;

public final class LocalShortcuts {
    public static final ArrayList<LocalShortcut> shortcuts = new ArrayList<>();

    static {
        shortcuts.add(new LocalShortcut(1, "wx_qrcode", "微信二维码扫描", R.drawable.mw_wx_qr_code, true, "weixin://"));
        shortcuts.add(new LocalShortcut(3, "zfb_jkm", "支付宝健康码", R.drawable.mw_health_code, true, "alipays://platformapi/startapp?appId=20000067&chInfo=ch_desktop&url=https%3A%2F%2F68687564.h5app.alipay.com%2Fwww%2Findex.html"));
        shortcuts.add(new LocalShortcut(2, "zfb_qrcode", "支付宝二维码扫描", R.drawable.mw_zfb_qrcode, true, "alipayqr://platformapi/startapp?saId=10000007"));
    }

    /**
     * Linear scan that returns the first entry whose getId() equals id, or null if there is none.
     * The list is in insertion order (ids 1, 3, 2), not id order.
     */
    public static LocalShortcut findById(int id) {
        Iterator<LocalShortcut> iterator = shortcuts.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                LocalShortcut it = (LocalShortcut) element;
                if (!(it.getId() == id)) continue;
                return (LocalShortcut) element;
            }
            return null;
        }
    }

}
