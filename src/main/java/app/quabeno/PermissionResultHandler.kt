/*
 * Reacts to the outcome of a media permission request raised from the grid. A grant first tries
 * the fragment's system document picker and falls back to loader-based loading. A denial still
 * lists media synchronously from MediaStore when partial visual-media access was granted. The
 * handler keeps no state of its own: it reads dataType from the owning fragment and drives that
 * fragment's picker, loading and display methods.
 */
package app.quabeno

import app.grid.MediaGridAdapter
import logging.Logger
import app.sort.ItemComparator
import app.sort.MediaStoreQuery
import app.util2.StackTraceTrimmer
import app.util3.PermissionRequester

class PermissionResultHandler(val fragment: QuabeNoFragment) : PermissionRequester.ResultCallback, MediaGridAdapter.OnPermissionRequestListener {
    override fun onResult(result: Boolean) {
        if (result) {
            // startSystemPicker reports false for non-premium users or when launching the picker
            // throws, so in those cases the in-app grid is loaded instead.
            if (!fragment.startSystemPicker()) {
                fragment.loadMedia()
                return
            }
            return
        }
        if (StackTraceTrimmer.hasPermissions(fragment.context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
            Logger.log("permission", "------READ_MEDIA_VISUAL_USER_SELECTED is granted")
            val contentResolver = fragment.requireContext().contentResolver
            when (fragment.dataType) {
                0 -> fragment.showItems(MediaStoreQuery.queryVideos(contentResolver))
                1 -> fragment.showItems(MediaStoreQuery.queryImages(contentResolver, false))
                2 -> {
                    val queryImages = MediaStoreQuery.queryImages(contentResolver, false)
                    queryImages.addAll(MediaStoreQuery.queryVideos(contentResolver))
                    // Images and videos come from separate queries, so the merged list is
                    // re-sorted as one sequence before it is shown.
                    if (queryImages.size > 1) {
                        queryImages.sortWith(ItemComparator<Any>())
                    }
                    fragment.showItems(queryImages)
                }
                4 -> fragment.showItems(MediaStoreQuery.queryImages(contentResolver, true))
            }
        }
    }
}
