/*
 * Chooses storage and media read permission names by API level and lists both location
 * permissions.
 */
package app.util3;

import android.os.Build;

public final class StoragePermissions {

    public static String getMediaImagePermission() {
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission" +
                ".READ_EXTERNAL_STORAGE";
    }

    public static String getStoragePermission() {
        // Up to API 28 this asks for WRITE_EXTERNAL_STORAGE; from 29 on it asks for
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT > 28 ? "android.permission.READ_EXTERNAL_STORAGE" : "android.permission" +
                ".WRITE_EXTERNAL_STORAGE";
    }

    public static final class LocationPermissions {
        public static final String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"};
    }
}
