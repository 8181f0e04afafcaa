/*
 * Keeps one lazily built instance whose constructor opens the frame DAO and queues a background
 * task. packages and listeners are copy-on-write lists, so they can be walked on any thread while
 * they change. loadPhoto answers from the in-memory packages first and joins concurrent requests
 * for one url in pendingCallbacks, so only the first starts a fetch. The notify methods drain the
 * entry for a key and tell each waiting callback. The static helpers turn an archive into a folder
 * (unzip) and a folder into a package (readPackage, loadConfig).
 */
package com.telnerex.magicwidgets.module.photoframe.data;

import android.text.TextUtils;
import android.util.JsonReader;

import com.telnerex.magicwidgets.db.DBDataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.base.WidgetApplication;
import app.cache.PhotoFrameDao;
import app.melnetix.DispatchRunnable;
import app.model.BackgroundStyle;
import executor.TaskExecutor;
import storage.DownloadPathStore;

/**
 * The photo frame packages the app knows: those bundled in the assets and those downloaded into
 * the PhotoFrame folder. They are scanned once in the background when the repository is first
 * used; listeners hear when the list changes. A package missing locally is downloaded from the
 * zip url stored for its name in mw_photo_frame_db, and the callbacks waiting for it are told the
 * outcome.
 */
public final class PhotoFrameRepository {

    /** The outcome of loading one package. */
    public interface FrameCallback {
        /**
         * Called on the thread that settles the load: the calling one for a known package or a
         * missing url, otherwise the one that runs the notify method.
         */
        void onSuccess(PhotoFramePackage data);

        void onCancelled();
    }

    /** The same outcome under the names the widget screens use. */
    public interface PhotoFrameCallback extends FrameCallback {
        void onLoaded(PhotoFramePackage data);

        void onFailed();

        @Override
        default void onSuccess(PhotoFramePackage data) {
            onLoaded(data);
        }

        @Override
        default void onCancelled() {
            onFailed();
        }
    }

    /**
     * Adds nothing to PhotoFrameCallback; implementers still write onLoaded and onFailed.
     */
    public interface Callback extends PhotoFrameCallback {
    }

    /** The same outcome under the names the frame store uses. */
    public interface DownloadCallback extends FrameCallback {
        void onDownloadSuccess(PhotoFramePackage data);

        void onDownloadFailed();

        @Override
        default void onSuccess(PhotoFramePackage data) {
            onDownloadSuccess(data);
        }

        @Override
        default void onCancelled() {
            onDownloadFailed();
        }
    }

    /**
     * Told whenever the list of packages changes; a listener overrides the one of these names it
     * uses.
     */
    public interface RepositoryCallback {
        /**
         * notifyChanged calls onLoaded, which falls through onDataChanged to onFramesChanged;
         * overriding an earlier link without calling on stops the chain there.
         */
        default void onLoaded() {
            onDataChanged();
        }

        default void onDataChanged() {
            onFramesChanged();
        }

        default void onFramesChanged() {
        }
    }

    /**
     * volatile so that the unlocked first check never sees a half-built instance from another
     * thread.
     */
    private static volatile PhotoFrameRepository instance;

    public static PhotoFrameRepository getInstance() {
        if (instance == null) {
            synchronized (PhotoFrameRepository.class) {
                if (instance == null) {
                    instance = new PhotoFrameRepository();
                }
            }
        }
        return instance;
    }

    public final PhotoFrameDao photoFrameDao;

    /**
     * Read by findPackage's loop, which works on a snapshot and never throws on a concurrent add.
     */
    public final List<PhotoFramePackage> packages = new CopyOnWriteArrayList<>();

    /**
     * The callbacks field is this very list, so a listener added through either name is told by
     * notifyChanged.
     */
    public final List<RepositoryCallback> listeners = new CopyOnWriteArrayList<>();

    /** The listeners under their other name. */
    public final List<RepositoryCallback> callbacks = listeners;

    /**
     * The callbacks waiting for a download, by the zip url or name asked for. A key present here
     * means its download is under way.
     */
    public final HashMap<String, Set<FrameCallback>> pendingCallbacks = new HashMap<>();

    /** Set once the first scan of the packages has finished. */
    public volatile boolean loaded;

