/*
 * Callback interface whose onInset method receives a single string value.
 */
package logic.listeners;

public interface OnInsertedListener {

    void onInset(String stringValue);
}
