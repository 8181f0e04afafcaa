package app.json;

import app.value.i_2;

import java.util.ArrayList;
import java.util.List;

public final class StringListJson {
	public static String toJson(List<String> list) {
        // A null list is written as an empty JSON array.
        if (list == null) {
        	return "[]";
        }
        i_2 gson = new i_2();
        return gson.j(list, new l8.a_2<List<String>>() { }.b);
    }
	public static List<String> parseStringList(String listJson) {
		try {
        	i_2 gson = new i_2();
            return (List<String>) gson.d(listJson, new l8.a_2<List<String>>() { }.b);
        } catch (Exception e) {}
		return new ArrayList<>();
    }
}
