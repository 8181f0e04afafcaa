/*
 * Keeps friend interaction data (likes, locations and steps) for interactive widgets fresh, and
 * turns the cached rows into display strings. Each refresh method first rejects calls made too
 * soon after its last success, then uses a shared flag map so only one load per kind runs at a
 * time. It then collects friend ids from widget presets of one style, adds the requested friend,
 * and sends a request. The request's callback clears the flag, records the time on success and may
 * post a local broadcast. The build methods start a refresh and then read the stored row at once,
 * so they show cached data rather than the result of that request.
 */
package interactive

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import app.cache.MimeTecDao2
import app.cache.WidgetDao
import app.cache.WidgetInteractionDao
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import config.AppConfig
import app.location.LocationHelper
import logging.Logger
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.api.request.FriendLikeRequest
import app.api.request.FriendLocationRequest
import app.api.request.FriendStepRequest
import app.api.request.GeneralCountRequest
import app.api.request.GeneralCounterRequest
import app.widget3.StepCounter
import widget3.WidgetHelper
import widget3.WidgetSize

object InteractionManager {
    /**
     * Log tag shared by every message in this object.
     */
    private const val TAG = "interMan"
    /**
     * 2 × 60 × 1000 = 120000 ms; a non-forced refresh less than two minutes after its last
     * recorded success is rejected.
     */
    private const val MIN_INTERVAL: Int = 2 * 60 * 1000

    /**
     * Uploads the local step count at most once per ten minutes, then starts location updates if
     * the "location" time is older than ten minutes; the two checks are independent.
     */
    fun syncLocalData() {
        val lastUpdate =
            MagicWidgetPrefs.getInstance(WidgetApplication.instance).getUpdateTime("steps")
        // The elapsed time must exceed 600000 ms, e.g. a last update 11 minutes ago gives 660000 >
        // 600000 and goes on to read steps.
        if (System.currentTimeMillis() - lastUpdate > 10 * 60 * 1000) {
            val steps = StepCounter.getInstance().getCurrentStep(WidgetApplication.instance)
            // A reading of zero or below is never uploaded, so a device with no step data sends
            // nothing.
            if (steps <= 0) {
                Logger.e(TAG, "steps <1 ,not upload")
            } else {
                val stepTime =
                    MagicWidgetPrefs.getInstance(WidgetApplication.instance).getUpdateTime("steps")
                if (System.currentTimeMillis() - stepTime < 10 * 60 * 1000) {
                    Logger.e(TAG, "up steps < space")
                } else {
                    // A null user ends the upload silently; only an empty uid is logged.
                    val user = getCurrentUser()
                    if (user != null) {
                        if (TextUtils.isEmpty(user.uid)) {
                            Logger.e(TAG, "uid is empty")
                        } else {
                            GeneralCounterRequest(user.uid, StepsUploadCallback()).execute()
                        }
                    }
                }
            }
        }
        // Checked even when the step branch skipped its upload.
        val lastLocation =
            MagicWidgetPrefs.getInstance(WidgetApplication.instance).getUpdateTime("location")
        if (System.currentTimeMillis() - lastLocation > 10 * 60 * 1000) {
            LocationHelper.startLocationUpdates(WidgetApplication.instance)
        }
    }


    /**
     * Opened lazily on first use; holds one row per friend uid that the refresh and build methods
     * read through getByUid.
     */
    internal val widgetInteractionDao: WidgetInteractionDao by lazy {
        DBDataManager.getDatabase(WidgetApplication.instance).interactionDao
    }

    /**
     * Renames the JVM getter of this property so it does not share a signature with the
     * getWidgetPresetDao() method declared at the bottom.
     */
    @get:JvmName("widgetPresetDaoLazy")
    private val widgetPresetDao: WidgetDao by lazy {
        DBDataManager.getDatabase(WidgetApplication.instance).widgetPresetDao
    }

    /**
     * Maps preset ids to the placed widget slots; only resetFriendWidgets uses it.
     */
    private val widgetUseSetDao: MimeTecDao2 by lazy {
        DBDataManager.getDatabase(WidgetApplication.instance).useSettingDao
    }


