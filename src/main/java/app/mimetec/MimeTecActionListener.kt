/*
 * Handles the adapter's two item actions. onItemClick renders the clicked view into a bitmap,
 * stamps the watermark, writes it as a PNG into the pictures media store and opens the share
 * chooser. Any exception on the way ends in a failure toast. onItemShare flips the item's favorite
 * flag, stamps the date when it becomes favorited, and saves it on a background thread.
 * ItemUpdateListener reports that save back to the view model. Each action sends an analytics
 * event with the page name.
 */
package app.mimetec

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.bundle.Strings
import com.telnerex.magicwidgets.R
import analytics2.BitmapUtils
import app.loader.ItemUpdateListener
import app.media.MediaStoreSaver
import app.media.PicturesMediaStore
import app.mimetec.MimeTecBaseFragment.MimeTecAdapter
import app.model.WidgetMimeTec
import executor.TaskExecutor
import app.widget.edit.WidgetEditTracker
import java.util.Date

class MimeTecActionListener(private val fragment: MimeTecBaseFragment) :
    MimeTecAdapter.OnItemClickListener {

    override fun onItemClick(view: View, item: WidgetMimeTec) {
        try {
            val context = fragment.requireContext()
            val bitmap = BitmapUtils.viewToScaledBitmap(
                view, view.width, view.height, 90f, 1f
            )
            MimeTecShareUtils.drawWatermark(context, bitmap)

            // The file name comes from the current millis and is computed once, so every retry
            // below inserts under the same name.
            val fileName = "dws_" + System.currentTimeMillis() + ".png"
            val relPath = "MimeTec/"
            var imageUri: Uri? = null
            var tried = 0;
            // The post-increment allows at most 100 insert calls, stopping early on the first
            // non-null Uri. From API 29 the primary external volume is named explicitly.
            while (imageUri == null && tried++ < 100) {
                imageUri = MediaStoreSaver.insertFile(
                    MediaStore.Images.Media.getContentUri(
                        if (Build.VERSION.SDK_INT >= 29) "external_primary" else "external"
                    ),
                    "image/png", PicturesMediaStore.picturesDir, relPath, fileName
                );
            }
            if (imageUri != null) {
                if (BitmapUtils.saveBitmap(fragment.context, imageUri, bitmap, Bitmap.CompressFormat.PNG)) {
                    MimeTecShareUtils.shareImage(context, imageUri, R.string.mw_daily_word, fragment.getPageName(), ShareSuccessCallback())
                } else {
                    Toast.makeText(context, R.string.mw_sharing_failed, Toast.LENGTH_SHORT).show()
                    // This return leaves the method before the bitmap is recycled and before the
                    // analytics event below is sent.
                    return
                }
            } else {
                // The exception is caught below and shows the same failure toast as a failed save.
                throw RuntimeException("The field save error!")
            }

            // The bitmap is recycled only after the chooser has been launched.
            BitmapUtils.recycleBitmap(context, bitmap)
        } catch (ex: Exception) {
            Toast.makeText(fragment.context, R.string.mw_sharing_failed, Toast.LENGTH_SHORT).show()
        }

        // Reached after a successful share or after a caught exception, but not after the
        // save-failure return above.
        Strings.sendBundleEvent("click_daily_word_share_btn", fragment.getPageName());
    }

    override fun onItemShare(item: WidgetMimeTec) {
        val wordViewModel = fragment.viewModel
        // The flag is flipped on the item object itself before it is saved, so the adapter holding
        // it sees the new state at once.
        item.favorite = !item.favorite
        if (item.favorite) {
            item.date = Date()
        }
        val repository = wordViewModel.repository
        val listener = ItemUpdateListener(wordViewModel)
        // The repository update runs off the calling thread. The listener receives the outcome.
        TaskExecutor.processInSubThread {
            repository.updateMimeTec(item, listener)
        }

        Strings.sendBundleEvent("click_daily_word_fav_btn", fragment.getPageName());
    }

    /**
     * Logs a share-success event. shareImage calls onComplete only on devices below API 22.
     */
    class ShareSuccessCallback : ShareCallback {

        override fun onComplete() {
            WidgetEditTracker.logEvent(Bundle().apply {
                // failType is a fixed non-empty string, so that string is what gets logged.
                val failType: String? = "unknow"
                putString("daily_word_share_suc", if (TextUtils.isEmpty(failType)) "unknown" else failType)
            })
        }

    }
}
