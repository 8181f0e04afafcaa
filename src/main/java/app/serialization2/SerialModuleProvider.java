/*
 * Supplies the SerialModule held by the implementing object.
 */
package app.serialization2;

import modules.SerialModule;

public interface SerialModuleProvider {
    SerialModule getSerialModule();
}
