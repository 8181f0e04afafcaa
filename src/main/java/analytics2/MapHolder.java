/*
 * Base class giving subclasses one untyped, unsynchronized HashMap.
 */
package analytics2;

import java.util.HashMap;

public abstract class MapHolder {

    public final HashMap entries = new HashMap();

}
