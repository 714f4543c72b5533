package view.custom;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

import logic.listeners.OnTimeSelectedListener;

/**
 * Dialog fragment with a 24-hour time picker. The picked time goes to the listener given to
 * setupListener. A picker that the system recreates has lost its listener, so it closes itself.
 */
public class TimePiker extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    OnTimeSelectedListener onTimeSelectedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar rightNow = Calendar.getInstance();

        rightNow.setTimeInMillis(System.currentTimeMillis());
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        int minute = rightNow.get(Calendar.MINUTE);

        // Opens at the current local hour and minute. The true argument selects the 24-hour view.
        return new TimePickerDialog(getActivity(), this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // If no listener has been set, the picked time is dropped.
        if (onTimeSelectedListener != null) {
            onTimeSelectedListener.onSelectTime(hourOfDay, minute);
        }

    }

    public void setupListener(OnTimeSelectedListener timeSelectedListener) {
        this.onTimeSelectedListener = timeSelectedListener;
    }
}
