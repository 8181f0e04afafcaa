/*
 * Provides calendar helpers and zip archive helpers in one object. The date functions read or
 * reset fields of a fresh Calendar in the default time zone, and map months and weekdays to string
 * resources; those that take a Context return an empty string without one. unzipUriToFolder opens
 * a content URI and passes its stream to unzipStream, which writes each entry to disk, checks
 * every target with isInsideDir, and returns the written paths grouped by folder. createZipFile
 * first finds a free name and destination URI in the Downloads area, then streams the listed files
 * into that URI as deflated entries grouped under their labels.
 */
package analytics2

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.base.BooleanConstants
import app.base.WidgetApplication
import storage.DownloadPathStore
import app.media.DownloadsMediaStore
import app.media.DownloadsSaveMode
import app.media.MediaStoreSaver
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.tools.ExceptionUtil.ImportFailedException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object DateAndZipUtils {
    /** Returns the given date with seconds and milliseconds cleared. */
    fun clearSecondsAndMillis(date: Date?): Date {
        // The date must not be null, because the !! throws NullPointerException. Hours and minutes
        // are kept, so 10:15:42.500 becomes 10:15:00.000.
        val calendar = Calendar.getInstance().apply { time = date!! }
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }

    /**
     * Formats a date with the localized date format (year, zero-padded month and day),
     * followed by the date formatted with the given [pattern] when one is given.
     */
    fun formatDateWithPattern(context: Context?, date: Date, pattern: String?): String {
        // Without a Context the resource format cannot be read, so the result is an empty string
        // rather than a partial date.
        if (context == null) return ""

        val calendar = Calendar.getInstance().also { it.time = date }
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based. The +1 turns March into 3, which is then padded to "03".
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The three parts are passed as strings to the mw_date_format2 resource, and its
        // placeholders decide their order and separators.
        val datePart = context.getString(
            R.string.mw_date_format2,
            year.toString(),
            if (month < 10) "0$month" else month.toString(),
            if (day < 10) "0$day" else day.toString()
        )

        if (!TextUtils.isEmpty(pattern)) {
            try {
                // A malformed pattern makes SimpleDateFormat throw IllegalArgumentException. The
                // catch below absorbs it and the date part alone is returned. The formatter uses
                // the default locale and time zone.
                val timePart = SimpleDateFormat(pattern).format(date)
                // Append the formatted pattern after the date part
                return "$datePart $timePart"
            } catch (e: Exception) {
                if (BooleanConstants.DEBUG_LOG) {
                    e.printStackTrace()
                }
            }
        }

        // If there is no usable pattern, just return the date part.
        return datePart
    }

    /** Returns the current day of month as a zero-padded string (e.g. "05" or "15"). */
    fun getDayOfMonthPadded(): String {
        val today = Calendar.getInstance()
        val day = today[Calendar.DAY_OF_MONTH]
        return if (day < 10) "0$day" else day.toString()
    }

    /** Returns the full localized month name (e.g. "January"). */
    fun getMonthName(context: Context?): String {
        val calendar = Calendar.getInstance()
        val month1 = calendar[Calendar.MONTH]
        // resId stays 0 only if MONTH holds a value outside JANUARY..DECEMBER. That case gives an
        // empty result, and so does a null context.
        var resId = 0
        when (month1) {
            Calendar.JANUARY -> resId = R.string.mw_month_january
            Calendar.FEBRUARY -> resId = R.string.mw_month_february
            Calendar.MARCH -> resId = R.string.mw_month_march
            Calendar.APRIL -> resId = R.string.mw_month_april
            Calendar.MAY -> resId = R.string.mw_month_may
            Calendar.JUNE -> resId = R.string.mw_month_june
            Calendar.JULY -> resId = R.string.mw_month_july
            Calendar.AUGUST -> resId = R.string.mw_month_august
            Calendar.SEPTEMBER -> resId = R.string.mw_month_september
            Calendar.OCTOBER -> resId = R.string.mw_month_october
            Calendar.NOVEMBER -> resId = R.string.mw_month_november
            Calendar.DECEMBER -> resId = R.string.mw_month_december
        }
        return if (resId != 0 && context != null) context.resources.getString(resId) else ""
    }

    /** Returns the current month as a zero-padded number (e.g. "01" for January). */
    fun getMonthNumberPadded(): String {
        val today = Calendar.getInstance()
        val month = today[Calendar.MONTH] + 1
        return if (month < 10) "0$month" else month.toString()
    }

    /** Returns the short localized month name (e.g. "Jan"). */
    fun getMonthShortName(context: Context?): String {
        val calendar = Calendar.getInstance()
        val month1 = calendar[Calendar.MONTH]
        // This is the same mapping as getMonthName but uses the short-name resources. A resId of 0
        // or a null context still yields an empty string.
        var resId = 0
        when (month1) {
            Calendar.JANUARY -> resId = R.string.mw_month_jan
            Calendar.FEBRUARY -> resId = R.string.mw_month_feb
            Calendar.MARCH -> resId = R.string.mw_month_mar
            Calendar.APRIL -> resId = R.string.mw_month_apr
            Calendar.MAY -> resId = R.string.mw_month_ma
            Calendar.JUNE -> resId = R.string.mw_month_jun
            Calendar.JULY -> resId = R.string.mw_month_jul
            Calendar.AUGUST -> resId = R.string.mw_month_aug
            Calendar.SEPTEMBER -> resId = R.string.mw_month_sept
            Calendar.OCTOBER -> resId = R.string.mw_month_oct
            Calendar.NOVEMBER -> resId = R.string.mw_month_nov
            Calendar.DECEMBER -> resId = R.string.mw_month_dec
        }
        return if (resId != 0 && context != null) context.resources.getString(resId) else ""
    }

    /** Returns the current year (e.g. "2024"). */
    fun getCurrentYear(): String {
        val today = Calendar.getInstance()
        return today[Calendar.YEAR].toString()
    }

    // region ========== Calendar / Date field ==========

    /** Returns midnight (00:00:00.000) of the given date. Defaults to today if null. */
    fun getStartOfDay(time: Date?): Date {
        // A null argument is replaced by the current time, so getStartOfDay(null) is today at
        // 00:00:00.000 local time.
        val calendar = Calendar.getInstance().apply {
            this.time = time ?: Date()
        }
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    /** Returns the string resource id of the full weekday name of the given date, or -1. */
    fun getWeekdayNameResId(time: Date): Int {
        val calendar = Calendar.getInstance().also { it.time = time }
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. The -1 branch is only reached for a
        // value outside that range, so callers must test for -1 before using the result as a
        // resource id.
        return when (calendar[Calendar.DAY_OF_WEEK]) {
            Calendar.MONDAY -> R.string.mw_week_monday
            Calendar.TUESDAY -> R.string.mw_week_tuesday
            Calendar.WEDNESDAY -> R.string.mw_week_wednesday
            Calendar.THURSDAY -> R.string.mw_week_thursday
            Calendar.FRIDAY -> R.string.mw_week_friday
            Calendar.SATURDAY -> R.string.mw_week_saturday
            Calendar.SUNDAY -> R.string.mw_week_sunday
            else -> -1
        }
    }

    /** Returns the number of days of the given month (0-based) in the given year. */
    fun getDaysInMonth(year: Int, month: Int): Int {
        // month is zero-based as in Calendar.MONTH. Any value outside 0..11 falls to the else
        // branch and yields 30.
        return when (month) {
            Calendar.JANUARY, Calendar.MARCH, Calendar.MAY, Calendar.JULY,
            Calendar.AUGUST, Calendar.OCTOBER, Calendar.DECEMBER -> 31

            Calendar.APRIL, Calendar.JUNE, Calendar.SEPTEMBER, Calendar.NOVEMBER -> 30

            Calendar.FEBRUARY -> {
                // February's length comes from the calendar itself: stepping back one day from
                // March 1 of the given year lands on February's last day. For example, 2024 gives
                // 29 and 2023 gives 28.
                val cal = Calendar.getInstance().apply { set(year, Calendar.MARCH, 1) }
                cal.add(Calendar.DAY_OF_MONTH, -1)
                if (cal[Calendar.DAY_OF_MONTH] == 29) 29 else 28
            }

            else -> 30
        }
    }

    /** Number of days between [firstDay] and the weekday of [time], in 0..6. */
    fun getWeekdayOffset(time: Date?, firstDay: Int): Int {
        val calendar = Calendar.getInstance().also { it.time = time }
        // Worked example: for a Wednesday (4) with firstDay MONDAY (2) the offset is 2. With
        // firstDay SATURDAY (7) it is 4 - 7 = -3, and adding 7 gives 4.
        var offset = calendar[Calendar.DAY_OF_WEEK] - firstDay
        if (offset < 0) offset += 7
        return offset
    }

    /** Returns the localized short name for today's weekday. */
     fun getTodayShortWeekday(context: Context?): String {
        val dayOfWeek = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        // This delegates to getShortWeekdayName, so it has the same empty-string result without a
        // context.
        return getShortWeekdayName(dayOfWeek, context)
    }

    /** Returns the localized short name for a given [dayOfWeek] (Calendar.SUNDAY … SATURDAY). */
    fun getShortWeekdayName(dayOfWeek: Int, context: Context?): String {
        val resId = when (dayOfWeek) {
            Calendar.MONDAY -> R.string.mw_week_mon
            Calendar.TUESDAY -> R.string.mw_week_tue
            Calendar.WEDNESDAY -> R.string.mw_week_wed
            Calendar.THURSDAY -> R.string.mw_week_thu
            Calendar.FRIDAY -> R.string.mw_week_fri
            Calendar.SATURDAY -> R.string.mw_week_sat
            Calendar.SUNDAY -> R.string.mw_week_sun
            else -> 0
        }
        return if (resId != 0 && context != null) context.resources.getString(resId) else ""
    }

     /** Returns today's short weekday name (Mon, Tue…). */
    fun getTodayShortWeekdayName(context: Context?): String {
        // This repeats the lookup of getShortWeekdayName inline for today. Both return an empty
        // string when the context is null.
        val dayOfWeek = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        val resId = when (dayOfWeek) {
            Calendar.MONDAY -> R.string.mw_week_mon
            Calendar.TUESDAY -> R.string.mw_week_tue
            Calendar.WEDNESDAY -> R.string.mw_week_wed
            Calendar.THURSDAY -> R.string.mw_week_thu
            Calendar.FRIDAY -> R.string.mw_week_fri
            Calendar.SATURDAY -> R.string.mw_week_sat
            Calendar.SUNDAY -> R.string.mw_week_sun
            else -> 0
        }
        return if (resId != 0 && context != null) context.resources.getString(resId) else ""
    }

    /** Returns true if today is December 25th (Christmas). */
    @JvmStatic
    fun isChristmas(): Boolean {
        val calendar = Calendar.getInstance()
        val day = calendar[Calendar.DAY_OF_MONTH]
        val month = calendar[Calendar.MONTH]
        // MONTH is zero-based, so the comparison uses the DECEMBER constant rather than 12.
        return month == Calendar.DECEMBER && day == 25
    }

    // endregion

    /** Returns true if the given timestamp (ms) falls on today's calendar date. */
    fun isSameDay(time: Long): Boolean {
        val calendar = Calendar.getInstance()
        // The timestamp is split into year, month and day first, and then the same Calendar is
        // reused for the current time. All three fields must match, so the same day in another
        // year returns false.
        calendar.setTimeInMillis(time)

        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]

        calendar.setTime(Date())
        val nowYear = calendar[Calendar.YEAR]
        val nowMonth = calendar[Calendar.MONTH]
        val nowDay = calendar[Calendar.DAY_OF_MONTH]

        return (year == nowYear && month == nowMonth && day == nowDay)
    }

    /** Returns start and end timestamps (00:00:00 and 23:59:59.999) for the day containing the given timestamp. */
    fun getDayRange(time: Long): Pair<Long, Long> {
        // Starting from getStartOfDay keeps the start at exactly midnight. The end is set on the
        // same calendar, so on a day of normal length end - start is 86,399,999 ms.
        val calendar = Calendar.getInstance().also { it.time = getStartOfDay(Date(time)) }

        val startTime = calendar.timeInMillis

        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999

        val endTime = calendar.timeInMillis

        return Pair<Long, Long>(startTime, endTime)
    }

    /** Returns the 7 dates (as "dd") of the week containing the given timestamp,
     *  starting from the given weekday (Calendar.SUNDAY or Calendar.MONDAY). */
    public fun getWeekDates(weekStart: Int, time: Long): ArrayList<String> {
        val calendar = Calendar.getInstance().also { it.time = getStartOfDay(Date(time)) }
        // The calendar steps back to the most recent weekStart day. For example, if time falls on
        // Wednesday the 10th and weekStart is MONDAY, the offset is 2 and the list starts at "08".
        var offset = calendar[Calendar.DAY_OF_WEEK] - weekStart
        if (offset < 0) offset += 7
        calendar.add(Calendar.DAY_OF_MONTH, -1 * offset)
        val dates = ArrayList<String>()
        // Adding one day per step lets the calendar roll over a month end. A week starting on the
        // 29th of a 30-day month gives "29", "30", "01", "02", "03", "04", "05".
        for (i in 0..6) {
            val day = calendar[Calendar.DAY_OF_MONTH]
            dates.add(if (day < 10) "0$day" else day.toString())
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return dates
    }

    @Throws(ImportFailedException::class)
    fun unzipUriToFolder(
        uri: Uri,
        directoryMap: HashMap<String, String>?
    ): HashMap<String, MutableList<String>>? {
        try {
            // The descriptor is closed by use only after unzipStream has returned, so the
            // FileInputStream stays valid for the whole extraction.
            WidgetApplication.instance.contentResolver.openFileDescriptor(uri, "r")
                .use { fd ->
                    val `is` = FileInputStream(fd!!.fileDescriptor)
                    // This is the target for entries that have no mapping: the Files download
                    // directory plus the URI path's last segment without its extension. A path
                    // ending in backup.zip extracts below .../Files/backup.
                    val zipDestDir =
                        DownloadPathStore.getDirPath("/Files") + "/" + File(uri.path.toString()).nameWithoutExtension
                    return unzipStream(`is`, directoryMap, zipDestDir)
                }
        } catch (e: FileNotFoundException) {
            // FileNotFoundException is caught first because it is a subclass of IOException. Both
            // cases end as ERROR_ZIP_FILE_NOT_FOUND.
            e.printStackTrace()
            throw ImportFailedException.ERROR_ZIP_FILE_NOT_FOUND
        } catch (e: IOException) {
            e.printStackTrace()
            throw ImportFailedException.ERROR_ZIP_FILE_NOT_FOUND
        }
    }

    /**
     * Extracts every entry of the archive stream. Entries whose folder is found in
     * [directoryMap] go to the mapped directory, all others below [zipDestDir].
     * Returns the written file paths grouped by folder, or null for an empty archive.
     */
    @Throws(ImportFailedException::class)
    fun unzipStream(
        `is`: FileInputStream,
        directoryMap: HashMap<String, String>?,
        zipDestDir: String
    ): HashMap<String, MutableList<String>>? {
        try {
            // A single 4096-byte buffer is reused for every entry.
            val buffer = ByteArray(4096)
            // This map stays null until the first entry is read, so an archive with no entries
            // returns null rather than an empty map.
            var labelPathMapList: HashMap<String, MutableList<String>>? = null
            ZipInputStream(`is`).use { archive ->
                var entry: ZipEntry?
                while ((archive.getNextEntry().also { entry = it }) != null) {
                    if (labelPathMapList == null) {
                        labelPathMapList = HashMap<String, MutableList<String>>()
                    }
                    val labelPathMap: HashMap<String, MutableList<String>> = labelPathMapList
                    // Directory entries write no file and add nothing to the result, so the loop
                    // moves on to the next entry.
                    if (entry!!.isDirectory) {
                        val dirBase = directoryMap.toString()
                        val dirPath = dirBase + "/" + File(entry.name).getPath()
                        if (isInsideDir(dirBase, dirPath)) {
                            FileUtils.createDirs(dirPath)
                        }
                        continue
                    }
                    val file = File(entry.name)
                    var parentFolder = file.parent
                    val fileName = file.name
                    // Files at the archive root are grouped under their own name. For example,
                    // "a.txt" has the key "a.txt", while "icons/a.png" has the key "icons".
                    if (TextUtils.isEmpty(parentFolder)) {
                        parentFolder = fileName
                    }
                    // A mapped folder flattens the entry into destDir/fileName. Otherwise the full
                    // entry path is kept under zipDestDir, so "icons/a.png" becomes
                    // zipDestDir/icons/a.png.
                    val destDir: String? = directoryMap?.get(parentFolder!!)
                    val destPath = if (destDir != null) "$destDir/$fileName" else "$zipDestDir/${entry.name}"
                    try {
                        // The canonical-path check skips entries whose name resolves outside the
                        // chosen base, such as "../../x.txt". They are skipped silently and are
                        // not recorded.
                        if (!isInsideDir(destDir ?: zipDestDir, destPath)) {
                            continue
                        }
                        val fileDest = File(destPath)
                        val dir = fileDest.parentFile
                        // Missing parent folders are created here, for nested entry names such as
                        // "a/b/c.png".
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs()
                        }
                        // createNewFile does nothing if the file already exists, and
                        // FileOutputStream then truncates it. A repeated entry name therefore
                        // overwrites the earlier content, and its path is added to the list again.
                        fileDest.createNewFile()
                        FileOutputStream(fileDest).use { fos ->
                            var bytesRead: Int
                            // archive.read returns -1 at the end of the current entry, not the end
                            // of the archive, so this loop copies exactly one entry.
                            while ((archive.read(buffer).also { bytesRead = it }) != -1) {
                                fos.write(buffer, 0, bytesRead)
                            }
                            // A path is recorded only after its data has been fully copied. If a
                            // write throws IOException, the entry is left out of the result.
                            var pathList = labelPathMap[parentFolder!!]
                            if (pathList == null) {
                                pathList = ArrayList<String>()
                            }
                            pathList.add(destPath)
                            labelPathMap[parentFolder] = pathList
                        }
                    } catch (e: IOException) {
                        // An entry that cannot be written is skipped
                    }
                }
            }
            return labelPathMapList
        } catch (e: Exception) {
            // Any other failure, such as a corrupt archive, is reported as ERROR_UNZIP_FILE.
            // IOExceptions from single entries have already been absorbed by the inner catch.
            throw ImportFailedException.ERROR_UNZIP_FILE
        }
    }

    /** Returns true if [path] resolves to [baseDir] itself or a location below it. */
    @Throws(IOException::class)
    private fun isInsideDir(baseDir: String, path: String): Boolean {
        val basePath = File(baseDir).canonicalFile.path
        val targetPath = File(path).canonicalFile.path
        // Appending a separator to the base stops sibling prefixes from matching. For example,
        // "/data/abc/x" is not inside "/data/ab", because it does not start with "/data/ab/".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath == basePath || targetPath.startsWith(prefix)
    }

    fun createZipFile(
        context: Context,
        targetFolder: String?,
        zipFiles: ArrayList<LabeledValues?>,
        zipFileName: String?
    ): Uri {
        // Both arguments are required, and an empty or null value throws RuntimeException before
        // any file is created.
        if (targetFolder.isNullOrEmpty()) {
            throw RuntimeException("The field targetFolder is null or empty!")
        }
        if (zipFiles.isNullOrEmpty()) {
            throw RuntimeException("The zip files is null or empty!")
        }

        var newZipFileName = zipFileName
        var uri: Uri? = null
        if (newZipFileName.isNullOrEmpty()) {
            // Without a given name, the archive is named after the current time in milliseconds,
            // e.g. "1700000000000.zip".
            newZipFileName = System.currentTimeMillis().toString() + ".zip"
        }
        // Generate a name
        var count = 0
        // Tries up to 100 names ("name.zip", "name-1.zip" … "name-99.zip") while no URI has been
        // obtained. If every attempt fails, the exception below is thrown.
        do {
            var zipName = newZipFileName
            if (count > 0) {
                // replace changes every ".zip" in the name. For example, with count 2, "a.zip"
                // becomes "a-2.zip".
                zipName = newZipFileName!!.replace(".zip", "-$count.zip")
            }
            count++

            val timeStampDirName: String = "Widgets/"
            val saveMode = DownloadsSaveMode.mode
            val intRootPath = DownloadsMediaStore.downloadsDir
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val collection: Uri = MediaStore.Files.getContentUri(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "external_primary" else "external"
                )
                uri = MediaStoreSaver.insertFile(collection, "application/zip", intRootPath, timeStampDirName, zipName)
            } else {
                // Before Q, the file is placed directly under the public Downloads directory in
                // MagicWidgets/Widgets/, and that folder is created first.
                FileUtils.createDirs(Environment.getExternalStoragePublicDirectory(intRootPath).toString() + "/MagicWidgets/" + timeStampDirName)
                val zipFile = File(Environment.getExternalStoragePublicDirectory(intRootPath).toString() + "/MagicWidgets/" + timeStampDirName + zipName)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.telnerex.magicwidgets" + ".provider", zipFile)
                } else {
                    uri = Uri.fromFile(zipFile)
                }
            }
        } while (uri == null && count < 100)
        if (uri == null) {
            throw RuntimeException("The field save error!")
        }

        try {
            // Create a new zip file
            context.getApplicationContext().getContentResolver().openOutputStream(uri)
                .use { fos ->
                    ZipOutputStream(fos).use { zos ->
                        for (zipFile in zipFiles) {
                            if (zipFile == null) {
                                continue
                            }
                            val files = zipFile.values
                            if (files == null || files.isEmpty()) {
                                continue
                            }

                            // A labelled group places its files inside a folder of that label in
                            // the archive. An unlabelled group puts them at the root.
                            var folder = if (zipFile.label != null) "${zipFile.label}/" else ""
                            // Add files to the zip file
                            for (filePath in files) {
                                if (TextUtils.isEmpty(filePath)) {
                                    continue
                                }
                                var fis: InputStream? = null
                                try {
                                    var fileUri = filePath
                                    if (!filePath!!.startsWith("content://") && !filePath.startsWith("file://")) {
                                        fileUri = "file://$filePath"
                                    }
                                    // A missing source throws FileNotFoundException here, before
                                    // putNextEntry. The file is then left out without an empty
                                    // entry.
                                    fis = context.getContentResolver().openInputStream(Uri.parse(fileUri))
                                    val zipEntry = ZipEntry(folder + FileUtils.getFileName(fileUri))
                                    // 8 = DEFLATED
                                    zos.setMethod(8)
                                    zipEntry.setMethod(8)
                                    // Two files with the same label and file name give the same
                                    // entry name. ZipOutputStream rejects the second with a
                                    // ZipException, which is an IOException, so the whole call
                                    // ends in the RuntimeException below.
                                    zos.putNextEntry(zipEntry)

                                    val buffer = ByteArray(1024)
                                    var bytesRead: Int
                                    while ((fis!!.read(buffer).also { bytesRead = it }) != -1) {
                                        zos.write(buffer, 0, bytesRead)
                                    }
                                    zos.closeEntry()
                                } catch (e: FileNotFoundException) {
                                    // Missing source files are left out of the archive
                                } finally {
                                    // Each source stream is closed even when copying fails, and
                                    // errors while closing are ignored.
                                    try {
                                        fis?.close()
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                    }
                }
        } catch (e: IOException) {
            // Failures to open the destination or to write entries are wrapped in
            // RuntimeException, with the cause kept.
            throw RuntimeException("The zip files failed ", e)
        }
        // The result is the same URI that the naming loop found, now holding the finished archive.
        return uri
    }
}
