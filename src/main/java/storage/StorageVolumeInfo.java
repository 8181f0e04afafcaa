/*
 * Wraps a storage volume object whose static type is unknown and reads its path by reflection,
 * returning null when the volume is missing, is of the wrong class or the call fails.
 */
package storage;

import android.os.Build;
import android.os.storage.StorageVolume;

import java.lang.reflect.Method;

public final class StorageVolumeInfo {

    public final Object volume;

    public StorageVolumeInfo(Object volume) {
        this.volume = volume;
    }

    public String getPath() {
        String path = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the wrapped object must be a StorageVolume, and getPath is still looked
            // up on its runtime class.
            if (this.volume instanceof StorageVolume) {
                StorageVolume sv = (StorageVolume) this.volume;
                try {
                    Method getPath = sv.getClass().getMethod("getPath");
                    path = (String) getPath.invoke(sv);
                } catch (Exception ignored) {
                }
            }
        } else {
            if (this.volume != null) {
                try {
                    // Below API 24 the class is loaded by name and getPath is invoked on whatever
                    // non-null object was wrapped; a mismatch throws and is swallowed, leaving
                    // null.
                    final Class<?> volClz = Class.forName("android.os.storage.StorageVolume");
                    final Method getPath = volClz.getMethod("getPath");
                    path = (String) getPath.invoke(this.volume);
                } catch (Exception ignored) {
                }
            }
        }

        return path;
    }
}
