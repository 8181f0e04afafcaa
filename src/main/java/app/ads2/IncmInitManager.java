/*
 * Pulls a rate config from the /tnext endpoint, saves it, and uses it to decide whether Adjust is
 * initialised in this run. initIfEligible applies its gates in order: the first-init event must be
 * done, Adjust must not be ready yet, the persisted total and daily counts must be under their
 * limits, and a stored init config must exist. After that, a random draw against rate decides. A
 * hit initialises Adjust and updates the counters and the last-init time. pullConfig and
 * scheduleRetry share retryCount, which allows at most six pulls through scheduleRetry.
 */
package app.ads2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

import app.util.ListUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class IncmInitManager {
    public static final IncmInitManager INSTANCE = new IncmInitManager();

    public static void initIfEligible(IncmConfigHolder.IncmRateConfig rateConfig) {
        // kdif marks that the first-time init is done; until it is set, this method does nothing.
        if (!ConfigStore.isEventDone("kdif")) {
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "INCM has not been initialized for the first time and is left to ICM for processing.");
            }
            return;
        }

        if (AdjustTracker.adjustReady) {
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "INCM adjust has initialed");
            }
            return;
        }

        SharedPrefs prefs = ConfigStore.store;
        // kitc is the persisted lifetime count of hit inits, so a total limit of 0 blocks every
        // init.
        int total = prefs.getInt("kitc");
        if (total >= rateConfig.total) {
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "INCM has reached the maximum number of initializations and will no longer be initialized : " + total);
            }
            return;
        }

        // kit holds the time of the last hit init. 0 means there has been none, which is treated
        // as a different day.
        long lastInitTime = prefs.getLong("kit", 0L);
        long currentTime = System.currentTimeMillis();
        boolean sameDay;
        if (lastInitTime == 0L || currentTime == 0L) {
            sameDay = false;
        } else {
            // Same era, year and day of year
            Calendar calLast = Calendar.getInstance();
            calLast.setTimeInMillis(lastInitTime);
            Calendar calCurrent = Calendar.getInstance();
            calCurrent.setTimeInMillis(currentTime);
            // Both calendars use the device's default time zone, so the day boundary follows local
            // time.
            sameDay = calLast.get(0) == calCurrent.get(0) &&
                    calLast.get(1) == calCurrent.get(1) &&
                    calLast.get(6) == calCurrent.get(6);
        }

        if (!sameDay) {
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "INCM is not the same day, clear the number of daily initializations.");
            }
            // This reset turns every into a per-day cap. For example, every 3 allows three hit
            // inits per calendar day.
            SharedPrefs.putInt2(prefs, "kidc", 0);
        }

        int dailyCount = prefs.getInt("kidc");
        if (dailyCount >= rateConfig.every) {
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "the number of INCM initializations today has reached the upper limit : " + dailyCount);
            }
            return;
        }

        // The gate needs a stored init config as well as the rate config passed in; initAdjust is
        // given that stored config.
        IncmConfigHolder configHolder = ConfigStore.getInitConfig();
        if (configHolder == null) {
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "INCM has not yet pulled the first initialization configuration.");
            }
            return;
        }

        // nextInt(100) returns 0 to 99, so rate 0.3 hits when the draw is below 30.0, about 30% of
        // calls. Rate 0 never hits, and rate 1 or more always hits.
        boolean hit = (double) new Random().nextInt(100) < rateConfig.rate * 100.0;
        if (AdjustTracker.isLogEnabled()) {
            Log.e("bingo", "INCM hit probability : " + hit);
        }

        if (hit) {
            AdjustTracker.initAdjust(configHolder);
            // The counters are read again and written only after initAdjust; a miss changes
            // nothing, so the next call draws again.
            int newTotal = prefs.getInt("kitc") + 1;
            int newDaily = prefs.getInt("kidc") + 1;
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "INCM the total number of initializations [" + newTotal + "], the number of initializations today [" + newDaily + "]");
            }
            SharedPrefs.putInt2(prefs, "kitc", newTotal);
            SharedPrefs.putInt2(prefs, "kidc", newDaily);
            SharedPrefs.putLong2(prefs, "kit", System.currentTimeMillis());
        }
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts the scheduleRetry calls that got past the limit. The immediate and delayed paths
     * share it, and nothing here resets it.
     */
    public int retryCount;

    /**
     * Posts an empty JSON body to /tnext with the attempt number in the query. JsonRequest runs
     * the callback on the main thread.
     */
    public final void pullConfig(int retryCountValue) {
        String fullUrl = ListUtils.buildUrl(
                AdjustTracker.getAppContext(),
                AdjustTracker.getBaseUrl() + "/tnext?retryCount=" + retryCountValue
        );

        JSONObject emptyBody = new JSONObject();
        JsonRequest.JsonRequestCallback callback = new JsonRequest.JsonRequestCallback() {
            @Override
            public final void onSuccess(JSONObject response) {
                // optInt returns 0 when ret is missing or not a number, so the boxed value is
                // never null, and any value other than 200 leads to a retry.
                Integer ret = response.optInt("ret");
                if (ret != null && ret == 200) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        try {
                            // request_time is stamped locally, so it records when the answer
                            // arrived, not a time sent by the server.
                            data.put("request_time", System.currentTimeMillis());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        IncmConfigHolder.IncmRateConfig rateConfig = new IncmConfigHolder.IncmRateConfig();
                        // Missing fields default to 0. A total of 0 then fails the total check in
                        // initIfEligible, so such a config never initialises anything.
                        rateConfig.rate = data.optDouble("rate", 0.0);
                        rateConfig.every = data.optInt("every", 0);
                        rateConfig.total = data.optInt("total", 0);
                        rateConfig.requestTime = data.optLong("request_time", 0L);

                        SharedPrefs store = ConfigStore.store;
                        JSONObject rateJson = null;
                        try {
                            // Only the four parsed fields are serialised again and saved under
                            // kic, not the whole data object.
                            rateJson = new JSONObject();
                            rateJson.put("rate", rateConfig.rate);
                            rateJson.put("every", rateConfig.every);
                            rateJson.put("total", rateConfig.total);
                            rateJson.put("request_time", rateConfig.requestTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            rateJson = null;
                        }

                        if (rateJson != null) {
                            String jsonString = rateJson.toString();
                            if (jsonString != null) {
                                SharedPrefs.putString2(ConfigStore.store, "kic", jsonString);
                            }
                        }

                        // Eligibility is checked right after each good pull, using the fresh
                        // config rather than a reloaded one.
                        IncmInitManager.initIfEligible(rateConfig);
                        return;
                    }
                }
                // A ret other than 200, or a missing data object, is treated like a network error.
                scheduleRetry(false);
            }

            @Override
            public final void onError(int code, String message) {
                scheduleRetry(false);
            }
        };

        JsonRequest request = new JsonRequest(fullUrl, emptyBody, callback);
        JsonRequest.executor.execute(request);
    }

    /**
     * With retryCount 0, or with sendImmediately set, it pulls at once; otherwise it pulls 10000
     * ms later. Calls made with counts 0 to 5 go through, and from 6 on they return without
     * pulling.
     */
    public final void scheduleRetry(boolean sendImmediately) {
        if (retryCount > 5) {
            return;
        }
        if (retryCount == 0 || sendImmediately) {
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "INCM rl：pull instantly");
            }
            pullConfig(retryCount);
        } else {
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "INCM rl：retry " + retryCount + " times，" + 10000L / 1000L + " seconds again");
            }
            // count is captured before the increment below, so the delayed pull sends the attempt
            // number it was scheduled with.
            final int count = retryCount;
            Runnable retryRunnable = () -> pullConfig(count);
            handler.postDelayed(retryRunnable, 10000L);
        }
        // pullConfig only queues the request, so the increment happens before any callback from
        // that request can call back in here.
        retryCount++;
    }
}
