/*
 * Adapts photo frame and background presets whose images point at locally bundled files so that
 * they use resources returned by the server. run gathers names from local background paths and
 * photoFrameId values, posts them as a JSON array through LocalPathApi, and splits the returned
 * templates into plain background images and photo frame templates, both keyed by localPath. It
 * then rewrites each preset's bgInfos, hands photo frame paths to applyPresetTemplate, saves the
 * presets and sends a local broadcast. A preference flag gates both isEnabled and the name
 * collection, and it is set only once every distinct name has a match, so the task keeps running
 * until then.
 */
package preset.task

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.LocalPathApi
import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import analytics2.FileUtils
import logging.Logger
import app.model.WidgetData
import app.net.ApiClient
import app.net.ApiClient2 as ServiceFactory
import executor.TaskExecutor
import app.model2.WidgetType
import app.widget.gif.GifWidget
import com.google.gson.Gson
import app.reflect.TypeToken
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.module.photoframe.data.PackageFlagCallback
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository
import com.telnerex.magicwidgets.retrofit.response.preset.PresetTemplateResponse
import com.telnerex.magicwidgets.tools.ExceptionUtil.DownloadFailedException
import com.telnerex.magicwidgets.tools.ExceptionUtil.UnZipFailedException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import java.io.File
import java.util.Date
import java.util.HashMap
import java.util.HashSet

/**
 * 相框预设数据适配
 */
class PhotoFramePresetTask : WidgetTask() {

    override val id: String
        get() = "11001027"

