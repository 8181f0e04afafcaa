/*
 * Orders Files, MediaItems or AppInfos, chosen by kind. Kind 0 compares file-name prefixes, kind 1
 * compares media positions, and any other kind compares app titles with the default-locale
 * Collator.
 */
package sorting

import analytics2.LauncherAppsUtils
import com.telnerex.magicwidgets.shortcut.AppInfo
import java.io.File
import java.text.Collator
import app.media.MediaItem

class SortComparator(@JvmField val kind: Int) : Comparator<Any> {

  override fun compare(o1: Any?, o2: Any?) =
    when (kind) {
      // A name shorter than SettingsStore.prefixLength is compared whole.
      0 -> {
        (o1 as File).name
          .take(SettingsStore.prefixLength)
          .compareTo((o2 as File).name.take(SettingsStore.prefixLength))
      }
      // The order is descending by position, and the Long difference is clamped before toInt so it
      // cannot overflow. For example, positions 3 and 5 give 5 - 3 = 2, clamped to 1, so the item
      // at 5 sorts first.
      1 -> {
        ((o2 as MediaItem).position - (o1 as MediaItem).position).coerceIn(-1L, 1L).toInt()
      }
      else -> {
        // reading the list makes sure LauncherAppsUtils is initialised
        LauncherAppsUtils.cachedApps
        Collator.getInstance()
            .compare((o1 as AppInfo?)?.title, (o2 as AppInfo?)?.title)
      }
    }

}
