/*
 * Parses a two-level JSON object, stored as a string in ConfigStore's preferences, into a map of
 * maps of ints. It returns null when the key is absent or the string cannot be parsed; a parse
 * error is printed, not thrown.
 */
package app.ads2;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SharedPrefMapReader
{
    public static final SharedPrefMapReader INSTANCE = new SharedPrefMapReader();

    // Reads a JSON object of objects of ints stored under the given key
    public static Map<String, Map<String, Integer>> loadMapFromPrefs(final String str) {
        final SharedPreferences prefs = ConfigStore.store.prefs;
        Map<String, Map<String, Integer>> loadMapFromPrefs = null;
        final String string = prefs.getString(str, null);
        if (string != null) {
            Object outcome;
            try {
                final JSONObject jsonObject = new JSONObject(string);
                // LinkedHashMap keeps the outer keys in the order keys() returns them; the inner
                // maps are plain HashMaps with no order.
                final LinkedHashMap<String, Map<String, Integer>> map = new LinkedHashMap<>();
                outcome = map;
                final Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    final String s = keys.next();
                    final HashMap<String, Integer> innerMap = new HashMap<>();
                    final JSONObject optJSONObject = jsonObject.optJSONObject(s);
                    // An outer value that is not an object still gets an entry, holding an empty
                    // inner map.
                    if (optJSONObject != null) {
                        final Iterator<String> keys2 = optJSONObject.keys();
                        while (keys2.hasNext()) {
                            final String next = keys2.next();
                            // optInt returns 0 for a value that is not a number, so
                            // {"a":{"x":3,"y":"z"}} gives a mapped to x=3 and y=0.
                            innerMap.put(next, optJSONObject.optInt(next));
                        }
                    }
                    map.put(s, innerMap);
                }
            } catch (Throwable e) {
                outcome = e;
            }
            // outcome is either the filled map or the caught Throwable; any failure throws away
            // the partly built map and returns null.
            final Throwable exception = outcome instanceof Throwable ? (Throwable) outcome : null;
            if (exception != null) {
                exception.printStackTrace();
            }
            if (!(outcome instanceof Throwable)) {
                loadMapFromPrefs = (Map<String, Map<String, Integer>>) outcome;
            }
        }
        return loadMapFromPrefs;
    }
}
