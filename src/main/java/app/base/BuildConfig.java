package app.base;

/**
 * The build of the app: this version is the Google Play build (the foreign one).
 */
public final class BuildConfig {

    public static final boolean isGP = BooleanConstants.IS_FOREIGN;

    private BuildConfig() {
    }
}
