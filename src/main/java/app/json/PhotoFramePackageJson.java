/*
 * Parses a JSON array of photo frame packages into a list, using PackageListType for the element
 * type.
 */
package app.json;

import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public final class PhotoFramePackageJson {
	public static List<PhotoFramePackage> parsePhotoFramePackages(String json) {
    	try {
    		Gson gson = new Gson();
    		return (List<PhotoFramePackage>) gson.fromJson(json, new PackageListType().getType());
    	} catch (Exception e) {}
    	// Any parse exception yields a new empty list instead of propagating.
    	return new ArrayList<>();
    }
}
