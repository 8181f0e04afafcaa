/*
 * Three modes a lazy value may use: SYNCHRONIZED, PUBLICATION or NONE.
 */
package app.pack;

public enum LazyThreadSafetyMode {
    SYNCHRONIZED, PUBLICATION, NONE;
    LazyThreadSafetyMode() {}
}
