/*
 * Lists the phases a download can be in: preparing, downloading, success, or one of two failures.
 */
package app.download;

public enum DownloadPhase {
    Prepare,
    Downloading,
    Success,
    Failure_Null,
    Failure_Disk
}
