/*
 * Captures the generic List<BgInfo> type so Gson can deserialize into it.
 */
package app.json;

import com.google.gson.reflect.TypeToken;

import com.telnerex.magicwidgets.db.entity.BgInfo;

import java.util.List;

public final class BgInfoListType extends TypeToken<List<BgInfo>> {
}
