/*
 * A single static switch that stays false unless code sets it; it is not final, so it can change
 * while the app runs.
 */
package app;

/**
 * Build-wide switches. useYouSheFont picks YouSheBiaoTiHei instead of MuYao_Softbrush_Limit as the
 * default font where the limited font set is used (BaseWidget).
 */
public final class AppFlags {
    public static boolean useYouSheFont = false;

    private AppFlags() {
    }
}
