/*
 * Parses background JSON in either of two shapes: a list of BgInfo objects, or a list of URL
 * strings that each become an image background.
 */
package app.json;

import android.text.TextUtils;

import com.telnerex.magicwidgets.db.entity.BgInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public final class BgInfoJson {
	public static List<BgInfo> parseBgInfos(String json) {
    	try {
    		Gson gson = new Gson();
    		// Any exception falls through to the string-list attempt; a null result from Gson is
    		// returned directly.
    		return (List<BgInfo>) gson.fromJson(json, new BgInfoListType().getType());
    	} catch (Exception e) {}
    	try {
    		Gson gson = new Gson();
    		List<String> urls = (List<String>) gson.fromJson(json, new TypeToken<List<String>>() { }.getType());
    		// Empty URLs are skipped; empty or unparsable input yields a new empty list.
    		if (urls != null && urls.size() > 0) {
    			List<BgInfo> result = new ArrayList<>(urls.size());
    			for (String url : urls) {
    				if (!TextUtils.isEmpty(url)) {
    					result.add(BgInfo.createImageBg(url));
    				}
    			}
    			return result;
    		}
    	} catch (Exception e) {}
    	return new ArrayList<>();
    }
}
