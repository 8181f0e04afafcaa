/*
 * Resolves font names and file paths to Android Typeface objects, layout resources and FontInfo
 * records by combining the bundled FontType fonts with font lists parsed from JSON configuration
 * strings, and downloads remote fonts into a local font directory. Lookups go through static,
 * lazily built state: typeByName for bundled names, aliasMap for extra spellings, fontCache for
 * FontInfo records and a five-entry typefaceCache for loaded typefaces. A FontInfo's type moves
 * from 1 (remote URL) to 2 while downloadFont runs, and to 3 once its url holds a loadable local
 * path. Which bundled list and which configuration source apply depends on
 * AppConfig.isChinaBuild().
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.LruCache;

import com.telnerex.magicwidgets.R;

import app.location2.DataPipeConfig;
import app.location2.FontPipeConfig;
import app.bundle.ViewUtils;
import androidx.core.content.res.ResourcesCompat;
import app.net.ApiClient;
import analytics2.FileUtils;
import net.melsatia.ContextHolder;
import config.AppConfig;
import storage.DownloadPathStore;
import retrofit2.Response;
import okhttp3.ResponseBody;
import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FontManager {

    /**
     * Maps a font name to the list of keywords it also answers to in matchesAlias; filled on the
     * first call there.
     */
    public static HashMap aliasMap = null;
    /**
     * FontInfo records keyed by font name from getBuiltinFonts and parseFontList, and by the
     * stripped request name in findFontItem; entries are only overwritten here, never removed.
     */
    public static final HashMap<String, FontInfo> fontCache = new HashMap<>();

    /**
     * Keyed by the exact string passed to getTypeface, so a bundled font name and a file path for
     * the same font are separate entries.
     */
    public static LruCache<String, Typeface> typefaceCache = null;

    /** Loads the named font into the cache ahead of its first use (the editors' font choice). */
    public static void preload(String typefacePath) {
        // The returned typeface is discarded; the call only matters for filling typefaceCache.
        getTypeface(ContextHolder.getInstance(app.base.WidgetApplication.instance).appContext, typefacePath);
    }

    /**
     * Tries the bundled resource first and then treats the argument as a file path; exceptions
     * from either step are swallowed, so failure shows only as null. Nulls are not cached, so a
     * failed name is retried on every call.
     */
    public static Typeface getTypeface(Context context, String typefacePath) {
        if (null == typefacePath) return null;
        if (null == typefaceCache) {
            typefaceCache = new LruCache<>(5);
        }
        Typeface typeface = typefaceCache.get(typefacePath);
        if (null != typeface) {
            return typeface;
        }
        try {
            typeface = loadBuiltinTypeface(context, typefacePath);
        } catch (Exception e) {
        }
        if (null == typeface) {
            try {
                typeface = Typeface.createFromFile(typefacePath);
            } catch (Exception e) {
            }
        }
        if (null != typeface) {
            typefaceCache.put(typefacePath, typeface);
        }
        return typeface;
    }

    /**
     * The no-argument constructor means success; the int constructor means failure and ignores its
     * argument.
     */
    public static final class FontResult {
        public final boolean success;

        public FontResult() {
            success = true;
        }

        public FontResult(int ignored) {
            success = false;
        }
    }

    public interface FontListener {
    }

    /**
     * Works only on records with type 1 and sets type 2 before any network work; failure paths
     * leave it at 2. The Retrofit execute() call blocks the calling thread until the response
     * arrives.
     */
    public static FontResult downloadFont(FontInfo fontInfo) {
        if (null == fontInfo) {
            return new FontResult(0);
        }
        // type: 1 = remote, 2 = downloading, 3 = available locally
        if (fontInfo.type != 1) {
            return new FontResult(0);
        }
        fontInfo.type = 2;
        String name = fontInfo.name;
        String fileUrl = fontInfo.url;
        String postfix = "";
        int idx = fileUrl.lastIndexOf(".");
        if (idx > 0) {
            postfix = fileUrl.substring(idx);
        }
        try {
            Response<ResponseBody> response = ApiClient.getService().fetchByUrl(fileUrl).execute();
            if (null != response) {
                ResponseBody body = response.body();
                if (null == body) return new FontResult(0);
                String savePath = buildSavePath(name, postfix);
                if (TextUtils.isEmpty(savePath)) {
                    Logger.e("fomn", "path to save is null");
                    return new FontResult(0);
                }
                FileUtils.writeStreamToFile(body.byteStream(), new File(savePath));

                // The download counts only if Typeface can parse it; then the record points at the
                // local file so later loads skip the network.
                if (isLoadableFont(savePath)) {
                    fontInfo.type = 3;
                    fontInfo.url = savePath;
                    return new FontResult();
                }
                //存在则删除
                if (!TextUtils.isEmpty(savePath) && new File(savePath).exists()) {
                    new File(savePath).delete();
                }
            } else {
                Logger.e("fomn", "remote file is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new FontResult(0);
    }

    public static boolean isLoadableFont(String ttfPath) {
        // Parsing the whole file with Typeface.createFromFile is the validity test; any exception
        // it throws means false.
        boolean exists = FileUtils.fileExists(ttfPath);
        if (!exists) {
            return false;
        }
        try {
            Typeface.createFromFile(ttfPath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //return keyword in name list
    public static boolean matchesAlias(String name, String keyword) {
        // The name is matched case-insensitively against the keyword, but the map lookup and the
        // list search are both exact. Example: name "xiaowei" with keyword "xiaoweiti" is true,
        // while name "xiaoweiti" with keyword "xiaowei" is false because "xiaoweiti" is not a key.
        if (null == name) return false;
        if (name.equalsIgnoreCase(keyword)) return true;
        if (null == aliasMap) {
            aliasMap = new HashMap();

            List<String> nameList = new ArrayList<>(2);
            nameList.add("zcoolqingkehuangyouti-Regular");
            nameList.add("huangyouti");
            aliasMap.put("zcoolqingkehuangyouti-Regular", nameList);

            nameList = new ArrayList<>(2);
            nameList.add("xiaowei");
            nameList.add("xiaoweiti");
            aliasMap.put("xiaowei", nameList);

            nameList = new ArrayList<>(2);
            nameList.add("Muyao-Softbrush");
            nameList.add("muyao_softbrush");
            aliasMap.put("Muyao-Softbrush", nameList);

            nameList = new ArrayList<>(2);
            nameList.add("pangmenzhengdao");
            aliasMap.put("pangmenzhengdao", nameList);

            nameList = new ArrayList<>(2);
            nameList.add("zcoolwenyiti");
            aliasMap.put("zcoolwenyiti", nameList);

            nameList = new ArrayList<>(2);
            nameList.add("baotuxiaobaiti");
            aliasMap.put("baotuxiaobaiti", nameList);

            nameList = new ArrayList<>(2);
            nameList.add("AlibabaPuHuiTi-Bold");
            nameList.add("alibaba_puhuiti_bold");
            aliasMap.put("AlibabaPuHuiTi-Bold", nameList);
        }
        List<String> nameList = (List<String>) aliasMap.get(name);
        if (null == nameList) {
            return false;
        }
        return nameList.contains(keyword);
    }

    /**
     * Linear scan of getFontList; the first record whose url equals fontPath exactly is returned.
     */
    public static FontInfo findFontByPath(Context applictaionContext, String fontPath) {
        List<FontInfo> fontList = getFontList(applictaionContext);
        for (FontInfo fontInfo : fontList) {
            if (fontInfo == null) continue;
            if (!TextUtils.equals(fontInfo.url, fontPath)) {
                continue;
            }
            return fontInfo;
        }
        return null;
    }

    public static FontInfo findFontByName(Context applictaionContext, String fontName) {
        List<FontInfo> fontList = getFontList(applictaionContext);
        for (FontInfo fontInfo : fontList) {
            if (fontInfo == null) continue;
            // A record matches when fontName equals its url or name, or when fontName is an
            // aliasMap key whose list holds the record's name.
            if (!TextUtils.equals(fontInfo.url, fontName) && !TextUtils.equals(fontInfo.name, fontName) && !matchesAlias(fontName, fontInfo.name)) {
                continue;
            }
            return fontInfo;
        }
        return null;
    }

    public static FontInfo findFontItem(Context context, String fontName) {
        // The cache is keyed by the value FileUtils.getFileNameWithoutExtension returns, while the
        // scan below matches the full fontName, so a hit stored here can serve later requests that
        // differ only in the part that function removes.
        FontInfo fontInfo = fontCache.get(FileUtils.getFileNameWithoutExtension(fontName));
        if (null != fontInfo) {
            return fontInfo;
        }
        List<FontInfo> local = getBuiltinFonts();

        List<FontInfo> merged = new ArrayList<>();
        Context applicationContext = context.getApplicationContext();

        ContextHolder contextHolder = ContextHolder.getInstance(applicationContext);
        String[] pipeValues = new String[2];
        Context appCtx = contextHolder.appContext;
        Context storeContext = appCtx.getApplicationContext();
        // The preferences singleton is created under a class lock, with a second null check, so
        // that only one instance is ever built before it is read.
        if (DataPipeConfig.PipePreferences.instance == null) {
            synchronized (DataPipeConfig.PipePreferences.class) {
                if (DataPipeConfig.PipePreferences.instance == null) {
                    DataPipeConfig.PipePreferences.instance = new DataPipeConfig.PipePreferences(storeContext);
                }
            }
        }
        // Unlike getFontList, which reads one source chosen by build type, both configuration
        // strings are parsed here and their fonts are combined.
        pipeValues[0] = DataPipeConfig.PipePreferences.instance.getString("6038c05de4b01e735111834a", "");
        pipeValues[1] = FontPipeConfig.getFontPipeValue(appCtx.getApplicationContext());
        for (String pipeValue : pipeValues) {
            List<FontInfo> di = parseFontList(pipeValue);
            if (null != di && di.size() > 0) {
                merged.addAll(di);
            }
        }

        // Bundled fonts come first, so they win over configured fonts that match the same name.
        List<FontInfo> all = new ArrayList<>(local.size() + merged.size());
        all.addAll(local);
        all.addAll(merged);

        for (FontInfo item : all) {
            if (null == item) continue;
            // Same matching rule as findFontByName; only the first match is cached and returned.
            if (!TextUtils.equals(item.url, fontName) && !TextUtils.equals(item.name, fontName) && !matchesAlias(fontName, item.name)) {
                continue;
            }
            fontCache.put(FileUtils.getFileNameWithoutExtension(fontName), item);
            return item;
        }
        return null;
    }

    public static List<FontInfo> parseFontList(String json) {
        Logger.e("fomn", json);
        // On empty or unparseable input this immutable empty list is returned, so callers must
        // only read the result.
        List<FontInfo> fontInfoList = Collections.emptyList();
        if (TextUtils.isEmpty(json)) {
            return fontInfoList;
        }
        JSONArray jSONArray;
        try {
            JSONObject jSONObject = new JSONObject(json);
            jSONArray = jSONObject.getJSONArray("font");
        } catch (JSONException e) {
            return fontInfoList;
        }
        if (null == jSONArray) {
            return fontInfoList;
        }
        fontInfoList = new ArrayList<>();
        try {
            for (int i = 0; i < jSONArray.length(); ++i) {
                JSONObject jobj = jSONArray.getJSONObject(i);
                try {
                    // Each field prefers its "New" key; when neither key is present, getString
                    // throws and the inner catch skips only that entry.
                    String thumbUrl = jobj.has("thumbUrlNew") ? jobj.getString("thumbUrlNew") : jobj.getString("thumbUrl");
                    //使用最新的字段
                    String name = jobj.has("nameNew") ? jobj.getString("nameNew") : jobj.getString("name");
                    //使用最新的字段
                    String url = jobj.has("urlNew") ? jobj.getString("urlNew") : jobj.getString("url");


                    // A missing VIP flag defaults to false instead of skipping the entry.
                    boolean isVip = jobj.has("isVipNew") ? jobj.optBoolean("isVipNew", false) : jobj.optBoolean("isVip", false);
                    FontInfo fontInfo = new FontInfo();
                    fontInfo.thumbUrl = thumbUrl;
                    fontInfo.name = name;
                    // A font already on disk becomes type 3 with a local path; otherwise it keeps
                    // its remote url as type 1, which is the only type downloadFont accepts.
                    String pathToLoadIfExist = findFontFile(name);
                    if (null != pathToLoadIfExist) {
                        fontInfo.url = pathToLoadIfExist;
                        fontInfo.type = 3;
                    } else {
                        fontInfo.url = url;
                        fontInfo.type = 1;
                    }
                    fontInfo.vipFont = isVip;
                    fontInfoList.add(fontInfo);

                    //cache
                    fontCache.put(fontInfo.name, fontInfo);
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e) {
        }
        return fontInfoList;
    }

    public static String findFontFile(String name) {
        // Directories are checked in the order getFontDirs returns them, with .ttf before .otf in
        // each; the first loadable file wins. Example: name "abc" in "/d/Font" checks the .ttf
        // file first and then "/d/Font/abc.otf".
        List<String> allFontLocalPath = (ArrayList<String>) DownloadPathStore.getFontDirs("/Font");
        for (String localPath : allFontLocalPath) {
            if (TextUtils.isEmpty(localPath)) continue;
            //try ttf first
            String ttfPath = ViewUtils.appendThreeStrings(ViewUtils.newBuilder(localPath), File.separator, name, ".ttf");
            if (isLoadableFont(ttfPath)) {
                return ttfPath;
            }
            //try otf
            String otfPath = localPath + File.separator + name + ".otf";
            if (isLoadableFont(otfPath)) {
                return otfPath;
            }
        }
        return null;
    }


    public static ArrayList getFontList(Context applictaionContext) {
        //get builtin fonts
        List<FontInfo> local = getBuiltinFonts();
        //get pipe fonts
        ContextHolder contextHolder = ContextHolder.getInstance(applictaionContext.getApplicationContext());

        // China builds read the data-pipe value; other builds read the font-pipe preference
        // string, creating its singleton lazily under a class lock.
        boolean chinaBuild = AppConfig.isChinaBuild();
        Context appCtx = contextHolder.appContext;
        String configData;
        if (chinaBuild) {
            configData = DataPipeConfig.getDataPipeValue(appCtx.getApplicationContext());
        } else {
            Context storeContext = appCtx.getApplicationContext();
            if (FontPipeConfig.FontPipePreferences.instance == null) {
                synchronized (FontPipeConfig.FontPipePreferences.class) {
                    if (FontPipeConfig.FontPipePreferences.instance == null) {
                        FontPipeConfig.FontPipePreferences.instance = new FontPipeConfig.FontPipePreferences(storeContext);
                    }
                }
            }
            configData = FontPipeConfig.FontPipePreferences.instance.getString("6038c087e4b01e735111834b", "");
        }
        List<FontInfo> di = parseFontList(configData);
        // Bundled fonts are added before configured ones, so findFontByPath and findFontByName
        // prefer them when both match.
        int capacity = local.size() + di.size();
        ArrayList<FontInfo> fonts = new ArrayList(capacity);
        fonts.addAll(local);
        fonts.addAll(di);

        return fonts;
    }

    public static int getLayoutForFont(String typefacePath) {
        // Keys include every bundled fontName and alias; an empty or unknown path falls back to
        // the default clock layout.
        if (null == typeByName) {
            initNameMap();
        }
        if (null == typeByName) {
            return R.layout.mw_textclock_default;
        }
        if (TextUtils.isEmpty(typefacePath) || !typeByName.containsKey(typefacePath)) {
            return R.layout.mw_textclock_default;
        }
        try {
            FontType type = (FontType) typeByName.get(typefacePath);
            if (null != type) {
                return type.layoutRes;
            }
        } catch (Exception e) {
        }
        return R.layout.mw_textclock_default;
    }

    //convert the build-in fonts to FontInfo
    public static ArrayList getBuiltinFonts() {
        // China builds list primaryFonts and other builds list extraFonts; each call builds new
        // records and overwrites their fontCache entries.
        boolean chinaBuild = AppConfig.isChinaBuild();
        FontType[] sourceList = chinaBuild ? primaryFonts : extraFonts;
        ArrayList fontList = new ArrayList<>(sourceList.length);
        int length = sourceList.length;
        for (int i = 0; i < length; i++) {
            FontType builtinFont = sourceList[i];
            FontInfo item = new FontInfo();
            item.type = 3;
            item.name = builtinFont.fontName;
            //for load typeface
            item.url = isBuiltinFont(item.name) ? item.name : null;
            item.thumbId = builtinFont.thumbRes;
            // China builds use hiddenForVip, which is false for every constant, so no bundled font
            // is marked VIP there.
            item.vipFont = AppConfig.isChinaBuild() ? builtinFont.hiddenForVip : builtinFont.hiddenForFree;
            fontList.add(item);
            //cache with original name
            fontCache.put(item.name, item);
        }
        return fontList;
    }

    /**
     * Maps bundled font names and aliases to their FontType; built by initNameMap on first use in
     * getLayoutForFont, loadBuiltinTypeface or isBuiltinFont.
     */
    public static HashMap typeByName = null;

    public static Typeface loadBuiltinTypeface(Context context, String typefaceName) {
        if (null == typeByName) {
            initNameMap();
        }
        if (null == typeByName) return null;
        if (TextUtils.isEmpty(typefaceName)) return null;
        if (!typeByName.containsKey(typefaceName)) {
            return null;
        }
        try {
            FontType fontType = (FontType) typeByName.get(typefaceName);
            if (null != fontType) {
                // The font is loaded from its app resource id, not from a file, and any exception
                // leads to null.
                return ResourcesCompat.getFont(context, fontType.typefaceRes);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds dir + "/" + name + postfix and rejects it when it resolves outside the font
     * directory. Example: name "../x" with ".ttf" canonicalises to a path beside the directory, so
     * null is returned.
     */
    public static String buildSavePath(String name, String postfix) {
        if (null == name) return null;
        try {
            Logger.e("fomn", "saved file name:" + name);
            String path = DownloadPathStore.getDir("/Font");
            if (null == path) {
                return null;
            }
            String pathToSave = path + "/" + name;
            pathToSave += postfix;
            if (!isInsideDir(path, pathToSave)) {
                Logger.e("fomn", "saved file path outside font dir:" + pathToSave);
                return null;
            }
            Logger.e("fomn", "saved file path:" + pathToSave);
            return pathToSave;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Both paths are canonicalised before comparing. Example: base "/d/Font" gives prefix
     * "/d/Font/", so "/d/Font/a.ttf" passes, while "/d/Fonts/a.ttf" and "/d/Font" itself fail.
     */
    private static boolean isInsideDir(String dir, String filePath) {
        try {
            String base = new File(dir + "/").getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isBuiltinFont(String fontName) {
        if (null == typeByName) {
            initNameMap();
        }
        if (null == typeByName) return false;
        boolean contained = typeByName.containsKey(fontName);
        return contained;
    }

    /**
     * Later puts replace earlier ones for the same key; YouSheBiaoTiHei is in both arrays and maps
     * to the same constant either way.
     */
    public static void initNameMap() {
        typeByName = new HashMap(primaryFonts.length + extraFonts.length);
        for (FontType delegate : primaryFonts) {
            typeByName.put(delegate.fontName, delegate);
            if (delegate.aliases != null) {
                for (String alias : delegate.aliases) {
                    typeByName.put(alias, delegate);
                }
            }
        }
        for (FontType delegate : extraFonts) {
            typeByName.put(delegate.fontName, delegate);
            if (delegate.aliases != null) {
                for (String alias : delegate.aliases) {
                    typeByName.put(alias, delegate);
                }
            }
        }
        // MuYao_Softbrush is in neither array, so it is reachable only through this name and never
        // appears in getBuiltinFonts or the random pools.
        typeByName.put("MuYao_Softbrush_Limit", FontType.MuYao_Softbrush);
    }

    /**
     * Bundled list for China builds; extraFonts is used otherwise.
     */
    public static final FontType[] primaryFonts = {
            FontType.AlibabaPuHuiTi_Heavy,
            FontType.YouSheBiaoTiHei,
    };

    public static final FontType[] extraFonts = {
            FontType.Digitalt_04no,
            FontType.ImpactLabel_lVYZ,
            FontType.Kidzone_2qVv,
            FontType.LulusmaBoldItalic_axyqR,
            FontType.Mechanical_g5Y5,
            FontType.PastiRegular_mLXnm,
            FontType.Stoicheion2Od3X,
            FontType.ExcludedItalic,
            FontType.JamesStroker,
            FontType.KaushanScript_Regular,
            FontType.RobotoSlab_Bold,
            FontType.Anton_Regular,
            FontType.AAbrushow,
            FontType.YouSheBiaoTiHei
    };

    //随机抽取字体，使用
    public static final ArrayList<FontType> randomFontPool = new ArrayList<>();
    /**
     * Both pools are filled on the first pickRandomFontName call for their build type and never
     * cleared.
     */
    public static final ArrayList<FontType> randomPremiumPool = new ArrayList<>();

    /**
     * Returns the fontName of a random visible bundled font, or "" when the pool is empty.
     */
    public static String pickRandomFontName() {
        FontType randomFont = null;
        Random random = new Random();
        boolean chinaBuild = AppConfig.isChinaBuild();
        if (chinaBuild) {
            //中国版，从主字体里面抽
            ArrayList<FontType> pool = randomPremiumPool;
            if (pool.isEmpty()) {
                //初始化字体池
                for (FontType font : primaryFonts) {
                    if (null == font) continue;
                    // hiddenForVip is false for every constant, so both primary fonts enter this
                    // pool.
                    boolean isHidden = AppConfig.isChinaBuild() ? font.hiddenForVip : font.hiddenForFree;
                    if (isHidden) {
                        continue;
                    }
                    pool.add(font);
                }
            }
            if (!pool.isEmpty()) {
                randomFont = pool.get(random.nextInt(pool.size()));
            }
        } else {
            //从前10个字体随机抽
            ArrayList<FontType> pool = randomFontPool;
            if (pool.isEmpty()) {
                // The counter counts hidden fonts too, so only the first ten array entries are
                // considered; five of those are hiddenForFree, leaving LulusmaBoldItalic,
                // Mechanical, ExcludedItalic, JamesStroker and KaushanScript, five in all.
                int count = 0;
                for (FontType fontType : extraFonts) {
                    if (null == fontType) continue;
                    boolean isHidden = AppConfig.isChinaBuild() ? fontType.hiddenForVip : fontType.hiddenForFree;
                    if (!isHidden) {
                        pool.add(fontType);
                    }
                    if (++count > 9) {
                        break;
                    }
                }
            }
            if (!pool.isEmpty()) {
                // The pool never exceeds ten entries, so the bound equals the pool size.
                randomFont = pool.get(random.nextInt(Math.min(10, pool.size())));
            }
        }
        if (null == randomFont) {
            return "";
        }
        return randomFont.fontName;
    }
}
