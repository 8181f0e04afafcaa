package app.json;

import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

import app.value.i_2;

import java.util.ArrayList;
import java.util.List;

public final class PhotoFramePackageJson {
	public static List<PhotoFramePackage> parsePhotoFramePackages(String json) {
    	try {
    		i_2 gson = new i_2();
    		return (List<PhotoFramePackage>) gson.d(json, new PackageListType().b);
    	} catch (Exception e) {}
    	return new ArrayList<>();
    }
}
