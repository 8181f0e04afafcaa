/*
 * Mutable holder pairing a download's phase, starting at Prepare, with its result and a callback
 * taking that result.
 */
package app.download;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DownloadStatus {
    public Function1<? super DownloadResult, Unit> callback;
    public DownloadPhase state = DownloadPhase.Prepare;
    public DownloadResult task;
}