    /**
     * In-progress markers keyed "g_like", "g_loc", "g_step" and "up_lk". A key stays true until
     * its completion path writes false. It is a plain HashMap with no locking.
     */
    internal val loadingFlags: MutableMap<String, Boolean> by lazy {
        HashMap<String, Boolean>(6)
    }


    /**
     * Fetches likes for every friend on a favour widget plus friendUid. enabledForce bypasses the
     * two-minute interval but not the in-progress flag. The callback gets false on every early
     * exit.
     */
    fun refreshLikes(
        friendUid: String?,
        enabledForce: Boolean,
        callback: ((Boolean) -> Unit)?
    ) {
        val lastUpdate =
            MagicWidgetPrefs.getInstance(WidgetApplication.instance).getUpdateTime("g_like")
        // E.g. a success 100 s ago gives 100000 < 120000 and is rejected unless forced; this exit
        // leaves the loading flag untouched.
        if (!enabledForce && System.currentTimeMillis() - lastUpdate < MIN_INTERVAL) {
            Logger.e(TAG, "lk < space")
            callback?.invoke(false)
            return
        }
        // After the flag is set to true, every exit below goes through refreshCallback, which is
        // the only place in this method that sets it back to false.
        if (getLoadingFlags()["g_like"] == true) {
            Logger.e(TAG, "lk is loading")
            callback?.invoke(false)
            return
        } else {
            getLoadingFlags()["g_like"] = true
        }

        // Decides whether a successful load posts the update broadcast; it is fixed before the
        // request is sent.
        var hasEdited = false

        val favoredWidgets = getWidgetPresetDao().findByIdsAndGroups(
            listOf(
                WidgetType.Interactive
            ), listOf(WidgetStyle.Interactive_FAVOR)
        )

        // 查询所有被收藏用户的like

        val favoredUids = favoredWidgets.map {
            it.extra?.friendId
        }.filterNotNull().filter {
            !TextUtils.isEmpty(it)
        }
        // The friend ids are copied into a mutable list so friendUid can be added once. Duplicates
        // among friend ids are kept.
        val favoredIds = arrayListOf<String>().apply { addAll(favoredUids) }

        // friendUid is appended only when no favour widget already lists it, so the requested
        // friend is never added twice.
        if (!TextUtils.isEmpty(friendUid) && !favoredUids.contains(friendUid)) {
            favoredIds.add(friendUid!!)
        }


        // 查询一个local like
        if (!TextUtils.isEmpty(friendUid)) {
            // With no stored row both values default to -2, so a friend never loaded before marks
            // hasEdited; stored values of -1 or more leave it false.
            val local = getWidgetInteractionDao().getByUid(friendUid!!)
            val likeCount = local?.columnCount ?: -2
            val lastLikeCount = local?.spacing ?: -2
            if (likeCount < -1 || lastLikeCount < -1) {
                hasEdited = true
            }
        }

        // Clears the flag first so a new refresh may start even if the notification or caller
        // callback fails. On success it then stores the time and posts "u_i_n_lk".
        val refreshCallback: ((Boolean) -> Unit) = { success ->

            getLoadingFlags()["g_like"] = false
            Logger.e(TAG, "load lk finish")
            if (success) {
                MagicWidgetPrefs.getInstance(WidgetApplication.instance).saveUpdateTime(
                    System.currentTimeMillis(),
                    "g_like"
                )
                notifyInteractiveInfoUpdate("u_i_n_lk",
                    hasEdited)
            }
            callback?.invoke(success)
        }


        // The list is empty only when no favour widget has a friend id and friendUid is
        // empty.
        if (favoredIds.isEmpty()) {
            // 如果没有好友被关注,直接返回
            refreshCallback(false)
            return
        }

        // A missing stored user gives false without any log line.
        val me = getCurrentUser()
        if (me != null) {
            if (TextUtils.isEmpty(me.uid)) {
                Logger.e(TAG, "uid is empty")
                refreshCallback(false)
                return
            }
            // The flag is cleared only when FriendLikesCallback calls refreshCallback.
            FriendLikeRequest(me.uid, favoredIds, FriendLikesCallback(refreshCallback)).execute()
        } else {
            refreshCallback(false)
        }

    }

