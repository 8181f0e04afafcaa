/*
 * Coordinates each sign's daily prediction for widgets. getTodayContent registers a listener per
 * sign and first tries today's stored predictions, cached in infoMap. Only when none are found
 * does it start a remote request, guarded by a download-key set so each sign and day is requested
 * once at a time. Results reach listeners through notifyListeners, which fires and then drops that
 * sign's list, so listeners are one-shot. saveConstellation writes a downloaded result back to the
 * store, and all shared state lives in lazy collections of one singleton.
 */
package app.constellation2

import android.content.Context
import app.constellation.ConstellationRequest
import com.applovin.impl.mediation.ads.d_2
import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse
import executor.TaskExecutor
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import logging.Logger
import app.vote.ConstellationCache as JsonSerializer
import app.date.DateFormatUtil

class ConstellationRepository {

    companion object {
        private var instance: ConstellationRepository? = null

        /**
         * Creation is double-checked under the companion's lock. The instance is never reset, so
         * once created, every later call returns the same repository.
         */
        fun getInstance(): ConstellationRepository? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = ConstellationRepository()
                    }
                }
            }
            return instance
        }

        // Drops download keys that are not in the downloaded holder so they can be requested again
        fun pruneDownloadedSet(store: ConstellationRepository) {
            val t = HashSet<String>()
            for (key in store.getDownloadedSet()) {
                // Example: a download set of {aries_d, leo_d} and a holder of {leo_d} leaves only
                // leo_d. A later getTodayContent for aries then issues a new request.
                if (!store.downloadedSetHolder.value.contains(key)) {
                    t.add(key)
                }
            }
            for (key in t) {
                store.getDownloadedSet().remove(key)
            }
        }

        /**
         * Stores the six prediction categories under sign key and day time, each through
         * replacePrediction with its category key from ConstellationConfig. getTodayContent reads
         * these same keys back, so both must stay in step.
         */
        fun saveConstellation(
            context: Context,
            response: ConstellationInfoResponse.Info,
            key: String,
            time: String
        ) {
            val date = response.prediction
            if (date != null) {
                Logger.e("b", "save constellation ::: $key" + "_" + time)
                JsonSerializer.getInstance(context)?.replacePrediction(
                    ConstellationConfig.lifeKey.value,
                    key,
                    time,
                    date.life
                )
                JsonSerializer.getInstance(context)?.replacePrediction(
                    ConstellationConfig.healthKey.value,
                    key,
                    time,
                    date.health
                )
                JsonSerializer.getInstance(context)?.replacePrediction(
                    ConstellationConfig.professionKey.value,
                    key,
                    time,
                    date.profession
                )
                JsonSerializer.getInstance(context)?.replacePrediction(
                    ConstellationConfig.emotionsKey.value,
                    key,
                    time,
                    date.emotions
                )
                JsonSerializer.getInstance(context)?.replacePrediction(
                    ConstellationConfig.luckKey.value,
                    key,
                    time,
                    date.luck
                )
                JsonSerializer.getInstance(context)?.replacePrediction(
                    ConstellationConfig.travelKey.value,
                    key,
                    time,
                    date.travel
                )
            }
            // The done flag is written even when the result has no prediction; for example, key
            // leo and time d give k_c_d_leo_d.
            JsonSerializer.getInstance(context)
                ?.putBoolean("k_c_d_" + key + "_" + time, true)
        }
    }

    /**
     * Holds sign_day keys of requests already started. It is backed by a ConcurrentHashMap, so
     * adds and prunes need no extra lock.
     */
    private val downloadedSet: Lazy<MutableSet<String>> =
        lazy(ConcurrentSetInitializer)
    /**
     * Holds signs whose load succeeded, as a plain HashSet. pruneDownloadedSet reads it to decide
     * which download keys stay.
     */
    val downloadedSetHolder: Lazy<HashSet<String>> =
        lazy(DownloadedSetInitializer)
    /**
     * Holds the listeners waiting per sign; each list lives only until notifyListeners serves and
     * removes it.
     */
    private val listenerMap: Lazy<HashMap<String?, ArrayList<ConstellationListener?>>> =
        lazy(CategoryMapInitializer)
    /**
     * Holds info rebuilt from storage, keyed sign-day. It holds null when no store instance was
     * available, which forces a rebuild on the next call.
     */
    val infoMap: Lazy<HashMap<String, ConstellationInfoResponse.Info?>> =
        lazy(InfoMapInitializer)

    fun getListenerMap(): HashMap<String?, ArrayList<ConstellationListener?>> {
        return listenerMap.value
    }

    fun getDownloadedSet(): MutableSet<String> {
        return downloadedSet.value
    }

    interface ConstellationListener {
        fun onInfoReady(response: ConstellationInfoResponse.Info)
    }

    /**
     * Each initializer is passed to lazy, whose default synchronized mode creates the collection
     * once, on first access.
     */
    object ConcurrentSetInitializer : Function0<MutableSet<String>> {
        override fun invoke() = Collections.newSetFromMap(
            ConcurrentHashMap<String, Boolean>()
        )
    }

    object DownloadedSetInitializer : Function0<HashSet<String>> {
        override fun invoke() = HashSet<String>()
    }

    object CategoryMapInitializer : Function0<HashMap<String?, ArrayList<ConstellationListener?>>> {
        override fun invoke() = HashMap<String?, ArrayList<ConstellationListener?>>()
    }

    object InfoMapInitializer : Function0<HashMap<String, ConstellationInfoResponse.Info?>> {
        override fun invoke() = HashMap<String, ConstellationInfoResponse.Info?>(24)
    }

    fun getTodayContent(
        context: Context,
        categoryStr: String,
        listener: ConstellationTextBinder?
    ) {
        if (getListenerMap()[categoryStr] == null) {
            getListenerMap()[categoryStr] = ArrayList()
        }
        getListenerMap()[categoryStr]?.let {
            // A listener equal to one already waiting for this sign is not added again, so
            // repeated layouts do not cause duplicate callbacks.
            if (!it.contains(listener)) {
                getListenerMap()[categoryStr]?.add(listener)
            }
        }
        // The same formatter produces todayDate and is handed to the callback, where it normalizes
        // the saved day to this format.
        val sdf = SimpleDateFormat(ConstellationConfig.datePattern())
        val todayDate = DateFormatUtil.format(sdf)
        Logger.e("b", "getTodayContent : $categoryStr _ $todayDate")
        // Storage is consulted only when removeExpired reports true for this sign and day. A false
        // result or a null store goes straight to the download check.
        if (JsonSerializer.getInstance(context)
                ?.removeExpired(categoryStr, todayDate) == true
        ) {
            // This cache key uses a dash while the download key below uses an underscore, so the
            // two never share entries.
            val keyStr = "$categoryStr-$todayDate"
            if (infoMap.value[keyStr] == null) {
                Logger.e("b", "generateConstellationInfo")
                val serializer = JsonSerializer.getInstance(context)
                var data: ConstellationInfoResponse.Info? = null
                if (serializer != null) {
                    val life = serializer
                        .getPrediction(
                            ConstellationConfig.lifeKey.value,
                            categoryStr,
                            todayDate
                        )
                    val health = serializer
                        .getPrediction(
                            ConstellationConfig.healthKey.value,
                            categoryStr,
                            todayDate
                        )
                    val profession = serializer
                        .getPrediction(
                            ConstellationConfig.professionKey.value,
                            categoryStr,
                            todayDate
                        )
                    val travel = serializer
                        .getPrediction(
                            ConstellationConfig.travelKey.value,
                            categoryStr,
                            todayDate
                        )
                    val luck = serializer
                        .getPrediction(
                            ConstellationConfig.luckKey.value,
                            categoryStr,
                            todayDate
                        )
                    val emotions = serializer
                        .getPrediction(
                            ConstellationConfig.emotionsKey.value,
                            categoryStr,
                            todayDate
                        )
                    data = ConstellationInfoResponse.Info()
                    data.predictionDate = todayDate
                    data.sunSign = categoryStr
                    data.status = true
                    val prediction = ConstellationInfoResponse.Info.Prediction()
                    prediction.life = life
                    prediction.health = health
                    prediction.travel = travel
                    prediction.luck = luck
                    prediction.emotions = emotions
                    prediction.profession = profession
                    data.prediction = prediction
                }
                infoMap.value[keyStr] = data
            }
            val info = infoMap.value[keyStr]
            Logger.e("b", "getTodayContent from local:::$info")
            // A local hit notifies and returns without any request; a null entry falls through to
            // download.
            if (info != null) {
                notifyListeners(info)
                return
            }
        }
        val downloadStr = "${categoryStr}_$todayDate"
        Logger.e("b", "download key:::$downloadStr")
        // If this sign and day is already pending, the listener registered above waits for that
        // request's callback instead of starting another.
        if (getDownloadedSet().contains(downloadStr)) {
            Logger.e("b", "download set exist ::: $downloadStr")
            return
        }
        getDownloadedSet().add(downloadStr)
        Logger.e("b", "load data :: $downloadStr")
        // The callback carries this repository, the day and the formatter, so it can notify and
        // save the result for the same day.
        ConstellationRequest(
            0,
            categoryStr,
            ConstellationLoadCallback(this, todayDate, sdf, context)
        ).execute()
        TaskExecutor.execute(d_2(context, categoryStr, this, 12))
    }

    /**
     * A sign's whole list is removed after delivery, so a widget must call getTodayContent again
     * to hear about a later result. A null sunSign looks up the null key.
     */
    fun notifyListeners(response: ConstellationInfoResponse.Info) {
        Logger.e(
            "b",
            "notify result::: ${response.sunSign},lisSize=${getListenerMap()[response.sunSign]?.size}"
        )
        getListenerMap()[response.sunSign]?.forEach { it ->
            it?.onInfoReady(response)
        }
        getListenerMap().remove(response.sunSign)
    }
}
