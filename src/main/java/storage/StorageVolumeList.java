/*
 * Lists the device's storage volumes from a StorageManager and wraps each one in StorageVolumeInfo
 * so its path can be looked up. On API 24 and later it uses the public getStorageVolumes call;
 * earlier it calls getVolumeList by reflection. A null manager yields an empty list.
 */
package storage;

import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class StorageVolumeList {

    public final StorageManager storageManager;

    public StorageVolumeList(StorageManager storageManager) {
        this.storageManager = storageManager;
    }

    public ArrayList<StorageVolumeInfo> getVolumes() {
        if (this.storageManager == null) {
            return new ArrayList<>();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<StorageVolume> list = this.storageManager.getStorageVolumes();
            ArrayList<StorageVolumeInfo> volumes = new ArrayList<>();

            // Each StorageVolume is wrapped one to one, keeping the manager's order.
            for (final StorageVolume sv : list) {
                StorageVolumeInfo volume = new StorageVolumeInfo(sv);
                volumes.add(volume);
            }

            return volumes;
        }

        ArrayList<StorageVolumeInfo> volumes = new ArrayList<>();

        // Before API 24 the volume list is only reachable through the hidden getVolumeList method.
        try {
            final Method getVolumeList = this.storageManager.getClass().getMethod("getVolumeList");
            Object list = getVolumeList.invoke(this.storageManager);
            // Array.getLength and Array.get read the returned array without knowing its element
            // type.
            int length = Array.getLength(list);

            for (int i = 0; i < length; i++) {
                Object storageVolume = Array.get(list, i);
                StorageVolumeInfo v = new StorageVolumeInfo(storageVolume);
                volumes.add(v);
            }
        } catch (Throwable ignored) {
        }
        // If reflection fails partway, the volumes already added are kept, so the caller gets a
        // partial or empty list rather than an exception.
        return volumes;
    }
}