    /**
     * Same flow as refreshLikes, using the "g_loc" key, distance-style widgets and the row's ratio
     * value.
     */
    fun refreshLocations(
        friendUid: String?,
        enabledForce: Boolean,
        callback: ((Boolean) -> Unit)?,
    ) {
        val lastUpdate =
            MagicWidgetPrefs.getInstance(WidgetApplication.instance).getUpdateTime("g_loc")
        if (!enabledForce && System.currentTimeMillis() - lastUpdate < MIN_INTERVAL) {
            Logger.e(TAG, "loc < space")
            callback?.invoke(false)
            return
        }
        if (getLoadingFlags()["g_loc"] == true) {
            Logger.e(TAG, "loc is loading")
            callback?.invoke(false)
            return
        } else {
            getLoadingFlags()["g_loc"] = true
        }

        var hasEdited = false

        val favoredWidgets = getWidgetPresetDao().findByIdsAndGroups(
            listOf(
                WidgetType.Interactive
            ), listOf(WidgetStyle.Interactive_DISTANCE)
        )

        val favoredUids = favoredWidgets.map {
            it.extra?.friendId
        }.filterNotNull().filter {
            !TextUtils.isEmpty(it)
        }
        val favoredIds = arrayListOf<String>().apply { addAll(favoredUids) }

        if (!TextUtils.isEmpty(friendUid) && !favoredUids.contains(friendUid)) {
            favoredIds.add(friendUid!!)
        }


        if (!TextUtils.isEmpty(friendUid)) {
            val local = getWidgetInteractionDao().getByUid(friendUid!!)
            // A missing row or missing ratio gives -2.0 and marks hasEdited; a stored -1.0 does
            // not.
            val locaModeTag = local?.ratio ?: -2.0
            if (locaModeTag < -1) {
                hasEdited = true
            }
        }

        val refreshCallback: ((Boolean) -> Unit) = { success ->

            getLoadingFlags()["g_loc"] = false
            Logger.e(TAG, "load loc finish")
            if (success) {
                MagicWidgetPrefs.getInstance(WidgetApplication.instance).saveUpdateTime(
                    System.currentTimeMillis(),
                    "g_loc"
                )
                notifyInteractiveInfoUpdate("u_i_n_loc",
                    hasEdited)
            }
            callback?.invoke(success)
        }


        if (favoredIds.isEmpty()) {
            // 如果没有好友被关注,直接返回
            refreshCallback(false)
            return
        }

        val me = getCurrentUser()
        if (me != null) {
            if (TextUtils.isEmpty(me.uid)) {
                Logger.e(TAG, "uid is empty")
                refreshCallback(false)
                return
            }
            // FriendLocationCallback must call refreshCallback for "g_loc" to be cleared.
            FriendLocationRequest(me.uid, favoredIds, FriendLocationCallback(refreshCallback)).execute()
        } else {
            refreshCallback(false)
        }
    }

    /**
     * Same flow as refreshLikes, using the "g_step" key, steps-style widgets and the row's
     * rowCount.
     */
    fun refreshSteps(
        friendUid: String?,
        enabledForce: Boolean,
        callback: ((Boolean) -> Unit)?,
    ) {
        val lastUpdate =
            MagicWidgetPrefs.getInstance(WidgetApplication.instance).getUpdateTime("g_step")
        if (!enabledForce && System.currentTimeMillis() - lastUpdate < MIN_INTERVAL) {
            Logger.e(TAG, "stp < space")
            callback?.invoke(false)
            return
        }
        if (getLoadingFlags()["g_step"] == true) {
            Logger.e(TAG, "stp is loading")
            callback?.invoke(false)
            return
        } else {
            getLoadingFlags()["g_step"] = true
        }

        var hasEdited = false

        val favoredWidgets = getWidgetPresetDao().findByIdsAndGroups(
            listOf(
                WidgetType.Interactive
            ), listOf(WidgetStyle.Interactive_STEPS)
        )

        val favoredUids = favoredWidgets.map {
            it.extra?.friendId
        }.filterNotNull().filter {
            !TextUtils.isEmpty(it)
        }
        val favoredIds = arrayListOf<String>().apply { addAll(favoredUids) }

        if (!TextUtils.isEmpty(friendUid) && !favoredUids.contains(friendUid)) {
            favoredIds.add(friendUid!!)
        }


        if (!TextUtils.isEmpty(friendUid)) {
            val local = getWidgetInteractionDao().getByUid(friendUid!!)
            // A missing row or null rowCount gives -2, below -1, so hasEdited becomes true.
            val limit = local?.rowCount ?: -2
            if (limit < -1) {
                hasEdited = true
            }
        }




        val refreshCallback: ((Boolean) -> Unit) = { success ->

            getLoadingFlags()["g_step"] = false
            Logger.e(TAG, "load stp finish")
            if (success) {
                MagicWidgetPrefs.getInstance(WidgetApplication.instance).saveUpdateTime(
                    System.currentTimeMillis(),
                    "g_step"
                )
                notifyInteractiveInfoUpdate("u_i_n_ste",
                    hasEdited)
            }
            callback?.invoke(success)
        }






        if (favoredIds.isEmpty()) {
            // 如果没有好友被关注,直接返回
            refreshCallback(false)
            return
        }

        val me = getCurrentUser()
        if (me != null) {
            if (TextUtils.isEmpty(me.uid)) {
                Logger.e(TAG, "uid is empty")
                refreshCallback(false)
                return
            }
            // FriendStepsCallback must call refreshCallback for "g_step" to be cleared.
            FriendStepRequest(me.uid, favoredIds, FriendStepsCallback(refreshCallback)).execute()
        } else {
            refreshCallback(false)
        }
    }