    private PhotoFrameRepository() {
        photoFrameDao = DBDataManager.getDatabase(WidgetApplication.instance).getPhotoFrameDao();
        // Runs on the first getInstance call; the task runs on TaskExecutor, so packages may still
        // be empty when the constructor returns.
        TaskExecutor.execute(new DispatchRunnable(this, 2));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean getInitialized() {
        return loaded;
    }

    public PhotoFrameDao getDao() {
        return photoFrameDao;
    }

    public HashMap<String, Set<FrameCallback>> getDownloadCallbacks() {
        return pendingCallbacks;
    }

    public List<PhotoFramePackage> getFrames() {
        return packages;
    }

    public void notifyChanged() {
        // Listeners run on the calling thread, in the order they were added.
        for (RepositoryCallback listener : listeners) {
            listener.onLoaded();
        }
    }

    /**
     * The package whose name is the given name, or the name of the given path or zip url (the
     * last path segment without its extension); null when none is known.
     */
    public PhotoFramePackage findPackage(String nameOrPath) {
        // Null or empty input returns null before nameOf could fail on it.
        if (TextUtils.isEmpty(nameOrPath)) {
            return null;
        }
        String name = nameOf(nameOrPath);
        for (PhotoFramePackage pkg : packages) {
            // The first package in list order that matches wins, whether by exact name, by derived
            // name or by exact path; for "frames/autumn.zip" the derived name is "autumn".
            if (TextUtils.equals(pkg.name, nameOrPath) || TextUtils.equals(pkg.name, name)
                    || TextUtils.equals(pkg.path, nameOrPath)) {
                return pkg;
            }
        }
        return null;
    }

    public PhotoFramePackage findByName(String name) {
        return findPackage(name);
    }

    public PhotoFramePackage getPackage(String nameOrPath) {
        return findPackage(nameOrPath);
    }

    public PhotoFramePackage getPackageById(String id) {
        return findPackage(id);
    }

    public boolean isPhotoAvailable(String nameOrPath) {
        return findPackage(nameOrPath) != null;
    }

    public boolean isVipFrame(String nameOrPath) {
        PhotoFramePackage pkg = findPackage(nameOrPath);
        return pkg != null && pkg.photoFramePackageVip;
    }

    /**
     * Hands the package to the callback when it is known; otherwise downloads it from the zip url
     * stored for the name. Without a stored url the callback is cancelled.
     */
    public void loadPhoto(String name, boolean vip, FrameCallback callback) {
        PhotoFramePackage pkg = findPackage(name);
        if (pkg != null) {
            // A known package answers at once, on the calling thread, and nothing is downloaded.
            callback.onSuccess(pkg);
            return;
        }
        BackgroundStyle stored = photoFrameDao.findByName(name);
        // The stored row's extra field is used as the zip url; no row, or an empty url, ends the
        // load here.
        String zipUrl = stored == null ? null : stored.extra;
        if (TextUtils.isEmpty(zipUrl)) {
            callback.onCancelled();
            return;
        }
        boolean downloading;
        synchronized (pendingCallbacks) {
            // loadPhoto, removeCallback and the notify methods touch the map only under its own
            // lock. Here the check and the insert share that lock, so of concurrent calls for one
            // url only the first finds the key absent and starts the fetch. The rest join its set,
            // and a callback added twice is told once.
            downloading = pendingCallbacks.containsKey(zipUrl);
            Set<FrameCallback> waiting = pendingCallbacks.get(zipUrl);
            if (waiting == null) {
                waiting = new HashSet<>();
                pendingCallbacks.put(zipUrl, waiting);
            }
            waiting.add(callback);
        }
        if (!downloading) {
            // The package counts as VIP when the caller says so or the stored row is selected, the
            // same flag buildVipMap reads as VIP.
            app.net.ApiClient.getService().fetchByUrl(zipUrl)
                    .enqueue(new PackageDownloadCallback(this, zipUrl, vip || (stored != null && stored.selected)));
        }
    }

    public void load(String name, boolean vip, FrameCallback callback) {
        loadPhoto(name, vip, callback);
    }

    public void removeDownloadCallback(FrameCallback callback) {
        removeCallback(callback);
    }

    /**
     * Drops the callback from every waiting set but keeps the keys, so a download under way still
     * runs and loadPhoto still treats it as under way.
     */
    public void removeCallback(FrameCallback callback) {
        synchronized (pendingCallbacks) {
            for (Set<FrameCallback> waiting : pendingCallbacks.values()) {
                waiting.remove(callback);
            }
        }
    }

    /** Adds the downloaded package and tells the callbacks waiting for key. */
    public void notifyDownloadSucceeded(String key, PhotoFramePackage pkg) {
        // A package already known by that name is not added twice, though the waiting callbacks
        // still get the new object.
        if (findPackage(pkg.name) == null) {
            packages.add(pkg);
        }
        Set<FrameCallback> waiting;
        synchronized (pendingCallbacks) {
            // The key is removed first and the callbacks run outside the lock. A callback that
            // calls loadPhoto again therefore finds the package or starts a new entry instead of
            // joining this finished one.
            waiting = pendingCallbacks.remove(key);
        }
        if (waiting != null) {
            for (FrameCallback callback : waiting) {
                callback.onSuccess(pkg);
            }
        }
        // Listeners hear the change even when nobody was waiting.
        notifyChanged();
    }

    /** Cancels every callback waiting for key. */
    public void notifyDownloadFailed(String key, Throwable error) {
        Set<FrameCallback> waiting;
        synchronized (pendingCallbacks) {
            // After a failure the key is gone, so the next loadPhoto for that url tries the
            // download again; packages and listeners are left untouched.
            waiting = pendingCallbacks.remove(key);
        }
        if (waiting != null) {
            for (FrameCallback callback : waiting) {
                callback.onCancelled();
            }
        }
    }

    /** The last path segment without its extension: ".../frames/pf3.zip" gives "pf3". */
    public static String nameOf(String path) {
        // Without a '/' the whole string is kept. dot > 0 keeps a name that only starts with a dot
        // whole, and only the last extension is cut, so "a/b.c.zip" gives "b.c".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The folder a package downloaded from zipUrl is unpacked into; null without storage. */
    public static String getSavePath(String zipUrl) {
        String root = DownloadPathStore.getPath("/PhotoFrame");
        if (root == null || TextUtils.isEmpty(zipUrl)) {
            return null;
        }
        // The folder takes nameOf(zipUrl), so a package read from it has that name unless
        // readPackage steps into a single sub-folder.
        return root + File.separator + nameOf(zipUrl);
    }

    /** Frame name to whether the stored frame is a VIP one. */
    public static Map<String, Boolean> buildVipMap(List<BackgroundStyle> frames) {
        HashMap<String, Boolean> map = new HashMap<>();
        for (BackgroundStyle frame : frames) {
            // A name stored twice keeps the flag of the later row.
            map.put(frame.name, frame.selected);
        }
        return map;
    }

    /**
     * Unpacks a package archive into dir and reads it as a package; null when the archive cannot
     * be unpacked. Entries that would land outside dir are skipped.
     */
    public static PhotoFramePackage unzip(InputStream in, String dir, boolean isLocal) {
        try {
            File root = new File(dir);
            // An existing folder is reused and its files are overwritten; failing to create the
            // folder returns null.
            if (!root.isDirectory() && !root.mkdirs()) {
                return null;
            }
            // The trailing separator makes the prefix test exact: for a root of "pf3", an entry
            // that resolves into a sibling "pf3x" folder fails it.
            String rootPath = root.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[4096];
            try (ZipInputStream zip = new ZipInputStream(in)) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File out = new File(root, entry.getName());
                    if (!out.getCanonicalPath().startsWith(rootPath)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // Parent folders are made for each file because an archive need not list a
                    // directory before the files in it.
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        int n;
                        // The stream returns -1 at the end of the current entry, so each file gets
                        // only its own bytes.
                        while ((n = zip.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
            }
            return readPackage(root, isLocal);
        } catch (Exception e) {
            // Any I/O error, including one partway through, returns null; files already written
            // stay in dir.
            return null;
        }
    }

    /**
     * A package from an unpacked folder: photoFrame.json gives the placements, border_small,
     * border_medium and border_large the images of the three sizes. The files may also sit in the
     * folder's one sub-folder.
     */
    public static PhotoFramePackage readPackage(File dir, boolean isLocal) {
        String[] entries = dir.list();
        if (entries == null) {
            return null;
        }
        // An archive that wraps everything in one top-level folder is read from inside it: a dir
        // holding only "autumn/" yields a package named "autumn" with that inner path.
        if (entries.length == 1 && new File(dir, entries[0]).isDirectory()) {
            dir = new File(dir, entries[0]);
            entries = dir.list();
            if (entries == null) {
                return null;
            }
        }
        PhotoFramePackage pkg = new PhotoFramePackage();
        pkg.name = dir.getName();
        pkg.path = dir.getAbsolutePath();
        pkg.isLocalPackage = isLocal;
        for (String entry : entries) {
            String path = pkg.path + "/" + entry;
            if (TextUtils.equals(entry, "photoFrame.json")) {
                loadConfig(path, pkg);
            } else if (entry.startsWith("border_large")) {
                pkg.largeConfig.path = path;
            } else if (entry.startsWith("border_medium")) {
                pkg.mediumConfig.path = path;
            } else if (entry.startsWith("border_small")) {
                pkg.smallConfig.path = path;
            }
        }
        return pkg;
    }

    /**
     * Fills the three size placements of pkg from a photoFrame.json file, as PhotoFrameConfigLoader
     * does for the bundled ones. A read or parse error leaves the rest unfilled.
     */
    public static void loadConfig(String filePath, PhotoFramePackage pkg) {
        // Expects an object of objects keyed by size; unknown keys at either level are skipped,
        // and numbers are read as double and narrowed to float.
        try (JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(filePath)))) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                PhotoFramePackage.Configuration config = null;
                if (TextUtils.equals(name, "smallPhotoFrame")) {
                    config = pkg.smallConfig;
                } else if (TextUtils.equals(name, "mediumPhotoFrame")) {
                    config = pkg.mediumConfig;
                } else if (TextUtils.equals(name, "largePhotoFrame")) {
                    config = pkg.largeConfig;
                }
                if (config == null) {
                    reader.skipValue();
                    continue;
                }
                reader.beginObject();
                while (reader.hasNext()) {
                    String field = reader.nextName();
                    if (TextUtils.equals(field, "offsetX")) {
                        config.offsetX = (float) reader.nextDouble();
                    } else if (TextUtils.equals(field, "offsetY")) {
                        config.offsetY = (float) reader.nextDouble();
                    } else if (TextUtils.equals(field, "scale")) {
                        config.scale = (float) reader.nextDouble();
                    } else if (TextUtils.equals(field, "rotation")) {
                        config.rotation = (float) reader.nextDouble();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
            reader.endObject();
        } catch (Exception e) {
        }
    }
}
