/*
 * Converts widget settings between a WidgetData model and a compact JSON object with short keys.
 * parseWidgetConfig reads the keys in a fixed order. It uses getIntValue and getStringValue for
 * scalars, and getObjectOfType or getObjectAs, which let Gson read straight from the parsed tree,
 * for nested lists, maps and objects. toJsonString writes the same keys back. A round trip
 * therefore depends on both methods agreeing on key names and on encodings such as the TimeUnit
 * ordinal in "tu" and the palette id in "fc". Nothing is shared between calls, since each call
 * builds its own Gson.
 */
package analytics2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.reflect.TypeToken;
import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import com.telnerex.magicwidgets.db.entity.BgInfo;
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import gradient.GradientSpec;
import gradient.PaletteRegistry;
import app.util2.StackTraceTrimmer;
import app.model.WidgetData;
import app.model2.WidgetType;

public final class WidgetJsonCodec {

    // get the widget config
    public static WidgetData parseWidgetConfig(String widgetData) {
        // Null or empty input returns null without parsing. Every later failure, including
        // malformed JSON or a root that is not an object, is caught by the outer handler and also
        // gives null, so callers cannot tell the causes apart.
        if (TextUtils.isEmpty(widgetData)) {
            return null;
        }
        Exception e;
        try {
            JsonElement rootElement = JsonParser.parseString(widgetData);
            if (!(rootElement instanceof JsonObject)) {
                throw new IllegalStateException("Not a JSON Object: " + rootElement);
            }
            JsonObject root = (JsonObject) rootElement;
            WidgetData element = new WidgetData();
            try {
                // A missing "wt" passes null to valueOf, and the empty string that toJsonString
                // writes for a null type is no constant name; both throw and leave contentType
                // null.
                element.contentType = WidgetType.valueOf(getStringValue(root, "wt", null));
            } catch (Exception e2) {
                element.contentType = null;
            }
            element.widgetId = root.has("ti") ? root.get("ti") == null ? -1 : root.get("ti").getAsLong() : -1;
            element.widgetType = StackTraceTrimmer.fromValue(getIntValue(root, "sty", 0));
            // Optional fields are assigned only when something was decoded, so a missing key or a
            // JSON null keeps whatever value WidgetData already holds.
            List bgInfos = getBgInfoList(root);
            if (bgInfos != null) {
                element.bgInfos = bgInfos;
            }
            element.photoFrameId = getStringValue(root, "pf", null);
            List<PhotoFramePackage> photoFramePackages = getObjectOfType(root, "bg_con", new TypeToken<List<PhotoFramePackage>>() {
            }.getType());
            if (photoFramePackages != null) {
                element.photoFramePackages = photoFramePackages;
            }
            element.layoutId = getIntValue(root, "bg_lim", -1);
            element.title = getStringValue(root, "t", "");
            WidgetExtra widgetExtra = getObjectAs(root, "ce", WidgetExtra.class);
            if (widgetExtra != null) {
                element.extra = widgetExtra;
            }
            // "fc" holds the palette id that toJsonString takes from style.type.
            int colorType = getIntValue(root, "fc", 0);
            GradientSpec style;
            // cached entry first, then the registry lists, else the white default
            try {
                PaletteRegistry registry = PaletteRegistry.getInstance();
                style = (GradientSpec) registry.byId.get(colorType);
                if (style == null) {
                    style = GradientSpec.EMPTY;
                    // When the id equals GradientSpec.EMPTY's primary color, the list lookups are
                    // skipped and EMPTY is kept; otherwise normal palettes are searched before
                    // single-color ones.
                    if (colorType != style.getPrimaryColor()) {
                        style = PaletteRegistry.findById(colorType, registry.palettes);
                        if (style == null) {
                            style = PaletteRegistry.findById(colorType, registry.singleColorPalettes);
                        }
                    }
                    if (style == null) {
                        style = GradientSpec.WHITE;
                    }
                    if (style == null) {
                        style = GradientSpec.WHITE;
                    }
                }
            } catch (Exception e3) {
                // Any exception while resolving the palette falls back to white instead of failing
                // the whole parse.
                style = GradientSpec.WHITE;
            }
            element.style = style;
            ShadowLayer shadowLayer = getObjectAs(root, "fs", ShadowLayer.class);
            if (shadowLayer != null) {
                element.shadow = shadowLayer;
            }
            element.packageName = getStringValue(root, "ft", "");
            // A missing "cd" counts as true.
            boolean showSecondLine = !root.has("cd") || root.get("cd") == null || root.get("cd").getAsBoolean();
            element.useSecondaryDate = showSecondLine;
            // "ct" is epoch milliseconds; absent means 0, so a null expiry saved by toJsonString
            // reads back as Date(0), not null.
            long timeStamp = root.has("ct") ? root.get("ct") == null ? 0 : root.get("ct").getAsLong() : 0;
            Date date;
            try {
                date = new Date(timeStamp);
            } catch (Exception e4) {
                date = null;
            }
            element.setExpiryDate(date);
            int type = getIntValue(root, "tu", 0);
            TimeUnit timeUnit;
            try {
                // "tu" is a TimeUnit ordinal: 6 gives DAYS, while an out-of-range value such as 7
                // or -1 throws ArrayIndexOutOfBoundsException and falls back to DAYS.
                timeUnit = TimeUnit.values()[type];
            } catch (Exception e5) {
                timeUnit = TimeUnit.DAYS;
            }
            element.timeUnit = timeUnit;
            element.repeatCount = getIntValue(root, "hc", 0);
            element.flagMask = getIntValue(root, "ds", 0);
            List<String> strings = getObjectOfType(root, "gifs", new TypeToken<List<String>>() {
            }.getType());
            if (strings != null) {
                element.gifPaths = strings;
            }
            strings = getObjectOfType(root, "sel_gif", new TypeToken<List<String>>() {
            }.getType());
            if (strings != null) {
                element.bgPaths = strings;
            }
            Map<String, List<Integer>> rangeMap = getObjectOfType(root, "gif_frame", new TypeToken<Map<String, List<Integer>>>() {
            }.getType());
            if (rangeMap != null) {
                element.bgPathMap = rangeMap;
            }
            return element;
        } catch (Exception e6) {
            e = e6;
        }
        return null;
    }

