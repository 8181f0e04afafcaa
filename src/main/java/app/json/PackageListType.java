package app.json;

import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

import java.util.List;

/**
 * Supplies the List<PhotoFramePackage> type used when parsing packages.
 */
public final class PackageListType extends l8.a_2<List<PhotoFramePackage>> {
}
