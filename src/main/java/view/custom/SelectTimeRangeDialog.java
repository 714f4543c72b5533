/*
 * Lets the user pick a start and an end date-time and returns them as epoch millis. Two Calendars,
 * seeded from the constructor values, hold the current choice. Each of the four zones opens a
 * DataPiker or TimePiker whose callback edits one part of one Calendar and refreshes that part's
 * label. OK passes the millis of both Calendars to reloadFilteredList and closes; Cancel only
 * closes, so nothing is reported before OK.
 */
package view.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import logic.listeners.OnDataSelectedListener;
import logic.listeners.OnRangeSelectedListener;
import logic.listeners.OnTimeSelectedListener;

public class SelectTimeRangeDialog extends Dialog implements View.OnClickListener {
    private TextView tvDateStart;
    private TextView tvDateEnd;
    private TextView tvTimeStart;
    private TextView tvTimeEnd;

    private RelativeLayout zoneStartDate;
    private RelativeLayout zoneEndDate;

    private RelativeLayout zoneStartTime;
    private RelativeLayout zoneEndTime;

    private Button btnOk;
    private Button btnCancel;

    /**
     * Working copies of the range: date picks change year, month and day, time picks change hour
     * and minute, and seconds and milliseconds stay as they were in the constructor values.
     */
    private Calendar mCalendarStartTime = Calendar.getInstance();
    private Calendar mCalendarEndtTime = Calendar.getInstance();
    /**
     * Label formats in the default locale; dates show the day, the short month name and the year,
     * and times use the 24-hour clock.
     */
    private SimpleDateFormat mFormatedDate = new SimpleDateFormat("dd-MMM-yyy", Locale.getDefault());
    private SimpleDateFormat mFormatedTime = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private Activity mActivity;
    private OnRangeSelectedListener mOnRangeSelectedListener;
    /**
     * The original bounds, used for the first labels and as the minimum date of both date pickers;
     * later picks do not change them.
     */
    private long mStartTimeMilis;
    private long mEndTimeMilis;

    public SelectTimeRangeDialog(Activity ctx, OnRangeSelectedListener onRangeSelectedListener, long startTimeMilis, long endTimeMilis) {
        super(ctx);
        this.mActivity = ctx;
        this.mOnRangeSelectedListener = onRangeSelectedListener;
        this.mStartTimeMilis = startTimeMilis;
        this.mEndTimeMilis = endTimeMilis;

        mCalendarStartTime.setTimeInMillis(startTimeMilis);
        mCalendarEndtTime.setTimeInMillis(endTimeMilis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_range_select);
        setupViews();
        // setupViews must run first, because loadDefaults writes to the TextViews it looks up.
        loadDefaults();
    }

    private void loadDefaults() {
        // The labels come from the constructor millis, which match the Calendars at this point.
        tvDateStart.setText(mFormatedDate.format(mStartTimeMilis));
        tvTimeStart.setText(mFormatedTime.format(mStartTimeMilis));
        tvDateEnd.setText(mFormatedDate.format(mEndTimeMilis));
        tvTimeEnd.setText(mFormatedTime.format(mEndTimeMilis));
    }

    private void setupViews() {
        tvDateStart = findViewById(R.id.tv_date_start);
        tvTimeStart = findViewById(R.id.tv_hour_start);
        tvDateEnd = findViewById(R.id.tv_date_end);
        tvTimeEnd = findViewById(R.id.tv_hour_end);

        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        zoneStartDate = findViewById(R.id.zone_date_start);
        zoneStartDate.setOnClickListener(this);

        zoneStartTime = findViewById(R.id.zone_hour_start);
        zoneStartTime.setOnClickListener(this);

        zoneEndDate = findViewById(R.id.zone_date_end);
        zoneEndDate.setOnClickListener(this);

        zoneEndTime = findViewById(R.id.zone_hour_end);
        zoneEndTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zone_date_start:
                // A fresh picker is made for each tap; passing true caps its maximum at today, and
                // its minimum is the original start.
                DataPiker dataPikerStart = new DataPiker();
                dataPikerStart.setupListener(new OnDataSelectedListener() {
                    @Override
                    public void onSelectDate(int year, int month, int day) {
                        // Calendar.set(year, month, day) keeps the hour and minute, and both sides
                        // use zero-based months; for example, picking 5 March with a start of
                        // 14:30 gives 5 March 14:30.
                        mCalendarStartTime.set(year, month, day);
                        tvDateStart.setText(mFormatedDate.format(mCalendarStartTime.getTime()));
                    }
                }, mStartTimeMilis, true);

                dataPikerStart.show(mActivity.getFragmentManager(), "DataPiker");
                break;

            case R.id.zone_hour_start:
                TimePiker timePickerStart = new TimePiker();
                timePickerStart.setupListener(new OnTimeSelectedListener() {
                    @Override
                    public void onSelectTime(int hour, int min) {
                        // HOUR_OF_DAY takes values from 0 to 23, which matches the 24-hour label
                        // format.
                        mCalendarStartTime.set(Calendar.HOUR_OF_DAY, hour);
                        mCalendarStartTime.set(Calendar.MINUTE, min);
                        tvTimeStart.setText(mFormatedTime.format(mCalendarStartTime.getTime()));
                    }
                });

                timePickerStart.show(mActivity.getFragmentManager(), "TimePiker");
                break;

            case R.id.zone_date_end:
                DataPiker dataPikerEnd = new DataPiker();
                // The end picker's minimum is also mStartTimeMilis, the start given to the
                // constructor, not any start picked in this dialog.
                dataPikerEnd.setupListener(new OnDataSelectedListener() {
                    @Override
                    public void onSelectDate(int year, int month, int day) {
                        mCalendarEndtTime.set(year, month, day);
                        tvDateEnd.setText(mFormatedDate.format(mCalendarEndtTime.getTime()));
                    }
                }, mStartTimeMilis, true);

                dataPikerEnd.show(mActivity.getFragmentManager(), "DataPiker");
                break;

            case R.id.zone_hour_end:
                TimePiker timePickerEnd = new TimePiker();
                timePickerEnd.setupListener(new OnTimeSelectedListener() {
                    @Override
                    public void onSelectTime(int hour, int min) {
                        mCalendarEndtTime.set(Calendar.HOUR_OF_DAY, hour);
                        mCalendarEndtTime.set(Calendar.MINUTE, min);
                        tvTimeEnd.setText(mFormatedTime.format(mCalendarEndtTime.getTime()));
                    }
                });

                timePickerEnd.show(mActivity.getFragmentManager(), "TimePiker");
                break;

            case R.id.btn_ok:
                // Reports the current millis of both Calendars; any part the user left unpicked
                // still holds its constructor value.
                if (mOnRangeSelectedListener != null)
                    mOnRangeSelectedListener.reloadFilteredList(mCalendarStartTime.getTimeInMillis(), mCalendarEndtTime.getTimeInMillis());
                this.dismiss();
                break;

            case R.id.btn_cancel:
                this.dismiss();
                break;

            default:
                break;
        }
    }
}
