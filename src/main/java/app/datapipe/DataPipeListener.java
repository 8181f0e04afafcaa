/*
 * Routes NetworkListener's onSuccess to onDataReceived, so implementers write only onDataReceived
 * and still get the same key and body.
 */
package app.datapipe;

import net.melsatia.NetworkListener;

/**
 * Takes the data of a data channel (ListUtils.register): the body arrives under the channel's key.
 */
public interface DataPipeListener extends NetworkListener {

    void onDataReceived(String key, String body);

    @Override
    default void onSuccess(String key, String body) {
        onDataReceived(key, body);
    }
}
