package app.json;

import app.value.i_2;

import java.util.List;
import java.util.Map;

public final class MapJson {
	public static String toJson(Map<String, List<Integer>> map) {
        // A null map is written as an empty JSON object.
        if (map == null) {
        	return "{}";
        }
        i_2 gson = new i_2();
        return gson.j(map, new l8.a_2<Map<String, List<Integer>>>() { }.b);
    }
	public static Map<String, List<Integer>> parseMap(String mapJson) {
		try {
        	i_2 gson = new i_2();
            return (Map<String, List<Integer>>) gson.d(mapJson, new l8.a_2<Map<String, List<Integer>>>() { }.b);
        } catch (Exception e) {}
		return new s.b_2<>();
    }
}
