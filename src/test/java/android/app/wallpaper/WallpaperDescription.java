package android.app.wallpaper;

/**
 * Test host only: Robolectric's ShadowWallpaperManager names this API 36 class in its methods, and
 * the android-all jar of the tests' SDK (35) lacks it, so WallpaperManager could not be loaded at
 * all. Nothing uses it.
 */
public final class WallpaperDescription {
}
