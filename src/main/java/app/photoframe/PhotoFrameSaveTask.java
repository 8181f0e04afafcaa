/*
 * Runs once per downloaded package. run feeds the response body's stream to
 * PhotoFrameRepository.unzip, then hands either a failure or the unpacked package back through
 * TaskExecutor.post to the callback and its owner. Every input is fixed in final fields at
 * construction, so the task keeps no state of its own between runs. The body's stream is closed by
 * try-with-resources whether unzipping returns or throws.
 */
package app.photoframe;

import com.telnerex.magicwidgets.module.photoframe.data.PackageDownloadCallback;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;
import com.telnerex.magicwidgets.tools.ExceptionUtil;
import executor.TaskExecutor;

import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Unpacks a downloaded photo-frame package (a zip) into outputPath off the main thread, marks it
 * VIP / incentive as the download asked, and hands it to the repository, which tells every
 * callback waiting for key. A package that cannot be unpacked fails the download through the
 * callback, which cancels the waiters. Both are told on the main thread: the waiters (the home
 * preview's load callback, the editor's frame pickers, the store) touch their views.
 */
public final class PhotoFrameSaveTask implements Runnable {
    public final PackageDownloadCallback callback;
    public final ResponseBody body;
    public final String outputPath;
    public final boolean vip;
    public final boolean incentive;
    public final String key;
    /**
     * Handed back to onFailure, so the callback can tell which call failed.
     */
    public final Call<ResponseBody> request;

    public PhotoFrameSaveTask(PackageDownloadCallback callback, ResponseBody body, String outputPath,
                              boolean vip, boolean incentive, String key, Call<ResponseBody> request) {
        this.callback = callback;
        this.body = body;
        this.outputPath = outputPath;
        this.vip = vip;
        this.incentive = incentive;
        this.key = key;
        this.request = request;
    }

    @Override
    public void run() {
        PhotoFramePackage pkg;
        // An exception while reading or unzipping is treated like a null result, so both take the
        // same failure path.
        try (InputStream in = body.byteStream()) {
            pkg = PhotoFrameRepository.unzip(in, outputPath, false);
        } catch (Exception e) {
            pkg = null;
        }
        if (pkg == null) {
            TaskExecutor.post(() -> callback.onFailure(request, new ExceptionUtil.DownloadFailedException("unzip failed: " + key)));
            return;
        }
        // The flags are set on the worker thread before the post, so the owner receives the
        // package already marked.
        pkg.photoFramePackageVip = vip;
        pkg.photoFramePackageIncentive = incentive;
        // Copied into a final local because the lambda cannot capture pkg, which is assigned more
        // than once.
        final PhotoFramePackage unpacked = pkg;
        TaskExecutor.post(() -> callback.owner.notifyDownloadSucceeded(key, unpacked));
    }
}
