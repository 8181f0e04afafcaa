/*
 * Converts lists of strings into JSON arrays and back with Gson.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public final class StringListJson {
	public static String toJson(List<String> list) {
        // A null list is written as an empty JSON array.
        if (list == null) {
        	return "[]";
        }
        Gson gson = new Gson();
        return gson.toJson(list, new TypeToken<List<String>>() { }.getType());
    }
	public static List<String> parseStringList(String listJson) {
		try {
        	Gson gson = new Gson();
            return (List<String>) gson.fromJson(listJson, new TypeToken<List<String>>() { }.getType());
        } catch (Exception e) {}
		// Input that throws while parsing yields a new empty list; a null result from Gson is
		// returned as is.
		return new ArrayList<>();
    }
}
