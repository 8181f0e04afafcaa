/*
 * Picks one policy per process: getInstance builds every candidate, keeps the first whose device
 * test passes, and caches it, with the base policy as fallback.
 */
package vendor.compat;

import java.util.ArrayList;
import java.util.Iterator;

public final class PolicyFactory {
    public static Policy instance;

    public static Policy getInstance() {
        if (instance == null) {
            synchronized (PolicyFactory.class) {
                // Each candidate is constructed, and so registers its mappings, before any test
                // runs, even though only one is kept.
                Iterator<Policy> it = createPolicies().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Policy next = it.next();
                    // Order decides overlaps: a device whose manufacturer matches an earlier
                    // policy is claimed there, even if its brand matches a later one.
                    if (next.isVendorDevice()) {
                        instance = next;
                        break;
                    }
                }
                if (instance == null) {
                    instance = new BasePolicy();
                }
            }
        }
        return instance;
    }

    public static ArrayList createPolicies() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new OppoPolicy());
        arrayList.add(new MeizuSamsungPolicy(0));
        arrayList.add(new XiaomiPolicy());
        arrayList.add(new OnePlusVivoPolicy(1));
        arrayList.add(new HuaweiPolicy());
        arrayList.add(new LenovoPolicy());
        arrayList.add(new LgPolicy());
        arrayList.add(new AsusPolicy());
        arrayList.add(new MeizuSamsungPolicy(1));
        arrayList.add(new RealmePolicy());
        arrayList.add(new OnePlusVivoPolicy(0));
        return arrayList;
    }
}
