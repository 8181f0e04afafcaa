/*
 * A single-method callback: g takes one chunk of a larger list.
 */
package c0;

import java.util.List;

/**
 * Receives one chunk of a list from DBDataManager.forEachChunk.
 */
public interface c_2 {
    void g(List chunk);
}
