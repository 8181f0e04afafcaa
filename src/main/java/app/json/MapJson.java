/*
 * Converts maps from string keys to integer lists into JSON and back with Gson.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public final class MapJson {
	public static String toJson(Map<String, List<Integer>> map) {
        // A null map is written as an empty JSON object.
        if (map == null) {
        	return "{}";
        }
        Gson gson = new Gson();
        return gson.toJson(map, new TypeToken<Map<String, List<Integer>>>() { }.getType());
    }
	public static Map<String, List<Integer>> parseMap(String mapJson) {
		try {
        	Gson gson = new Gson();
            return (Map<String, List<Integer>>) gson.fromJson(mapJson, new TypeToken<Map<String, List<Integer>>>() { }.getType());
        } catch (Exception e) {}
		// Input that throws while parsing yields an empty ArrayMap; input that Gson parses to null
		// is returned as null.
		return new androidx.collection.ArrayMap<>();
    }
}
