/*
 * Caps stack traces at 1024 elements. Arrays within that length pass through unchanged; otherwise
 * the supplied trimmers are tried, and a default StackTraceTrimmer cuts anything still longer.
 */
package app.util2;

public final class ChainedStackTraceTrimmer implements Trimmer {

    public final Trimmer[] trimmers;
    public final StackTraceTrimmer fallback;

    public ChainedStackTraceTrimmer(Trimmer... trimmer) {
        this.trimmers = trimmer;
        this.fallback = new StackTraceTrimmer();
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] elements) {
        if (elements.length <= 1024) {
            return elements;
        }
        StackTraceElement[] ret = elements;
        for (Trimmer trimmer : trimmers) {
            if (ret.length <= 1024) {
                break;
            }
            // Each trimmer receives the original array, and the loop stops once a result fits.
            ret = trimmer.trim(elements);
        }
        if (ret.length > 1024) {
            ret = fallback.trim(ret);
        }
        return ret;
    }

}
