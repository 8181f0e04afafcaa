/*
 * Handles the favorite and share gestures for an astronomy item. A click toggles enabled, stamps
 * the date when it turns on, saves the item through the repository and logs an event. A long click
 * shows the loading view and loads the item's title as a bitmap with rounded corners into
 * ShareImageTarget. That target inserts a PNG entry into MediaStore, writes the bitmap, hides the
 * loading view and opens the share sheet. Every failure path hides the loading view and shows the
 * sharing-failed toast.
 */
package app.astronomy2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telnerex.magicwidgets.R
import app.main.Analytics
import analytics2.BitmapUtils
import app.media.MediaStoreSaver
import app.media.PicturesMediaStore
import app.model.WidgetAstronomy
import app.mimetec.MimeTecShareUtils as ShareUtils
import app.widget.edit.LoopingAdapter
import app.widget.edit.SuitListener
import java.util.Date

class AstronomyItemActions(fragment: AstronomyBaseFragment) : LoopingAdapter.ItemClickListener {
    val fragment: AstronomyBaseFragment

    init {
        this.fragment = fragment
    }

    override fun onItemClick(item: WidgetAstronomy) {
        if (!item!!.enabled) {
            item.enabled = true
            // The date is stamped only when the item is turned on. Turning it off keeps the
            // previous date.
            item.date = Date()
        } else {
            item.enabled = false
        }

        val viewModel = this.fragment.viewModel()
        // The toggled item is saved immediately, with a SuitListener bound to the view model
        // receiving the result.
        viewModel.repository().saveToDB(
            SuitListener(viewModel),
            item
        )
        Analytics.logEvent(
            "click_astronomy_fav_btn",
            this.fragment.getTitle()
        )
    }

    override fun onItemLongClick(view: View, item: WidgetAstronomy) {
        // This try only catches errors thrown while starting the request. Load failures arrive
        // later in ShareImageTarget.onLoadFailed.
        try {
            this.fragment.loadingView?.show()
            Glide
                .with(view!!)
                .asBitmap()
                .load(item!!.title)
                .apply(RequestOptions().transform(RoundedCorners(40)))
                .into(ShareImageTarget(this.fragment))
        } catch (ignored: Exception) {
            this.fragment.loadingView?.hideDelayed()
            Toast.makeText(
                this.fragment.context,
                R.string.mw_sharing_failed, Toast.LENGTH_SHORT
            ).show()
        }
        // The share event is logged even when starting the load threw.
        Analytics.logEvent(
            "click_astronomy_share_btn",
            this.fragment.getTitle()
        )
    }

    class ShareImageTarget(val fragment: AstronomyBaseFragment) :
        CustomTarget<Bitmap>() {
        override fun onResourceReady(result: Bitmap, transition: Transition<in Bitmap>?) {
            val context: Context = this.fragment.requireContext()
            // The name is "as_" followed by the current epoch milliseconds and ".png", and it is
            // reused on every insert attempt.
            val fileName = "as_" + System.currentTimeMillis() + ".png"
            var uri: Uri? = null
            var i = 0

            // Retries the MediaStore insert up to 100 times
            while ((uri == null) && (i < 100)) {
                uri = MediaStoreSaver.insertFile(
                    MediaStore.Images.Media.getContentUri(
                        if (Build.VERSION.SDK_INT >= 29) "external_primary" else "external"
                    ),
                    "image/png",
                    PicturesMediaStore.picturesDir,
                    "Astronomy/",
                    fileName
                )
                // The loop ends at the first non-null uri, so a successful first insert means only
                // one attempt.
                i++
            }

            // After 100 failed inserts the loading view is hidden and sharing stops.
            if (uri == null) {
                this.fragment.loadingView?.hideDelayed()
                Toast.makeText(context, R.string.mw_sharing_failed, Toast.LENGTH_SHORT).show()
                return
            }

            // Writes the bitmap as PNG into the new MediaStore entry and reports whether the write
            // succeeded.
            val success = BitmapUtils.saveBitmap(
                context,
                uri, result,
                Bitmap.CompressFormat.PNG
            )
            // Hidden before the outcome is checked, so both the failure and the share paths leave
            // it hidden.
            this.fragment.loadingView?.hideDelayed()
            if (!success) {
                Toast.makeText(
                    context,
                    R.string.mw_sharing_failed, Toast.LENGTH_SHORT
                ).show()
                return
            }
            // Shares the saved uri under the astronomy string and this fragment's title, with
            // ShareListener receiving the result.
            ShareUtils.shareImage(
                context,
                uri,
                R.string.mw_astronomy, this.fragment.getTitle(), ShareListener()
            )
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            this.fragment.loadingView?.hideDelayed()
            Toast.makeText(
                this.fragment.context,
                R.string.mw_sharing_failed, Toast.LENGTH_SHORT
            ).show()
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
}