    override fun run(context: Context) {
        val dao = DBDataManager.getDatabase(context).widgetPresetDao
        // When flip animation is supported, only the two suit types are loaded; otherwise Gif
        // presets are adapted as well.
        val supportsFlip = GifWidget.supportsFlipAnimation()
        val list: List<WidgetData>
        val photoFrameWidgetType = listOf(WidgetType.Suit_IOS, WidgetType.Suit_FIXED)
        list = if (supportsFlip) {
            dao.findByTypes(photoFrameWidgetType)
        } else {
            dao.findByTypes(listOf(WidgetType.Suit_IOS, WidgetType.Suit_FIXED, WidgetType.Gif))
        }
        val prf = MagicWidgetPrefs.getInstance(WidgetApplication.instance)
        val invalidNames = ArrayList<String>()
        // Names are collected only while the preference flag is unset. Once it is set,
        // invalidNames stays empty and no request is made.
        if (!prf.getBoolean("k_p_f_m_l_p", false)) {
            Logger.e("e", "Need to fit preset local path.")
            for (n in list) {
                val bgInfos = n.bgInfos
                if (bgInfos != null && !bgInfos.isEmpty()) {
                    for (info in bgInfos) {
                        if (info.imgPath == null) {
                            continue
                        }
                        // Only image paths that contain both the file: scheme and the mw_local_
                        // marker are sent to the server.
                        if (!info.imgPath.contains("file:") ||
                            !info.imgPath.contains("mw_local_")
                        ) {
                            continue
                        }
                        val name = info.imgPath.substring(
                            info.imgPath.lastIndexOf(
                                "/"
                            ) + 1, info.imgPath.lastIndexOf(".png")
                        )
                        invalidNames.add(name)
                    }
                }
                if (!TextUtils.isEmpty(n.photoFrameId)) {
                    // The frame id is queried too, so one preset can add several names, possibly
                    // repeats. The completion check below counts distinct names.
                    invalidNames.add(n.photoFrameId!!)
                }
            }
        }
        if (!invalidNames.isEmpty()) {
            val gson = Gson()
            val json = gson.toJson(invalidNames, object : TypeToken<List<String>>() {}.type)
            try {
                val localPathApi = ServiceFactory.getService(LocalPathApi::class.java)
                val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
                val body: RequestBody = json.toRequestBody(mediaType)
                // execute runs the request synchronously and blocks the thread that calls run.
                val response1: Call<ResponseBody>? = localPathApi.findByLocalPath(body)
                val response2: Response<ResponseBody>? = response1?.execute()
                val responseBody = response2?.body()
                // Returning here leaves the flag unset, so the next run sends the same names
                // again.
                if (responseBody == null) {
                    Logger.e("e", "Failed to request preset.")
                    return
                }
                val text = responseBody.string()
                if (text == null) {
                    Logger.e("e", "Failed to get response body.")
                    return
                }
                Logger.e("e", "preset request ::: $text")
                val tmp = gson.fromJson<List<PresetTemplateResponse.Template>>(
                    text,
                    TemplateListToken().type
                )
                if (tmp.isEmpty()) {
                    Logger.e("e", "Not match local path.")
                    return
                }
                // Templates in the photoFrame category keep their bgImage and zipUrl, and every
                // other category contributes only its contentImage. A localPath returned twice
                // keeps the later template.
                val presetMap = HashMap<String, String>(tmp.size)
                val photoFrameTemplateMap = HashMap<String, PhotoFrameTemplate?>()
                for (t in tmp) {
                    if (TextUtils.equals(t.category, "photoFrame")) {
                        val template = PhotoFrameTemplate()
                        template.bgImage = t.bgImage
                        val previewImage = t.contentImage
                        val previewImageMid = t.contentImageMid
                        if (t.optional != null) {
                            template.zipUrl = t.optional.zipUrl
                        }
                        if (t.optional != null) {
                            val photoFrameContentImage = t.optional.photoFrameContentImage
                        }
                        photoFrameTemplateMap[t.localPath] = template
                    } else {
                        presetMap[t.localPath] = t.contentImage
                    }
                }
                Logger.e(
                    "e",
                    "query local name size ::: " + invalidNames.size + ", preset map size ::: " + presetMap.size
                )
                // The flag is set only when the two maps together hold one entry per distinct
                // name, so 5 names with one repeat need 4 entries. The presets are still updated
                // below either way.
                if (invalidNames.distinct().size == presetMap.size + photoFrameTemplateMap.size) {
                    Logger.e("e", "finish to fit preset")
                    MagicWidgetPrefs.getInstance(context).putBoolean("k_p_f_m_l_p", true)
                }
                // This pass checks every path that contains mw_local_, without the file:
                // requirement used when collecting names.
                for (n in list) {
                    val bgInfos = n.bgInfos
                    if (bgInfos != null && !bgInfos.isEmpty()) {
                        for (info in bgInfos) {
                            if (info.imgPath == null) {
                                continue
                            }
                            if (info.imgPath.contains("mw_local_")) {
                                val name = info.imgPath.substring(
                                    info.imgPath.lastIndexOf(
                                        "/"
                                    ) + 1, info.imgPath.lastIndexOf(".png")
                                )
                                Logger.e(
                                    "e",
                                    "preset bg on network is :::: [" + name + "] ::: " + presetMap[name]
                                )
                                val presetBg = presetMap[name]
                                if (presetBg != null) {
                                    // The whole background list is replaced by one image
                                    // background, while the loop keeps iterating the old list held
                                    // in bgInfos.
                                    n.bgInfos = listOf(
                                        BgInfo.createImageBg(
                                            presetBg
                                        )
                                    )
                                    n.updateTime = Date()
                                }
                            } else if (info.imgPath.contains(
                                    "photo_frame_package"
                                )
                            ) {
                                // The frame name is the path segment between photo_frame_package/
                                // and the last slash, so .../photo_frame_package/abc/bg.png gives
                                // abc.
                                val name = info.imgPath.substring(
                                    info.imgPath.lastIndexOf("photo_frame_package") + "photo_frame_package".length + 1,
                                    info.imgPath.lastIndexOf("/")
                                )
                                Logger.e("e", "fit photo frame : $name")
                                // A name with no matching template yields null, which
                                // applyPresetTemplate ignores.
                                applyPresetTemplate(n, photoFrameTemplateMap[name])
                            }
                        }
                    }
                }
                // Every loaded preset is written back, whether it changed or not.
                dao.updateAll(list)
                val notifyIntent = Intent("com.telnerex.magicwidgets.notify_preset_bg_update")
                // The local broadcast lets in-process listeners reload preset backgrounds. An
                // exception anywhere in this block ends run without setting the flag.
                LocalBroadcastManager.getInstance(context).sendBroadcast(notifyIntent)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Stays true until run has matched every collected name and set the flag.
     */
    override fun isEnabled(context: Context): Boolean {
        val prf = MagicWidgetPrefs.getInstance(WidgetApplication.instance)
        val b = !prf.getBoolean("k_p_f_m_l_p", false)
        return b
    }

    /**
     * Captures the generic list type so that Gson can parse the JSON array into templates.
     */
    internal class TemplateListToken : TypeToken<List<PresetTemplateResponse.Template?>?>()

    /**
     * Holds the two values of a photoFrame template that applyPresetTemplate uses.
     */
    class PhotoFrameTemplate {
        var zipUrl: String? = null
        var bgImage: String? = null
    }

    companion object {

        /**
         * 应用相框模板的背景，并下载相框包
         */
        fun applyPresetTemplate(n: WidgetData, template: PhotoFrameTemplate?) {
            if (template == null) {
                return
            }
            // The background is applied before any package work, so it takes effect even when the
            // package step returns early.
            val bgImage: String? = template.bgImage
            if (bgImage != null) {
                n.bgInfos = listOf(BgInfo.createImageBg(bgImage))
                n.updateTime = Date()
            }
            val zipUrl: String? = template.zipUrl
            if (zipUrl != null) {
                val photoFrameRepository = PhotoFrameRepository.getInstance()
                // Without an initialized repository, the background change stands but no package
                // is looked up or downloaded.
                if (!photoFrameRepository.initialized) {
                    return
                }
                val pfp = photoFrameRepository.findPackage(zipUrl)
                // A package already known for this url only has its incentive flag cleared.
                if (pfp != null) {
                    pfp.photoFramePackageIncentive = false
                } else {
                    // The callback is registered under zipUrl before downloading. containsKey was
                    // read first, so only the first caller for a url downloads, and later callers
                    // just add their callback to the same set.
                    val flags = booleanArrayOf(false)
                    val flagCallback = PackageFlagCallback(flags)
                    val downloadCallbacks = photoFrameRepository.downloadCallbacks
                    val downloading = downloadCallbacks.containsKey(zipUrl)
                    var callbackSet = downloadCallbacks[zipUrl]
                    if (callbackSet == null) {
                        callbackSet = HashSet()
                        downloadCallbacks[zipUrl] = callbackSet
                    }
                    callbackSet.add(flagCallback)
                    if (!downloading) {
                        try {
                            // The zip is fetched synchronously on the calling thread.
                            val response = ApiClient.getService().fetchByUrl(zipUrl).execute()
                            val body = response.body()
                            if (body == null) {
                                photoFrameRepository.notifyDownloadFailed(zipUrl, DownloadFailedException("download body is null"))
                            } else {
                                // The save path is derived from the url, and an empty path is
                                // reported as a download failure.
                                val child = PhotoFrameRepository.getSavePath(zipUrl)
                                if (TextUtils.isEmpty(child)) {
                                    Logger.e("d", "path to save is null")
                                    photoFrameRepository.notifyDownloadFailed(zipUrl, DownloadFailedException("path to save is null"))
                                } else {
                                    val unZippedPFP = PhotoFrameRepository.unzip(body.byteStream(), child, false)
                                    // A null or invalid unzip result deletes the directory at the
                                    // save path before failure is reported.
                                    if (unZippedPFP == null || !unZippedPFP.isValid()) {
                                        if (!TextUtils.isEmpty(child)) {
                                            FileUtils.deleteRecursively(File(child))
                                        }
                                        photoFrameRepository.notifyDownloadFailed(zipUrl, UnZipFailedException("UnZip file error"))
                                    } else {
                                        unZippedPFP.photoFramePackageIncentive = false
                                        // Success is reported through TaskExecutor rather than on
                                        // this thread.
                                        val runnable = Runnable {
                                            photoFrameRepository.notifyDownloadSucceeded(zipUrl, unZippedPFP)
                                        }
                                        TaskExecutor.execute(runnable)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception during fetch, save or unzip is reported as a failure
                            // for this url.
                            photoFrameRepository.notifyDownloadFailed(zipUrl, e)
                        }
                    }
                }
            }
        }
    }
}
