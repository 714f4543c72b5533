/*
 * Callback that delivers a picked date as year, month and day integers.
 */
package logic.listeners;

public interface OnDataSelectedListener {

    void onSelectDate(int year, int monthOfYear, int dayOfMonth);
}
