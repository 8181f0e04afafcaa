/*
 * Policy for devices whose manufacturer matches, or whose brand matches either of two literals.
 * Its registerPackages asks a platform class, through reflection, for the OS brand. On a match it
 * reads the platform version property, turns it into a number and picks one of two dialer packages
 * at the 200 threshold; otherwise it uses the generic contacts package. Vendor mappings are added
 * after the base ones and replace them, and every permission is reported available.
 */
package vendor.compat;

import android.content.Context;
import android.os.Build;

import java.util.Properties;

import analytics2.BuildProperties;
import display.DensityUtils;
import logging.Logger;

public final class HuaweiPolicy extends BasePolicy {
    @Override
    public final boolean isVendorDevice() {
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String str = Build.BRAND;
            if (!"HUAWEI".equalsIgnoreCase(str) && !"HONOR".equalsIgnoreCase(str)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void registerPackages() {
        boolean isHarmony;
        String version;
        super.registerPackages();
        try {
            Class<?> cls = Class.forName("com.huawei.system.BuildEx");
            isHarmony = "harmony".equalsIgnoreCase(cls.getMethod("getOsBrand", new Class[0]).invoke(cls, new Object[0]).toString());
        } catch (Throwable unused) {
            isHarmony = false;
        }
        boolean useHuaweiContacts = true;
        if (isHarmony) {
            try {
                // Lazily creates the shared properties holder under a class lock, checking again
                // inside so only one instance is built.
                if (BuildProperties.instance == null) {
                    synchronized (BuildProperties.class) {
                        if (BuildProperties.instance == null) {
                            BuildProperties.instance = new BuildProperties();
                        }
                    }
                }
                String property = BuildProperties.instance.properties.getProperty("hw_sc.build.platform.version");
                Logger.debug("huawei", "get huawei version code error, version : " + property);
                // If the lookup returns null, toLowerCase throws and control moves to the fallback
                // read.
                version = property.toLowerCase();
            } catch (Exception unused2) {
                version = DensityUtils.getSystemProperty(new Properties(), "hw_sc.build.platform.version");
            }
            Logger.info("huawei", "room version str is " + version);
            try {
                // "a.b.c" becomes a*100 + b*10 + c
                String[] split = version.split("\\.");
                int length = split.length;
                // The starting exponent is 3 minus the part count, so short strings scale up:
                // "2.0" gives 2*100 + 0*10 = 200 and "3" gives 300, while a fourth part is
                // weighted 0.1.
                int i = 3 - length;
                double d = 0.0d;
                for (int i2 = length - 1; i2 >= 0; i2--) {
                    d += Integer.parseInt(split[i2]) * Math.pow(10.0d, i);
                    i++;
                }
                Logger.info("huawei", "room version is ".concat(String.valueOf(d)));
                // For example "1.9.9" gives 199 and picks the generic contacts package, while
                // "2.0.0" gives 200 and picks the vendor one.
                useHuaweiContacts = d >= 200.0d;
            } catch (Exception unused3) {
                // A null version or a non-integer part also lands here and selects the generic
                // contacts package.
                useHuaweiContacts = false;
            }
            if (useHuaweiContacts) {
                addPackageMapping("com.android.dialer", "com.huawei.contacts");
            } else {
                addPackageMapping("com.android.dialer", "com.android.contacts");
            }
        } else {
            addPackageMapping("com.android.dialer", "com.android.contacts");
        }
        addPackageMapping("videos", "com.huawei.himovie");
        addPackageMapping("guanjia", "com.huawei.systemmanager");
        addPackageMapping("weather", "com.huawei.android.totemweather");
        addPackageMapping("com.android.camera2", "com.huawei.camera");
        addPackageMapping("com.android.music", "com.android.mediacenter");
        addPackageMapping("reader", "com.huawei.hwireader");
        addPackageMapping("theme", "com.huawei.android.thememanager");
    }

    @Override
    public final boolean isPermissionAvailable(Context context, String str) {
        return true;
    }
}
