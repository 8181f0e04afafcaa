/*
 * Reads a JSON asset and copies frame placement values into a package's three size configurations.
 * The top-level keys smallPhotoFrame, mediumPhotoFrame and largePhotoFrame select the small,
 * medium or large configuration. Inside each, only offsetX, offsetY, scale and rotation are read,
 * and every other key at either level is skipped.
 */
package com.telnerex.magicwidgets.module.photoframe.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class PhotoFrameConfigLoader {
    public static final ArrayList cache = new ArrayList();

    public static void loadConfig(Context context, String assetPath, PhotoFramePackage pkg) {
        // Any failure, such as a missing asset or malformed JSON, is swallowed. Configurations
        // updated before the failure keep their new values.
        try {
            // The first 22 characters of assetPath are dropped before it is opened as an asset, so
            // a path shorter than that throws and ends in the empty catch.
            InputStream in = context.getAssets().open(assetPath.substring(22));
            JsonReader reader = new JsonReader(new InputStreamReader(in));
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                PhotoFramePackage.Configuration config = null;
                if (TextUtils.equals(name, "smallPhotoFrame")) {
                    config = pkg.smallConfig;
                } else if (TextUtils.equals(name, "mediumPhotoFrame")) {
                    config = pkg.mediumConfig;
                } else if (TextUtils.equals(name, "largePhotoFrame")) {
                    config = pkg.largeConfig;
                }

                if (config != null) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        name = reader.nextName();
                        if (TextUtils.equals(name, "offsetX")) {
                            // Only keys present in the JSON are set. A missing key leaves that
                            // field at whatever value the configuration already held.
                            config.offsetX = (float) reader.nextDouble();
                        } else if (TextUtils.equals(name, "offsetY")) {
                            config.offsetY = (float) reader.nextDouble();
                        } else if (TextUtils.equals(name, "scale")) {
                            config.scale = (float) reader.nextDouble();
                        } else if (TextUtils.equals(name, "rotation")) {
                            config.rotation = (float) reader.nextDouble();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            reader.close();
        } catch (Exception e) {
        }
    }
}
