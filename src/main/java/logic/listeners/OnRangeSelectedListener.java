/*
 * Callback asking the implementer to reload a list filtered between two long times.
 */
package logic.listeners;

public interface OnRangeSelectedListener {
    void reloadFilteredList(long startTime, long endTime);
}
