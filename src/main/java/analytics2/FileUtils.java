/*
 * Static file helpers: copying files and directory trees, recursive deletion, directory creation,
 * existence checks, file name parsing, reading a UTF-8 text file and writing a stream to disk.
 * Most methods report failure through a boolean result, a log line or a printed stack trace;
 * readTextFile and writeStreamToFile are the two that declare IOException. copyDirectory uses
 * copyFile and calls itself for each subdirectory, writeStreamToFile relies on closeQuietly for
 * cleanup, and isLegacyStorage caches its answer in legacyStorage.
 */
package analytics2;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import logging.Logger;

public final class FileUtils {
    /**
     * Cached storage mode; it stays null until the first isLegacyStorage call fills it in.
     */
    public static Boolean legacyStorage;

    /**
     * Copies the direct children of sourceFileName and recurses into subdirectories. Each
     * destination is destDirPath plus the child's absolute path with the source prefix cut off, so
     * source "/a/src", child "/a/src/img" and dest "/b" give "/b/img".
     */
    public static boolean copyDirectory(String sourceFileName, String destDirPath) {
        File[] fileArray = new File(sourceFileName).listFiles();
        // A source that cannot be listed counts as success, while an existing empty directory
        // leaves success at 0 and returns false.
        if (fileArray == null)
            return true;

        int success = 0;
        for (File file : fileArray) {
            try {
                String destPath = destDirPath + file.getAbsolutePath().substring(sourceFileName.length());
                if (file.isDirectory()) {
                    File destDir = new File(destPath);
                    // A failed mkdir is only logged; the recursive copy below still runs, and its
                    // own result is not checked.
                    boolean mkdir = destDir.mkdir();
                    if (mkdir) {
                        Logger.log("FileHelper", "文件夹创建成功！");
                    } else {
                        Logger.log("FileHelper", "文件夹创建失败！");
                    }
                } else {
                    copyFile(file.getAbsolutePath(), destPath);
                }
                if (file.isDirectory()) {
                    copyDirectory(file.getAbsolutePath(), destPath);
                }

                // One entry handled without an exception is enough for the method to return true,
                // even if other entries failed.
                success |= 1;
            } catch (Exception e) {
                Logger.log("FileHelper", "error");
            }
        }

        return success > 0;
    }


    /**
     * Close failures are swallowed, and a warning is logged only when Logger.enabled is set.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                if (Logger.enabled)
                    Log.w("MagicWidgets", Logger.format("FileHelper", "Failed to close the target"), e);
            }
        }
    }

    public static void copyFile(String srcFile, String destFile) {
        // Null paths return silently, and read or write failures are only printed, so the caller
        // cannot tell that a copy failed.
        if (srcFile == null || destFile == null) {
            return;
        }
        File fileSrc = new File(srcFile);
        File fileDst = new File(destFile);
        try {
            // FileOutputStream truncates an existing destination, so the copy replaces it rather
            // than appending.
            try (FileInputStream in = new FileInputStream(fileSrc);
                 FileOutputStream out = new FileOutputStream(fileDst)) {
                // 1024 * 4096 = 4,194,304 bytes, a 4 MiB buffer allocated on every call.
                byte[] buffer = new byte[1024 * 4096];

                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Works depth-first, deleting children before their directory. A path that does not exist is
     * logged and still returns true.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        boolean done = true;
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                done = fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] listFiles = fileOrDirectory.listFiles();
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; i++) {
                        done = deleteRecursively(listFiles[i]);
                        if (!done) {
                            // Stops at the first child that cannot be deleted, leaving the later
                            // siblings and the directory itself in place.
                            break;
                        }
                    }
                }
                if (!done) {
                    return false;
                }
                return fileOrDirectory.delete();
            } else {
                // The path exists but is neither a regular file nor a directory.
                done = false;
            }
        } else {
            Logger.log("FileHelper",
                    "Cannot delete " + fileOrDirectory.getAbsolutePath() + ", which not found");
        }
        return done;
    }

    /**
     * A non-directory at the path is deleted and replaced by a directory. The result is true even
     * when delete or mkdirs fails; it is false only when an exception is thrown, for example when
     * a null dir makes new File throw.
     */
    public static boolean ensureDirectory(String dir) {
        try {
            File file = new File(dir);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    file.delete();
                }
            }

            if (!file.exists()) {
                file.mkdirs();
            }

            return true;
        } catch (Exception e) {
            Logger.logError("Utilities", "ensureDirectory - " + e);
            return false;
        }
    }

    public static boolean createDirs(String dir) {
        return ensureDirectory(dir);
    }

    public static boolean exists(String filePath) {
        return fileExists(filePath);
    }

    public static boolean fileExists(String filePath) {
        // Null or empty input returns false without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * The part after the last slash: "/a/b/photo.png" and "file:///a/photo.png" give
     * "photo.png". Null or empty gives "".
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public static String fileNameWithoutExtension(String fileName) {
        return getFileNameWithoutExtension(fileName);
    }

    /**
     * Strips the directory part and the last extension: "/a/b/photo.v2.png" gives "photo.v2", and
     * "/a.dir/file" gives "file" because that dot lies before the start of the name.
     */
    public static String getFileNameWithoutExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        try {
            int slash = fileName.lastIndexOf("/");
            int start = slash + 1;
            int dot = fileName.lastIndexOf(".");
            // For ".hidden" the dot sits at the start of the name, so the result is an empty
            // string.
            return fileName.substring(start, dot < start ? fileName.length() : dot);
        } catch (Exception ignore) {
        }
        return fileName;
    }

    /**
     * Double-checked lazy initialisation: below API 29 the answer is always true, and from API 29
     * the first result of Environment.isExternalStorageLegacy is kept for the rest of the process.
     */
    public static boolean isLegacyStorage() {
        if (legacyStorage == null) {
            synchronized (FileUtils.class) {
                if (legacyStorage == null) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        legacyStorage = Environment.isExternalStorageLegacy();
                    } else {
                        legacyStorage = true;
                    }
                }
            }
        }
        return legacyStorage;
    }


    /**
     * Lines are joined with '\n' and no trailing newline is added, so "a\r\nb\n" reads as "a\nb"
     * and an empty file reads as "".
     */
    public static String readTextFile(String absoluteFilePath) throws IOException {
        BufferedReader bufferedReader = null;
        String string;
        String line;
        try (FileInputStream input = new FileInputStream(absoluteFilePath)) {
            bufferedReader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

            final StringBuilder stringBuilder = new StringBuilder();


            boolean first = true;
            while ((line = bufferedReader.readLine()) != null) {
                if (!first) {
                    stringBuilder.append('\n');
                } else {
                    first = false;
                }
                stringBuilder.append(line);
            }
            string = stringBuilder.toString();
        }
        return string;
    }

    /**
     * Creates missing parent folders and copies in 32 KiB chunks (4 * 8 * 1024). Both the output
     * and the caller's input stream are always closed, so this method takes ownership of input.
     * Close errors are swallowed, but read and write errors propagate.
     */
    public static void writeStreamToFile(InputStream input, File outputFile) throws IOException {
        File imageFolder = outputFile.getParentFile();
        if (!imageFolder.exists()) {
            imageFolder.mkdirs();
        }

        FileOutputStream output = new FileOutputStream(outputFile);
        try {
            byte[] buffer = new byte[4 * 8 * 1024]; // or other buffer size
            int read;

            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }

            output.flush();
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }
    }
}
