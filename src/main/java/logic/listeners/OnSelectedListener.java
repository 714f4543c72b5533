/*
 * Callback that receives the option the user chose, as a string.
 */
package logic.listeners;

public interface OnSelectedListener {
    void onSelect(String selectedValue);
}
