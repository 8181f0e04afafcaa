/*
 * Captures the generic List<PhotoFramePackage> type so Gson can deserialize a package list.
 */
package app.json;

import com.google.gson.reflect.TypeToken;

import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

import java.util.List;

public final class PackageListType extends TypeToken<List<PhotoFramePackage>> {
}
