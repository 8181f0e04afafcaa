package app.json;

import com.telnerex.magicwidgets.db.entity.BgInfo;

import java.util.List;

/**
 * Supplies the List<BgInfo> type that parseBgInfos passes to the parser.
 */
public final class BgInfoListType extends l8.a_2<List<BgInfo>> {
}
