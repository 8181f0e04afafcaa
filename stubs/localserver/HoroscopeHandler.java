// Stand-in for the horoscope API the app calls (its host can't be had), part of the local API
// server: a sign's prediction for the day the request asks for (today, previous or next), dated
// from the request's time zone, with the sign's texts for that day from localserver/data/horoscope/.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;

/** Answers GET /api/v1/daily_horoscope/sun_sign_prediction/daily/[previous/|next/]SIGN?timezone=HOURS. */
final class HoroscopeHandler {

    static final String PATH = "/api/v1/daily_horoscope/sun_sign_prediction/daily/";

    private HoroscopeHandler() {
    }

    /** The answer to PATH, or null when PATH is no sign's prediction. */
    static String answer(String path, Map<String, String> query) throws IOException {
        String rest = path.startsWith(PATH) ? path.substring(PATH.length()) : "";
        String day = rest.startsWith("previous/") ? "previous" : rest.startsWith("next/") ? "next" : "today";
        // For "next/leo" the sign is "leo"; for a plain "leo", indexOf gives -1, so the whole rest
        // is the sign.
        String sign = rest.substring(rest.indexOf('/') + 1);
        byte[] data = sign.matches("[a-z]+") ? LocalApiServer.read("localserver/data/horoscope/" + sign + ".json") : null;
        if (data == null) {
            return null;
        }
        JsonObject predictions = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        // the day in the time zone the app sent (hours from UTC), moved by the day asked for
        double hours = Double.parseDouble(query.getOrDefault("timezone", "0"));
        long now = System.currentTimeMillis();
        LocalDate date = LocalDate.ofInstant(Instant.ofEpochMilli(now),
                ZoneOffset.ofTotalSeconds((int) Math.round(hours * 3600)));
        date = date.plusDays("previous".equals(day) ? -1 : "next".equals(day) ? 1 : 0);
        JsonObject result = new JsonObject();
        result.addProperty("status", true);
        result.addProperty("sun_sign", sign);
        result.addProperty("prediction_date", date.toString());
        result.add("prediction", predictions.getAsJsonObject(day));
        JsonObject message = new JsonObject();
        message.addProperty("code", 200);
        message.addProperty("messageInfo", "ok");
        message.addProperty("serverTime", now);
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 200);
        answer.addProperty("serverTime", now);
        answer.add("message", message);
        answer.add("result", result);
        return answer.toString();
    }
}