    /**
     * Reads the JSON saved by saveCurrentUser. Any parse exception is swallowed and gives null;
     * Gson also returns null for empty input, so a never-saved user reads as null.
     */
    fun getCurrentUser(): UserInfo? {
        val value: String =
            MagicWidgetPrefs.getInstance(WidgetApplication.instance).getString(
                "k_user_if",
                ""
            )

        var uinfo: UserInfo? = null
        try {
            uinfo = com.google.gson.Gson().fromJson(value, UserInfo::class.java)
        } catch (ignore: Exception) {
        }

        return uinfo
    }

    /**
     * Returns six strings: user name, received-hearts text, friend note, last-count text, and the
     * two raw counts. A non-forced refresh is only started here; the values come from the row
     * already stored.
     */
    fun buildLikesContent(
        context: Context,
        friendUid: String?,
        widgetSize: WidgetSize?,
    ): Array<String> {
        refreshLikes(friendUid, false, null)
        if (friendUid != null) {
            val local = getWidgetInteractionDao().getByUid(friendUid)

            if (local != null) {
                // A positive flags value is passed to uploadLike as its position argument.
                if (local.flags > 0) {
                    uploadLike(local.flags, friendUid)
                }
                // Here spacing feeds likecount and columnCount feeds lastLikeCount. A null field
                // becomes 0 and shows as a number; a stored negative shows "--" in the text but
                // stays, e.g., "-1" in the raw slots.
                val likecount =
                    local.spacing ?: 0
                val lastLikeCount =
                    local.columnCount ?: 0

                // The 2x2 size uses the two-argument string that pairs the friend note with the
                // count; other sizes show only the count.
                val streValue = if (widgetSize == WidgetSize.SIZE_2X2) {
                    if (likecount < 0) {
                        context.getString(R.string.mw_count_of_received_friend_hearts_2,
                            local.note ?: "--", "--")
                    } else {
                        context.getString(R.string.mw_count_of_received_friend_hearts_2,
                            local.note ?: "--",
                            likecount.toString())
                    }
                } else if (likecount < 0) {
                    context.getString(R.string.mw_count_of_received_hearts, "--")
                } else {
                    context.getString(R.string.mw_count_of_received_hearts,
                        likecount.toString())
                }

                val lastValue = if (lastLikeCount < 0) {
                    context.getString(R.string.mw_count_of_received_hearts, "--")
                } else {
                    context.getString(R.string.mw_count_of_received_hearts,
                        lastLikeCount.toString())
                }

                val me = getCurrentUser()

                // The order matters to callers: name, received text, note, last text, raw
                // received, raw last.
                return arrayOf(me?.name
                    ?: context.getString(R.string.mw_user_default_name),
                    streValue,
                    local.note ?: context.getString(R.string.mw_can_not_get_friends),
                    lastValue,
                    likecount.toString(),
                    lastLikeCount.toString())
            }
        }

        // Reached when friendUid is null or has no row: placeholder texts and "0" for both raw
        // counts.
        val me = getCurrentUser()

        val streValue = if (widgetSize == WidgetSize.SIZE_2X2) {
            context.getString(R.string.mw_count_of_received_friend_hearts_2, "--", "--")
        } else {
            context.getString(R.string.mw_count_of_received_hearts, "--")
        }
        val lastValue = context.getString(R.string.mw_count_of_received_hearts, "--")

        return arrayOf(me?.name
            ?: context.getString(R.string.mw_user_default_name),
            streValue,
            context.getString(R.string.mw_can_not_get_friends),
            lastValue,
            "0",
            "0")
    }

