// Stand-in for the user service of the app's backend (part of the local API server): keeps in
// memory the users, friends, likes, steps and locations the app sends, and answers the user
// endpoints (app.api.UserApi) from them.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A caller is named by the "uid" parameter (or the body's "uid"); an empty uid names this device's
 * user (the "aid" parameter the app adds, or register's "deviceId"), made on its first request.
 * Friends are mutual. Likes are counted per sender and receiver; like/get answers, for each uid
 * asked, the likes the caller received from it and sent to it (for the caller's own uid, all
 * received and sent). location/get answers the distance in metres between the caller's last
 * location and the friend's. Every answer carries ret (200, or 404 for an unknown user, 9511 for
 * a friend already added) and serverTime.
 */
final class Users {

    private static final class User {
        final String uid;
        String name;
        final Set<String> friends = new LinkedHashSet<>();
        Integer steps;
        double[] location;

        User(String uid) {
            this.uid = uid;
            this.name = "User" + uid;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> devices = new HashMap<>();
    /** Likes by "sender>receiver". */
    private final Map<String, Integer> likes = new HashMap<>();
    /**
     * Uids are handed out from 10001 upward, one for each new device key.
     */
    private int nextUid = 10001;

    private static final String LIKES = "/api/widget/user/like/get";
    private static final String STEPS = "/api/widget/user/step/get";
    private static final String LOCATIONS = "/api/widget/user/location/get";

    /** The answer to a user endpoint, or null when PATH is none of them. */
    synchronized String answer(String path, Map<String, String> query, String body) {
        // Only the three list endpoints read a JSON body; the others take the uid from the query.
        boolean list = path.equals(LIKES) || path.equals(STEPS) || path.equals(LOCATIONS);
        if (path.equals("/api/widget/register")) {
            return ok(user(device(query.get("deviceId")), false));
        } else if (!list && !path.matches("/api/widget/user/(get|update|friend/add|friend/delete|like|step|location)")) {
            return null;
        }
        JsonObject sent = list ? JsonParser.parseString(body).getAsJsonObject() : null;
        // An empty or absent uid falls back to the device user, made on demand, so me is null only
        // for an unknown non-empty uid.
        User me = caller(sent == null ? query.get("uid") : text(sent.get("uid")), query.get("aid"));
        User friend = users.get(query.get("friendUid"));
        if (me == null) {
            return error(404, "no such user");
        }
        switch (path) {
            case "/api/widget/user/get":
                return ok(user(me, true));
            case "/api/widget/user/update":
                me.name = query.getOrDefault("name", me.name);
                return ok(user(me, true));
            case "/api/widget/user/friend/add":
                if (friend == null || friend == me) {
                    return error(404, "no such user");
                }
                if (me.friends.contains(friend.uid)) {
                    return error(9511, "friend already added");
                }
                me.friends.add(friend.uid);
                // Both sides are added to keep friendship mutual; the check above looks only at
                // the caller's side.
                friend.friends.add(me.uid);
                return ok(null);
            case "/api/widget/user/friend/delete":
                me.friends.remove(query.get("friendUid"));
                if (friend != null) {
                    friend.friends.remove(me.uid);
                }
                return ok(null);
            case "/api/widget/user/like":
                if (friend == null) {
                    return error(404, "no such user");
                }
                // Repeated likes add up: two calls with count 3 to the same friend leave 6 under
                // "me>friend".
                likes.merge(me.uid + ">" + friend.uid, Integer.parseInt(query.get("count")), Integer::sum);
                return ok(null);
            case "/api/widget/user/step":
                String num = query.get("num");
                me.steps = num == null || num.isEmpty() ? null : Integer.valueOf(num);
                return ok(null);
            case "/api/widget/user/location":
                me.location = new double[] {Double.parseDouble(query.get("lon")), Double.parseDouble(query.get("lat"))};
                return ok(null);
            default:
                return friends(path, me, sent);
        }
    }

    /** like/get, step/get and location/get: one entry for each known uid in the body's friendUids. */
    private String friends(String path, User me, JsonObject sent) {
        JsonArray result = new JsonArray();
        JsonElement uids = sent.get("friendUids");
        for (JsonElement element : uids == null || !uids.isJsonArray() ? new JsonArray() : uids.getAsJsonArray()) {
            User other = users.get(text(element));
            if (other == null) {
                continue;
            }
            JsonObject entry = user(other, false);
            if (path.equals(LIKES)) {
                entry.addProperty("received", likes(other == me ? null : other.uid, me.uid));
                entry.addProperty("send", likes(me.uid, other == me ? null : other.uid));
            } else if (path.equals(STEPS) && other.steps != null) {
                entry.addProperty("step", other.steps);
            } else if (path.equals(LOCATIONS) && me.location != null && other.location != null) {
                entry.addProperty("location", metres(me.location, other.location));
            }
            result.add(entry);
        }
        JsonObject answer = answer(200);
        answer.add("result", result);
        return answer.toString();
    }

    /** The likes FROM sent TO; a null side counts every user. */
    private int likes(String from, String to) {
        int sum = 0;
        for (Map.Entry<String, Integer> entry : likes.entrySet()) {
            String[] pair = entry.getKey().split(">");
            if ((from == null || pair[0].equals(from)) && (to == null || pair[1].equals(to))) {
                sum += entry.getValue();
            }
        }
        return sum;
    }

    /** The great-circle distance between two {lon, lat} points, in metres. */
    private static double metres(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        // Haversine with an earth radius of 6,371,000 m, rounded to one decimal: 1234.56 times 10
        // rounds to 12346, which gives 1234.6.
        return Math.round(2 * 6371000.0 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    private User caller(String uid, String device) {
        return uid == null || uid.isEmpty() ? device(device) : users.get(uid);
    }

    /** This device's user, made on its first request. */
    private User device(String device) {
        // A missing device id maps to the empty key, so all such requests share one user.
        return devices.computeIfAbsent(device == null ? "" : device, key -> {
            User user = new User(String.valueOf(nextUid++));
            users.put(user.uid, user);
            return user;
        });
    }

    private JsonObject user(User user, boolean withFriends) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("name", user.name);
        if (withFriends) {
            JsonArray list = new JsonArray();
            for (String uid : user.friends) {
                list.add(user(users.get(uid), false));
            }
            json.add("friendList", list);
        }
        return json;
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject answer(int ret) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", ret);
        answer.addProperty("serverTime", System.currentTimeMillis());
        return answer;
    }

    private static String ok(JsonObject result) {
        JsonObject answer = answer(200);
        if (result != null) {
            answer.add("result", result);
        }
        return answer.toString();
    }

    private static String error(int ret, String message) {
        JsonObject answer = answer(ret);
        answer.addProperty("msg", message);
        return answer.toString();
    }
}
