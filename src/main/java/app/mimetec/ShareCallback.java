/*
 * Implementers override either method; onComplete reaches onShareSuccess, whose default does
 * nothing.
 */
package app.mimetec;

/**
 * Told when an image share has gone out (MimeTecShareUtils.shareImage); onComplete and
 * onShareSuccess are one event under the two names its implementers use.
 */
public interface ShareCallback {
    default void onComplete() {
        onShareSuccess();
    }

    default void onShareSuccess() {
    }
}
