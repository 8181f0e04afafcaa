/*
 * Handles the result of a font file download. On a response it saves the body under dir/fileName,
 * checks that the saved file loads as a font, then updates the FontInfo and tells the picker
 * adapter. Every failure goes into b: a missing body, no save path, an unloadable file or an
 * exception. b resets the font's type and reports the failure to the adapter, its download
 * listener and the user.
 */
package app.font;

import ak.d_2;
import ak.f_2;
import ak.l0_2;

import android.text.TextUtils;
import android.widget.Toast;

import com.telnerex.magicwidgets.R;

import com.telnerex.magicwidgets.edit.ui.FontPickView;

import dj.f0_2;

import analytics2.FileUtils;

import logging.Logger;

import java.io.File;

public final class FontDownloadCallback implements f_2<f0_2> {


    public final String dir;
    public final String fileName;
    public final FontInfo fontInfo;
    public final FontManager.FontListener listener;

    public FontDownloadCallback(String dir, String fileName, FontInfo fontInfo, FontPickView.FontListAdapter listener) {
        this.dir = dir;
        this.fileName = fileName;
        this.fontInfo = fontInfo;
        this.listener = listener;
    }


    @Override
    public void a(d_2<f0_2> apiCall, l0_2<f0_2> apiResponse) {
        // The response field b holds the downloaded bytes; null means there is nothing to save, so
        // this is treated as a failure.
        f0_2 body = apiResponse.b;

        if (body == null) {
            b(apiCall, new RuntimeException("download body is null"));
            return;
        }

        // An empty path means no save location could be built, so nothing is written.
        String path = FontManager.buildSavePath(dir, fileName);
        if (TextUtils.isEmpty(path)) {
            Logger.e("fomn", "path to save is null");
            b(apiCall, new RuntimeException("path to save is null"));
            return;
        }

        try {
            FileUtils.writeStreamToFile(body.byteStream(), new File(path));
            // Only a file that passes the font check is kept, and url is repointed at that saved
            // path.
            if (FontManager.isLoadableFont(path)) {
                fontInfo.type = 3;
                fontInfo.url = path;
                FontManager.FontListener listener = this.listener;
                if (listener != null) {
                    // The field is typed as FontListener, but the constructor only accepts a
                    // FontListAdapter, so this cast holds.
                    FontPickView.FontListAdapter fontListAdapter = (FontPickView.FontListAdapter) listener;
                    fontListAdapter.setSelectedFont(fontInfo, true);
                    FontPickView.FontDownloadListener downloadListener = fontListAdapter.downloadListener;
                    if (downloadListener != null) {
                        downloadListener.onDownloadSuccess(fontInfo.name, fontInfo.url);
                    }
                }
            } else {
                // A file that fails the check is deleted so the bad download does not stay on
                // disk.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    new File(path).delete();
                }
                b(apiCall, new RuntimeException("Font file error"));
            }
        } catch (Exception e) {
            // Write or check errors take the same failure path as a failed request.
            b(apiCall, e);
        }
    }

    @Override
    public void b(d_2<f0_2> apiCall, Throwable throwable) {
        FontInfo fontInfo = this.fontInfo;
        // Type is set back to 1 before the row is redrawn, so the adapter shows the reset state.
        fontInfo.type = 1;
        FontManager.FontListener listener = this.listener;
        if (listener != null) {
            RuntimeException e = new RuntimeException(throwable.getMessage(), throwable);
            FontPickView.FontListAdapter fontListAdapter = (FontPickView.FontListAdapter) listener;
            // indexOf returns -1 if this font is not in the adapter's list.
            fontListAdapter.notifyItemChanged(fontListAdapter.fonts.indexOf(fontInfo));
            FontPickView.FontDownloadListener downloadListener = fontListAdapter.downloadListener;
            if (downloadListener != null) {
                downloadListener.onDownloadFailure(fontInfo.name, e);
            }
            // The toast takes its Context from the adapter's picker view, so it shows only when a
            // listener is set.
            Toast.makeText(fontListAdapter.pickView.getContext(), R.string.mw_download_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
