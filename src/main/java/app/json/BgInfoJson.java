package app.json;

import android.text.TextUtils;

import com.telnerex.magicwidgets.db.entity.BgInfo;

import app.value.i_2;

import java.util.ArrayList;
import java.util.List;

public final class BgInfoJson {
	public static List<BgInfo> parseBgInfos(String json) {
    	try {
    		i_2 gson = new i_2();
    		return (List<BgInfo>) gson.d(json, new BgInfoListType().b);
    	} catch (Exception e) {}
    	// If the JSON is not a BgInfo list, it is read as a plain list of image URLs, skipping
    	// empty entries.
    	try {
    		i_2 gson = new i_2();
    		List<String> urls = (List<String>) gson.d(json, new l8.a_2<List<String>>() { }.b);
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
    	// Any parse failure, or an empty URL list, gives a new empty list.
    	return new ArrayList<>();
    }
}
