package app.collage2;

import app.jigsaw.MaterialLoader;

import android.text.TextUtils;

/**
 * Each constant carries its asset path. FONT is the only constant that isJigsaw rejects.
 */
public enum CollageType {
    JIGSAW_SIMPLE("collage_simple"),
    JIGSAW_SIMPLE_1_1("collage_simple11"),
    JIGSAW_CLASSIC("collage_classic"),
    FONT("collage/font");

    public final String assetPath;
    /** The material type code (MaterialLoader.typeNames' key for assetPath); 0 when it has none. */
    public int id;

    CollageType(String assetPath) {
        this.assetPath = assetPath;
        if (!TextUtils.isEmpty(assetPath)) {
            // The shared type name table is built the first time any constant needs it.
            if (MaterialLoader.typeNames == null) MaterialLoader.initTypeNames();
            for (int i = 0; i < MaterialLoader.typeNames.size(); i++)
                if (MaterialLoader.typeNames.valueAt(i).equals(assetPath)) {
                    this.id = MaterialLoader.typeNames.keyAt(i);
                    break;
                }
        }
    }

    /**
     * Uses an equality check on the constants, so FONT always returns false.
     */
    public final boolean isJigsaw() {
        return this.equals(JIGSAW_SIMPLE) || this.equals(JIGSAW_CLASSIC) || this.equals(JIGSAW_SIMPLE_1_1);
    }

    /** The collage templates travel as the whole item (material_model); fonts go by type and id. */
    public final boolean isModelType() {
        return isJigsaw();
    }
}
