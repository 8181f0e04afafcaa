/*
 * getRoot picks the external files directory, or the internal one when there is none. getPath
 * appends a folder name to that root and creates the folder if needed. getPaths adds the legacy
 * folders that LegacyDirs finds on the storage volumes. All the other named methods forward to one
 * of these two.
 */
package storage;

import android.content.Context;
import android.os.storage.StorageManager;

import app.base.WidgetApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Where downloaded and generated files live: folders under the app's own files directory, plus
 * the folders earlier versions kept on the storage volumes (read and migrated, never written).
 */
public final class DownloadPathStore {

    /** The folder earlier versions used on each storage volume. */
    private static final String LEGACY_FOLDER = "/MagicWidgets";

    private DownloadPathStore() {
    }

    /** The app's files directory, external when there is one; null before the app starts. */
    private static String getRoot() {
        // Before the application instance exists, getPath returns null and getPaths holds only
        // legacy folders, which are also empty then.
        Context context = WidgetApplication.instance;
        if (context == null) {
            return null;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The folder name (such as "/Font") under the files directory, made if missing; null when
     * there is no files directory or the folder can't be made. A name that ends with a separator
     * ("/JigsawImage/Material/") gives the path with one, as its callers append names to it.
     */
    public static String getPath(String name) {
        String root = getRoot();
        if (root == null) {
            return null;
        }
        // name is appended as is, so it must start with "/". For example, "Font" would give
        // "…/filesFont" instead of "…/files/Font".
        File dir = new File(root + name);
        // An existing folder is used as it is. If mkdirs fails the result is null, so callers must
        // handle null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // File drops a trailing separator, so "/JigsawImage/Material/" would lose it. The
        // separator is added back here.
        return name.endsWith("/") ? dir.getAbsolutePath() + "/" : dir.getAbsolutePath();
    }

    /**
     * Every folder that may hold files of this name: the current one first, then those under the
     * earlier versions' folders.
     */
    public static ArrayList<String> getPaths(String name) {
        ArrayList<String> paths = new ArrayList<>();
        // The current folder comes first, so lookups find new files before legacy ones.
        String current = getPath(name);
        if (current != null) {
            paths.add(current);
        }
        for (String legacy : LegacyDirs.getAll()) {
            // Only the legacy root is known to exist. The folder for this name under it may not
            // exist, and it is not created.
            paths.add(legacy + name);
        }
        return paths;
    }

    // The other names callers use for getPath and getPaths.

    public static String getDownloadPath(String name) {
        return getPath(name);
    }

    public static String getPathFile(String name) {
        return getPath(name);
    }

    public static String getPrimaryDirectory(String name) {
        return getPath(name);
    }

    public static String getDir(String name) {
        return getPath(name);
    }

    public static String getDirectory(String name) {
        return getPath(name);
    }

    public static String getDirPath(String name) {
        return getPath(name);
    }

    public static String resolve(String name) {
        return getPath(name);
    }

    public static String buildPath(String name) {
        return getPath(name);
    }

    public static ArrayList<String> listPaths(String name) {
        return getPaths(name);
    }

    public static ArrayList<String> getDirectories(String name) {
        return getPaths(name);
    }

    public static ArrayList<String> getFontDirs(String name) {
        return getPaths(name);
    }

    /** The folders earlier versions kept on the storage volumes. */
    public static final class LegacyDirs {
        private LegacyDirs() {
        }

        /** Those of the folders that exist, one for each storage volume. */
        public static ArrayList<String> getAll() {
            // Before the application instance exists, this returns an empty list.
            ArrayList<String> dirs = new ArrayList<>();
            Context context = WidgetApplication.instance;
            if (context == null) {
                return dirs;
            }
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolumeInfo volume : new StorageVolumeList(manager).getVolumes()) {
                String path = volume.getPath();
                // Volumes with no path, or without the legacy folder, are skipped.
                if (path != null && new File(path + LEGACY_FOLDER).isDirectory()) {
                    dirs.add(path + LEGACY_FOLDER);
                }
            }
            return dirs;
        }
    }
}
