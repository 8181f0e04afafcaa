/*
 * Lists the fonts bundled with the app, each tying a lookup name and optional aliases to a font
 * resource, a text-clock layout, a thumbnail and per-build hidden flags. FontManager indexes these
 * constants by name and alias, loads the typeface from typefaceRes, picks layoutRes for a clock
 * and uses the hidden flags to fill the VIP marks and the random pools.
 */
package app.font;

import com.telnerex.magicwidgets.R;

public enum FontType {
    /**
     * The name and alias strings become lookup keys in FontManager's typeByName, so changing one
     * changes which saved names still resolve.
     */
    AlibabaPuHuiTi_Heavy("AlibabaPuHuiTi-Heavy", new String[]{"AlibabaPuHuiTi-Heavy"}, R.font.alibaba_puhuiti_heavy, R.layout.mw_textclock_puhuiti_heavy, R.drawable.mw_font_alibaba_puhuiti_heavy_thumb),
    YouSheBiaoTiHei("YouSheBiaoTiHei", new String[]{}, R.font.youshebiaotihei_2, R.layout.mw_textclock_youshebiaotihei_2, R.drawable.mw_font_youshebiaotihei_thumb),
    ExcludedItalic("ExcludedItalic", new String[]{}, R.font.excludeditalic_jer99, R.layout.mw_textclock_excludeitalic, R.drawable.mw_font_excludeditalic_thumb),
    JamesStroker("JamesStroker", new String[]{}, R.font.james_stroker_jezmo, R.layout.mw_textclock_james_stroker, R.drawable.mw_font_james_stroker_thumb),
    KaushanScript_Regular("kaushanscript_regular", new String[]{"KaushanScript-Regular"}, R.font.kaushanscript_regular, R.layout.mw_textclock_kaushanscript, R.drawable.mw_font_kaushanscript_regular_thumb),
    RobotoSlab_Bold("RobotoSlab-Bold", new String[]{}, R.font.roboto_slab_bold_2, R.layout.mw_textclock_roboto_slab_bold, R.drawable.mw_font_roboto_slab_bold_thumb),
    Anton_Regular("Anton-Regular", new String[]{}, R.font.anton_regular, R.layout.mw_textclock_anton_regular, R.drawable.mw_font_anton_regular_thumb),
    AAbrushow("aAbrushow", new String[]{}, R.font.aabrushow, R.layout.mw_textclock_aabrushow, R.drawable.mw_font_aabushow_thumb),
    Digitalt_04no("Digitalt-04no", new String[]{}, R.font.digitalt_04no, R.layout.mw_textclock_digitalt, R.drawable.mw_font_digitalt_thumb, true),
    ImpactLabel_lVYZ("ImpactLabel-lVYZ", new String[]{}, R.font.impactlabel_lvyz, R.layout.mw_textclock_impactlabel, R.drawable.mw_font_impactlabel_thumb, true),
    Kidzone_2qVv("Kidzone-2qVv", new String[]{}, R.font.kidzone_2qvv, R.layout.mw_textclock_kidzone, R.drawable.mw_font_kidzone_thumb, true),
    LulusmaBoldItalic_axyqR("LulusmaBoldItalic-axyqR", new String[]{}, R.font.lulusmabolditalic_axyqr, R.layout.mw_textclock_lulusmabolditalic, R.drawable.mw_font_lulusmabolditalic_thumb),
    Mechanical_g5Y5("Mechanical-g5Y5", new String[]{}, R.font.mechanical_g5y5, R.layout.mw_textclock_mechanical, R.drawable.mw_font_mechanical_thumb),
    PastiRegular_mLXnm("PastiRegular-mLXnm", new String[]{}, R.font.pastiregular_mlxnm, R.layout.mw_textclock_pastiregular, R.drawable.mw_font_pastiregular_thumb, true),
    Stoicheion2Od3X("Stoicheion-2Od3X", new String[]{}, R.font.stoicheion_2od3x, R.layout.mw_textclock_stoicheion, R.drawable.mw_font_stoicheion_thumb, true),
    /**
     * The lookup name matches the extra key that FontManager maps to this constant, so both routes
     * reach the same font.
     */
    MuYao_Softbrush("MuYao_Softbrush_Limit", new String[]{}, R.font.muyao_softbrush, R.layout.mw_textclock_muyao, R.drawable.mw_font_muyao_softbrush_thumb, true),
    ;
    public final String fontName;
    public final String[] aliases;
    public final int thumbRes;
    public final int typefaceRes;
    public final int layoutRes;
    /**
     * Set by the six-argument constructor; FontManager uses it for non-China builds.
     */
    public final boolean hiddenForFree;
    /**
     * The constructor always sets this to false, so no constant is hidden in China builds.
     */
    public final boolean hiddenForVip;

    /**
     * Resource ids come in the order typeface, layout, thumbnail, which differs from the field
     * order, and hiddenForFree defaults to false.
     */
    private FontType(String fontName, String[] aliases, int typefaceRes, int layoutRes, int thumbRes) {
        this(fontName, aliases, typefaceRes, layoutRes, thumbRes, false);
    }

    private FontType(String fontName, String[] aliases, int typefaceRes, int layoutRes, int thumbRes, boolean hiddenForFree) {
        this.fontName = fontName;
        this.aliases = aliases;
        this.typefaceRes = typefaceRes;
        this.layoutRes = layoutRes;
        this.thumbRes = thumbRes;
        this.hiddenForFree = hiddenForFree;
        this.hiddenForVip = false;
    }
}
