/*
 * Loads the ibu config cached in preferences; when none can be parsed, it schedules server fetches
 * with growing delays. The static obtaining flag stops overlapping loads. loadConfig sets it on
 * entry and clears it only when a cached config is found, so on the fetch path it stays set.
 * scheduleFetch counts its calls in the persisted key kibuclrc, stops after 100 calls, and posts
 * an IbuFetchTask on the main-thread handler.
 */
package app.ads2;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public final class IbuManager
{
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * While this is true, any further loadConfig call returns at once without reading prefs.
     */
    public static boolean obtaining;

    public static void loadConfig() {
        if (obtaining) {
            return;
        }
        obtaining = true;
        
        IbuConfig config = null;
        
        SharedPreferences prefs = ConfigStore.store.prefs;
        String cfgStr = prefs.getString("kibuc", null);
        if (cfgStr != null) {
            // outcome holds either the parsed config or the caught exception, so a parse failure
            // is printed and leaves config null.
            Object outcome;
            try {
                JSONObject obj = new JSONObject(cfgStr);
                IbuConfig cfg = new IbuConfig();
                outcome = cfg;
                // A stored object without an ibu key still counts as a valid config, with a count
                // of 0.
                cfg.ibuCount = obj.optInt("ibu", 0);
            } catch (Throwable e) {
                outcome = e;
            }
            Throwable failure = outcome instanceof Throwable ? (Throwable) outcome : null;
            if (failure != null) {
                failure.printStackTrace();
            }
            if (!(outcome instanceof Throwable)) {
                config = (IbuConfig) outcome;
            }
        }
        
        if (config != null) {
            obtaining = false;
        } else {
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "ibucfg is null, try loading");
            }
            // Passing true means the fetch for any count below 100 is posted with no delay.
            scheduleFetch(true);
        }
    }
    
    // Retry delay grows with the number of attempts already made
    public static void scheduleFetch(final boolean immediately) {
        final SharedPrefs store = ConfigStore.store;
        final int count = store.getInt("kibuclrc");
        // Once kibuclrc reaches 100, nothing more is posted; only the log line runs.
        if (count < 100) {
            long delay = 0L;
            // Count 0 always gets no delay. With immediately false, count 5 waits 10000 ms, count
            // 12 waits 15000 ms, count 25 waits 60000 ms and count 35 waits 120000 ms.
            if (count != 0) {
                if (immediately) {
                    delay = 0L;
                }
                else if (count < 10) {
                    delay = 10000L;
                }
                else if (count < 20) {
                    delay = 15000L;
                }
                else if (count < 30) {
                    delay = 60000L;
                }
                else {
                    delay = 120000L;
                }
            }
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "ibucl rl rl count [" + count + "]，rl after" + delay / 1000L + 's');
            }
            IbuManager.handler.postDelayed(new IbuFetchTask(count), delay);
            // The count is saved after posting, so the task carries the value from before the
            // increment. The counter is kept across restarts and is not reset here.
            final int i = count + 1;
            SharedPrefs.putInt2(store, "kibuclrc", i);
        }
        else if (AdjustTracker.isLogEnabled()) {
            Log.e("bingo", "ibucl rl over");
        }
    }
}