    /**
     * An absent key gives defaultValue. A present value goes through getAsInt, so a JSON null or
     * non-numeric text throws instead of defaulting, and inside parseWidgetConfig that turns the
     * whole result into null.
     */
    public static int getIntValue(JsonObject jsonObject, String key, int defaultValue) {
        if (!jsonObject.has(key)) {
            return defaultValue;
        }

        JsonElement element = jsonObject.get(key);
        if (element == null) {
            return defaultValue;
        }

        return element.getAsInt();
    }

    /**
     * Unlike getIntValue, a JSON null also yields defaultValue. Numbers and booleans come back as
     * their text, so 5 becomes "5".
     */
    public static String getStringValue(JsonObject jsonObject, String key, String defaultValue) {
        if (!jsonObject.has(key)) {
            return defaultValue;
        }

        JsonElement element = jsonObject.get(key);
        if (element == null || element instanceof JsonNull) {
            return defaultValue;
        }

        return element.getAsString();
    }

    /**
     * The "bg_inf" list is tried first, and its presence wins even when its value is JSON null,
     * which returns null.
     */
    public static List<BgInfo> getBgInfoList(JsonObject jsonObject) {
        if (jsonObject.has("bg_inf")) {
            return getObjectOfType(jsonObject, "bg_inf", new TypeToken<List<BgInfo>>() {
            }.getType());
        }

        // "bg" is an older list of plain paths. Each non-empty path becomes an image background,
        // so ["a.png", ""] yields one BgInfo. With neither key present the result is null.
        if (jsonObject.has("bg")) {
            List<String> oldBgList = WidgetJsonCodec.<List<String>>getObjectOfType(jsonObject, "bg", new TypeToken<List<String>>() {
            }.getType());
            List<BgInfo> bgInfos = new ArrayList<BgInfo>(oldBgList.size());
            for (String path : oldBgList) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                bgInfos.add(BgInfo.createImageBg(path));
            }
            return bgInfos;
        } else {
            return null;
        }
    }

    /**
     * Returns null when the key is absent or holds JSON null. Otherwise Gson decodes the subtree
     * through JsonTreeReader, with no round trip through a string. Callers pass an anonymous
     * TypeToken's Type so that generic targets such as List<BgInfo> keep their element type.
     */
    public static <T> T getObjectOfType(JsonObject jsonObject, String key, Type type) {
        T typed = null;
        if (jsonObject.has(key) && !(jsonObject.get(key) instanceof JsonNull)) {
            Gson gson = new Gson();
            JsonElement element = jsonObject.get(key);
            TypeToken<T> typeToken = (TypeToken<T>) TypeToken.get(type);
            if (element != null) {
                typed = gson.fromJson(new JsonTreeReader(element), typeToken);
            }
        }
        return typed;
    }

    /**
     * Class-based variant of getObjectOfType, for non-generic targets such as WidgetExtra or
     * ShadowLayer.
     */
    public static <T> T getObjectAs(JsonObject jsonObject, String key, Class<T> clazz) {
        if (!jsonObject.has(key) || jsonObject.get(key) instanceof JsonNull) {
            return null;
        }
        Gson gson = new Gson();
        JsonElement element = jsonObject.get(key);
        TypeToken<T> typeToken = TypeToken.get(clazz);
        T t = null;
        if (element != null) {
            t = gson.fromJson(new JsonTreeReader(element), typeToken);
        }
        // wrap turns a primitive class such as int.class into Integer.class so the cast accepts
        // the boxed value Gson returns; a null result passes through as null.
        return com.google.gson.internal.Primitives.wrap(clazz).cast(t);
    }

    /**
     * Writes every key parseWidgetConfig reads, plus "id". Null objects and strings become JSON
     * null, which the parser treats as absent.
     */
    public static String toJsonString(WidgetData element) {
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();
        // timestamp
        jsonObject.addProperty("id", element.timestamp);
        // A null type is stored as "", which parseWidgetConfig maps back to null.
        jsonObject.addProperty("wt", element.contentType == null ? "" : element.contentType.name());
        jsonObject.addProperty("ti", element.widgetId);
        jsonObject.addProperty("sty", StackTraceTrimmer.toValue(element.widgetType));
        jsonObject.add("bg_inf", gson.toJsonTree(element.bgInfos));
        jsonObject.addProperty("pf", element.photoFrameId);
        jsonObject.add("bg_con", gson.toJsonTree(element.photoFramePackages));
        jsonObject.addProperty("bg_lim", element.layoutId);
        jsonObject.addProperty("t", element.title);
        jsonObject.add("ce", gson.toJsonTree(element.extra));
        // A null style is stored as white's id.
        jsonObject.addProperty("fc", (element.style == null ? GradientSpec.WHITE : element.style).type);
        jsonObject.add("fs", gson.toJsonTree(element.shadow));
        jsonObject.addProperty("ft", element.packageName);
        jsonObject.add("cd", new JsonPrimitive(element.useSecondaryDate));
        // getExpiryDate
        Date expiryDate = element.getExpiryDate();
        jsonObject.addProperty("ct", expiryDate == null ? 0 : expiryDate.getTime());
        // Stores the ordinal that parseWidgetConfig indexes back into TimeUnit.values(); null
        // becomes DAYS.
        jsonObject.addProperty("tu", (element.timeUnit == null ? TimeUnit.DAYS : element.timeUnit).ordinal());
        jsonObject.addProperty("hc", element.repeatCount);
        jsonObject.addProperty("ds", element.flagMask);
        jsonObject.add("gifs", gson.toJsonTree(element.gifPaths));
        jsonObject.add("sel_gif", gson.toJsonTree(element.bgPaths));
        jsonObject.add("gif_frame", gson.toJsonTree(element.getBgPathMap()));
        return jsonObject.toString();
    }
}
