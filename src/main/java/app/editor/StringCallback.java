/*
 * Single-method callback that receives a string result.
 */
package app.editor;

public interface StringCallback {
    void onResult(String content);
}
