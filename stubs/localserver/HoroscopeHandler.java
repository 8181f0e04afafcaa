// Stand-in for the horoscope API the app calls (its host can't be had), part of the local API
// server: a sign's prediction for the day the request asks for (today, previous or next), dated
// from the request's time zone, with the sign's texts for that day from localserver/data/horoscope/.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;

/** Answers GET /api/v1/daily_horoscope/sun_sign_prediction/daily/[previous/|next/]SIGN?timezone=HOURS. */
final class HoroscopeHandler {

    static final String PATH = "/api/v1/daily_horoscope/sun_sign_prediction/daily/";

    private HoroscopeHandler() {
    }

    static void handle(LocalApiServer local, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        local.requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        String rest = path.startsWith(PATH) ? path.substring(PATH.length()) : "";
        String day = rest.startsWith("previous/") ? "previous" : rest.startsWith("next/") ? "next" : "today";
        String sign = rest.substring(rest.indexOf('/') + 1);
        JsonObject predictions = sign.matches("[a-z]+") ? read("localserver/data/horoscope/" + sign + ".json") : null;
        byte[] body;
        int status = 200;
        if (predictions == null) {
            status = 404;
            body = "{\"ret\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            // the day in the time zone the app sent (hours from UTC), moved by the day asked for
            double hours = 0;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("timezone=")) {
                    hours = Double.parseDouble(URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8));
                }
            }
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
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getRequestBody().close();
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject read(String resource) throws IOException {
        try (InputStream in = HoroscopeHandler.class.getClassLoader().getResourceAsStream(resource)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
