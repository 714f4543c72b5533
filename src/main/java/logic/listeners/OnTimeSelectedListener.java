package logic.listeners;

/**
 * Delivers the hour (0-23) and minute picked in a time dialog.
 */
public interface OnTimeSelectedListener {
    void onSelectTime(int hourOfDay, int minute);
}