    /**
     * Triggers the local sync and a location refresh with the caller's force flag, then reads the
     * row. It returns name, friend note and distance text.
     */
    fun buildDistanceContent(
        context: Context,
        friendUid: String?,
        widgetSize: WidgetSize?,
        enabledForce: Boolean,
    ): Triple<String, String, String> {
        syncLocalData()
        refreshLocations(friendUid, enabledForce, null)
        // Called even when friendUid is null; a null result takes the placeholder branch.
        val local = getWidgetInteractionDao().getByUid(friendUid)
        if (local == null) {
            val me = getCurrentUser()
            return Triple(me?.name ?: context.getString(R.string.mw_user_default_name),
                context.getString(R.string.mw_can_not_get_friends),
                context.getString(R.string.mw_can_not_get_friends_location))
        }
        // A null ratio becomes -1.0 and shows the can't-get-location text. Values under 1000 use
        // the _m string, others are divided by 1000 for the _km string. E.g. 812.34 gives "812.3"
        // and 1534.0 gives "1.5".
        val locaModeTag =
            local.ratio ?: -1.0
        val me = getCurrentUser()

        return Triple(me?.name ?: context.getString(R.string.mw_user_default_name),
            local.note ?: context.getString(R.string.mw_can_not_get_friends),
            if ((widgetSize == WidgetSize.SIZE_2X2) && AppConfig.isMeDistanceEnabled()) {
                if (locaModeTag < 0) {
                    context.getString(R.string.mw_can_not_get_friends_location)
                } else {
                    if (locaModeTag < 1000) {
                        context.getString(R.string.mw_distance_between_me_m,
                            String.format("%.1f", locaModeTag))
                    } else {
                        context.getString(R.string.mw_distance_between_me_km,
                            String.format("%.1f", locaModeTag / 1000))
                    }
                }
            } else {
                if (locaModeTag < 0) {
                    context.getString(R.string.mw_can_not_get_friends_location)
                } else {
                    if (locaModeTag < 1000) {
                        context.getString(R.string.mw_distance_between_friends_m,
                            String.format("%.1f", locaModeTag))
                    } else {
                        context.getString(R.string.mw_distance_between_friends_km,
                            String.format("%.1f", locaModeTag / 1000))
                    }
                }
            })
    }

    /**
     * Returns four strings: user name, own step text, friend note and friend step text. Own steps
     * come from StepCounter only when its sensor is available.
     */
    fun buildStepsContent(
        context: Context,
        friendUid: String?,
    ): Array<String> {
        syncLocalData()
        refreshSteps(friendUid, false, null)
        val stepValue = if (StepCounter.getInstance().isSensorAvailable()) {
            context.getString(R.string.mw_stepcounts,
                StepCounter.getInstance().getCurrentStep(WidgetApplication.instance))
        } else {
            context.getString(R.string.mw_can_not_get_stepcount_info)
        }
        val local = getWidgetInteractionDao().getByUid(friendUid)
        if (local == null) {
            val me = getCurrentUser()
            return arrayOf(me?.name ?: context.getString(R.string.mw_user_default_name),
                stepValue,
                context.getString(R.string.mw_can_not_get_friends),
                context.getString(R.string.mw_can_not_get_stepcount_info)
            )
        } else {
            // A null rowCount becomes -1 and shows the can't-get-steps text. In this branch a
            // missing name or note becomes "" rather than the default strings used when no row
            // exists.
            val steps =
                local.rowCount ?: -1

            val stepsValue = if (steps < 0) {
                context.getString(R.string.mw_can_not_get_stepcount_info)
            } else {
                context.getString(R.string.mw_stepcounts, steps)
            }

            val me = getCurrentUser()

            return arrayOf(me?.name ?: "", stepValue, local.note ?: "", stepsValue)
        }
    }

