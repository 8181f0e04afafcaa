/*
 * Calls module.N with d0_2(native.i, native.j) unless module is cj.d_2.a.
 */
package analytics

import bj.d0_2

class SerialModuleDescriptor (
    native: aj.f_2,
    module: p3.b_2
) : aj.a_2(native, module) {

    init {
        if (module != cj.d_2.a) {
            module.N(d0_2(native.i, native.j))
        }
    }
}
