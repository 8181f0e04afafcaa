// Stand-in for the template service of the app's backend (part of the local API server): a home
// category's templates, a page at a time, for the category the app asks for, from the kinds and
// styles listed in localserver/data/templates.json.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Answers GET /api/widget/getByCategory?category=KEY&curPage=N&pageSize=M: page N of the category's
 * templates, each the data file's "template" with the entry's kind ("category"), style ("type"),
 * fields of its own if it has any, and an id of its own (1000 + the style). A category the data doesn't list has no templates.
 */
final class TemplatesHandler {

    static final String PATH = "/api/widget/getByCategory";

    private TemplatesHandler() {
    }

    /** The answer to PATH, or null when PATH is another endpoint. */
    static String answer(String path, Map<String, String> query) throws IOException {
        if (!PATH.equals(path)) {
            return null;
        }
        byte[] data = LocalApiServer.read(LocalApiServer.DATA + "/templates.json");
        JsonObject all = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray kinds = all.getAsJsonObject("categories").getAsJsonArray(query.getOrDefault("category", ""));
        int total = kinds == null ? 0 : kinds.size();
        int page = Integer.parseInt(query.getOrDefault("curPage", "1"));
        int size = Integer.parseInt(query.getOrDefault("pageSize", "20"));
        JsonArray records = new JsonArray();
        // curPage 2 with pageSize 20 takes indexes 20 to 39, stopping early at total; a curPage of
        // 0 or below starts negative and yields no records.
        for (int i = (page - 1) * size; i >= 0 && i < total && i < page * size; i++) {
            JsonArray kind = kinds.get(i).getAsJsonArray();
            // A deep copy per record keeps the shared template unchanged when the id, kind, style
            // and own fields are added.
            JsonObject record = all.getAsJsonObject("template").deepCopy();
            record.addProperty("id", 1000 + kind.get(1).getAsInt());
            record.add("category", kind.get(0));
            record.add("type", kind.get(1));
            JsonObject own = kind.size() > 2 ? kind.get(2).getAsJsonObject() : new JsonObject();
            for (Map.Entry<String, JsonElement> field : own.entrySet()) {
                record.add(field.getKey(), field.getValue());
            }
            records.add(record);
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalSize", total);
        result.addProperty("pageSize", size);
        result.addProperty("curPage", page);
        result.add("data", records);
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 200);
        answer.addProperty("serverTime", System.currentTimeMillis());
        answer.add("result", result);
        return answer.toString();
    }
}
