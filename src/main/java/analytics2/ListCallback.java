/*
 * Callback interface whose one method receives a raw, untyped ArrayList.
 */
package analytics2;

import java.util.ArrayList;

public interface ListCallback {
    void onResult(ArrayList dataList);
}
