package view.custom;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

import logic.listeners.OnDataSelectedListener;

/**
 * Date picker fragment. The listener, minimum date and max-date mode are plain fields set by
 * setupListener, so call setupListener before show(). A picker that the system recreates has lost
 * them, so it closes itself.
 */
public class DataPiker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private OnDataSelectedListener onDataSelectedListener;
    private long minDate;
    private boolean mIsMaxDateToday;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();

        // The dialog opens on minDate, so the initial selection is also the earliest allowed day.
        c.setTimeInMillis(minDate);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);

        long maxDate = System.currentTimeMillis();

        // When not capped at today, the max is 35 days ahead: 1000L*60*60*24*35 = 3,024,000,000
        // ms. The L keeps the product in long, since it exceeds the int maximum of about 2.147e9.
        if(!mIsMaxDateToday)
            maxDate += 1000L * 60 * 60 * 24 * 35 ;

        // The minimum is applied only from Lollipop on, so on older versions earlier days can be
        // selected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            dpd.getDatePicker().setMinDate(minDate);
        }

        dpd.getDatePicker().setMaxDate(maxDate);
        return dpd;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // A null listener means the picked date is dropped.
        if (onDataSelectedListener != null)
            onDataSelectedListener.onSelectDate(year, month, day);
    }

    /**
     * setting up listener for returning data to calling activity/fragment
     *
     * @param onDataSelectedListener listener to trigger on date selection
     * @param minDate min day in calendar
     * @param isMaxDateToday do we restrict it to today
     */
    public void setupListener(OnDataSelectedListener onDataSelectedListener, long minDate, boolean isMaxDateToday) {
        this.onDataSelectedListener = onDataSelectedListener;
        this.minDate = minDate;
        this.mIsMaxDateToday = isMaxDateToday;
    }
}