    /**
     * Sends a reset broadcast to every placed widget bound to friendUid. A null or empty types
     * list means all three interactive styles. TextUtils.equals lets presets with no extra or no
     * friend id drop out without error.
     */
    fun resetFriendWidgets(context: Context, friendUid: String, types: List<WidgetStyle>?) {
        if (TextUtils.isEmpty(friendUid)) return
        val realTypes = if (types.isNullOrEmpty()) {
            listOf(WidgetStyle.Interactive_DISTANCE,
                WidgetStyle.Interactive_FAVOR,
                WidgetStyle.Interactive_STEPS)
        } else {
            types
        }
        val favoredWidgets = getWidgetPresetDao().findByIdsAndGroups(
            listOf(
                WidgetType.Interactive
            ), realTypes
        ).filter { TextUtils.equals(it.extra?.friendId, friendUid) }


        // Preset timestamps serve as the ids that link presets to their slots.
        val slots = widgetUseSetDao.findSlotsByPresetIds(
            favoredWidgets.map { it.timestamp }
        )

        // Slots are grouped by widgetSize, which picks the provider class. Each provider gets one
        // explicit broadcast with all its widget ids. Slots with a null widgetSize are skipped.
        slots.groupBy { it.widgetSize }.forEach { entry ->
            val key = entry.key ?: return@forEach
            // The app widget id is narrowed to Int, as EXTRA_APPWIDGET_IDS
            // expects an int array.
            val intArray = entry.value.map { it.widgetId.toInt() }
            if (intArray.isEmpty()) return@forEach
            val intent = Intent(
                context,
                WidgetHelper.getProviderClass(key)
            )
            // Explicit intent to the provider class with a custom reset action, so only that
            // provider receives it.
            intent.action =
                "android.my_appwidget.action.APPWIDGET_RESET"
            intent.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_IDS, intArray.toIntArray()
            )
            context.sendBroadcast(intent)
        }

    }

    /**
     * Posts nothing unless hasEdites is true, so every broadcast sent carries true in
     * "extra_info_is_edit". Delivery is in-process only through LocalBroadcastManager.
     */
    fun notifyInteractiveInfoUpdate(
        name: String?,
        hasEdites: Boolean,
    ) {
        if (!hasEdites) {
            return
        }
        val intent: Intent = Intent("action_interactive_info_update")
        intent.putExtra("extra_info_name", name)
        intent.putExtra("extra_info_is_edit", hasEdites)
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(WidgetApplication.instance).sendBroadcast(intent)
    }

    /**
     * Stores the user as JSON under the same key that getCurrentUser reads.
     */
    fun saveCurrentUser(userInfo: UserInfo) {
        MagicWidgetPrefs.getInstance(WidgetApplication.instance).putString(
            "k_user_if",
            com.google.gson.Gson().toJson(userInfo)
        )
    }

    /**
     * Sends one like count for uid, at most one at a time through the "up_lk" flag. Every early
     * exit after the flag is set reports (position, false) to the handler. This method sets the
     * flag but never clears it itself.
     */
    fun uploadLike(position: Int, uid: String?) {
        if (getLoadingFlags()["up_lk"] == true) {
            Logger.e(TAG, "lk is up ing")
            return
        } else {
            getLoadingFlags()["up_lk"] = true
        }
        val callback = LikeResultHandler(uid)

        val me = getCurrentUser()
        if (me == null) {
            callback(position, false)
            return
        }
        if (TextUtils.isEmpty(me.uid)) {
            Logger.e(TAG, "uid is empty")
            callback(position, false)
            return
        }
        if (TextUtils.isEmpty(uid)) {
            callback(position, false)
            return
        }
        GeneralCountRequest(me.uid,
            uid,
            position,
            LikeUpdateCallback(callback, position)).execute()

    }

    /**
     * Accessors for the lazy fields; the first call to either DAO getter opens the database.
     */
    fun getLoadingFlags(): MutableMap<String, Boolean> {
        return loadingFlags
    }

    fun getWidgetInteractionDao(): WidgetInteractionDao {
        return widgetInteractionDao
    }

    fun getWidgetPresetDao(): WidgetDao {
        return widgetPresetDao
    }

}
