/*
 * Two callbacks: one receives the loaded Typeface on success, the other an int reason code when
 * loading fails.
 */
package fonts;

import android.graphics.Typeface;

/**
 * Told when a font that was asked for is loaded, or why it could not be (the reason codes of
 * androidx.core's FontsContractCompat.FontRequestCallback).
 */
public interface TypefaceCallback {
    void onTypefaceRetrieved(Typeface typeface);

    void onTypefaceRetrievalFailed(int reason);
}
