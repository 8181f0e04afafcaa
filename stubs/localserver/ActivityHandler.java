// Stand-in for the free-activity service of the app's backend (part of the local API server): the
// activity in localserver/data/api/widget/activity/get.json, running from a day before the
// request to a week after it.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Answers GET /api/widget/activity/get: the activity's data file, dated around the request's time. */
final class ActivityHandler {

    static final String PATH = "/api/widget/activity/get";

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ActivityHandler() {
    }

    /** The answer to PATH, or null when PATH is another endpoint. */
    static String answer(String path) throws IOException {
        if (!PATH.equals(path)) {
            return null;
        }
        byte[] data = LocalApiServer.read(LocalApiServer.DATA + PATH + ".json");
        JsonObject answer = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        // serverTime and the window share one clock reading, so endTime minus serverTime is
        // exactly seven times 86,400,000 ms.
        answer.addProperty("serverTime", now);
        answer.getAsJsonObject("result").addProperty("startTime", now - DAY);
        answer.getAsJsonObject("result").addProperty("endTime", now + 7 * DAY);
        return answer.toString();
    }
}
