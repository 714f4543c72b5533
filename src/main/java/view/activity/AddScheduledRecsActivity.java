/*
 * Screen for creating a scheduled recording. Date and time pickers write into two Calendar fields,
 * one for start and one for end, and an option dialog sets the camera index. tryStoreSchedule
 * checks the range and inserts the row into DataBase. It then leaves a new ScheduledRecObj in a
 * static field of ScheduledRecsActivity and starts the schedule through AutoRecCmd. Both calendars
 * begin at the moment the activity is created, so OK only succeeds after the user picks a future
 * start.
 */
package view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;

import data.App;
import data.DataBase;
import data.ScheduledRecObj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import logic.listeners.OnDataSelectedListener;
import logic.listeners.OnSelectedListener;
import logic.listeners.OnTimeSelectedListener;
import logic.serviceRec.AutoRecCmd;

import view.custom.DataPiker;
import view.custom.SettingDialogOptionSelect;
import view.custom.TimePiker;

public class AddScheduledRecsActivity extends BaseActivity implements View.OnClickListener {

    private CoordinatorLayout coordinatorLayout;
    private TextView tvDateStart, tvHourStart, tvDateEnd, tvHourEnd, tvCamera;
    private RelativeLayout zoneDateStart, zoneHourStart, zoneDateEnd, zoneHourEnd, zoneCamera, zoneSettings;
    private Button btnOk, btnCancel;
    /**
     * Both start at creation time. Date picks change only year, month and day, and time picks
     * change only hour and minute, so seconds and milliseconds stay from creation.
     */
    private Calendar mCalendarStartTime = Calendar.getInstance(), mCalendarEndtTime = Calendar.getInstance();
    /**
     * 0 means back camera and 1 means front, as set in the camera dialog's onSelect.
     */
    private int mSeletedCamera = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scheduled_recs);
        initializeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tryShowInterstitialAd();
    }

    private void initializeViews() {
        //set action bar title
        getSupportActionBar().setTitle(getResources().getString(R.string.navigation_add_scheduled));
        coordinatorLayout = findViewById(R.id.coordinator_add_schedule);
        tvDateStart = findViewById(R.id.tv_date_start);
        tvHourStart = findViewById(R.id.tv_hour_start);
        tvDateEnd = findViewById(R.id.tv_date_end);
        tvHourEnd = findViewById(R.id.tv_hour_end);
        tvCamera = findViewById(R.id.tv_camera);
        // Default label is the back camera, matching the initial index 0.
        tvCamera.setText(App.getAppCtx().getResources().getString(R.string.txt_cam_back));
        zoneDateStart = findViewById(R.id.zone_date_start);
        zoneDateStart.setOnClickListener(this);
        zoneHourStart = findViewById(R.id.zone_hour_start);
        zoneHourStart.setOnClickListener(this);
        zoneDateEnd = findViewById(R.id.zone_date_end);
        zoneDateEnd.setOnClickListener(this);
        zoneHourEnd = findViewById(R.id.zone_hour_end);
        zoneHourEnd.setOnClickListener(this);
        zoneCamera = findViewById(R.id.zone_switch_cam);
        zoneCamera.setOnClickListener(this);
        zoneSettings = findViewById(R.id.zone_more);
        zoneSettings.setOnClickListener(this);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Checks run in order: a start in the past shows warning 1, then a start after the end shows
     * warning 2. An equal start and end passes. Example: with no picks, start equals the creation
     * time, which is already past, so warning 1 appears.
     */
    private void tryStoreSchedule() {
        if (mCalendarStartTime.getTimeInMillis() < System.currentTimeMillis())
            showSnack(coordinatorLayout, getResources().getString(R.string.txt_past_warn1), true);
        else if (mCalendarStartTime.getTimeInMillis() > mCalendarEndtTime.getTimeInMillis())
            showSnack(coordinatorLayout, getResources().getString(R.string.txt_past_warn2), true);
        else {
            // The returned id keys both the stored object and the auto-record start; -1 means the
            // insert failed.
            int id = DataBase.getInstance(App.getAppCtx()).insertSchedules(mCalendarStartTime.getTimeInMillis(), mCalendarEndtTime.getTimeInMillis(), mSeletedCamera);
            //start schedule only if it was stored in the database
            if (id != -1) {
                // The activity closes before the hand-off, but its fields stay readable for the
                // next two lines.
                onBackPressed();
                ScheduledRecsActivity.newScheduledRecObj = new ScheduledRecObj(id, mCalendarStartTime.getTimeInMillis(), mCalendarEndtTime.getTimeInMillis(), mSeletedCamera);
                // Same id, times and camera as the stored row.
                AutoRecCmd.startAutoRec(id, mCalendarStartTime.getTimeInMillis(), mCalendarEndtTime.getTimeInMillis(), mSeletedCamera);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zone_date_start:
                DataPiker dataPikerStart = new DataPiker();
                dataPikerStart.setArguments(new Bundle());
                dataPikerStart.setupListener(new OnDataSelectedListener() {
                    @Override
                    public void onSelectDate(int year, int monthOfYear, int dayOfMonth) {
                        // Keeps the hour and minute already set; Calendar reads the month value as
                        // zero-based.
                        mCalendarStartTime.set(year, monthOfYear, dayOfMonth);
                        // Shows the day, the short month name and the year, separated by hyphens.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyy");
                        tvDateStart.setText(sdf.format(mCalendarStartTime.getTime()));
                    }
                }, System.currentTimeMillis(), false);
                dataPikerStart.show(getFragmentManager(), "DataPiker");
                break;
            case R.id.zone_hour_start:
                TimePiker timePickerStart = new TimePiker();
                timePickerStart.setupListener(new OnTimeSelectedListener() {
                    @Override
                    public void onSelectTime(int hourOfDay, int minute) {
                        // HOUR_OF_DAY is the 24-hour field.
                        mCalendarStartTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendarStartTime.set(Calendar.MINUTE, minute);
                        tvHourStart.setText(hourOfDay + ":" + minute);
                    }
                });
                timePickerStart.show(getFragmentManager(), "TimePiker");
                break;
            case R.id.zone_date_end:
                DataPiker dataPikerEnd = new DataPiker();
                dataPikerEnd.setupListener(new OnDataSelectedListener() {
                    @Override
                    public void onSelectDate(int year, int monthOfYear, int dayOfMonth) {
                        mCalendarEndtTime.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyy");
                        tvDateEnd.setText(sdf.format(mCalendarEndtTime.getTime()));
                    }
                }, mCalendarStartTime.getTimeInMillis(), false);
                dataPikerEnd.show(getFragmentManager(), "DataPiker");
                break;
            case R.id.zone_hour_end:
                TimePiker timePickerEnd = new TimePiker();
                timePickerEnd.setupListener(new OnTimeSelectedListener() {
                    @Override
                    public void onSelectTime(int hourOfDay, int minute) {
                        mCalendarEndtTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendarEndtTime.set(Calendar.MINUTE, minute);
                        tvHourEnd.setText(hourOfDay + ":" + minute);
                    }
                });
                timePickerEnd.show(getFragmentManager(), "TimePiker");
                break;
            case R.id.zone_switch_cam:
                // The current selection's label is passed to the dialog as the preselected option.
                String backCameraName = App.getAppCtx().getResources().getString(R.string.txt_cam_back), selectedCameraName;
                if (mSeletedCamera == 1)
                    selectedCameraName = App.getAppCtx().getResources().getString(R.string.txt_cam_front);
                else
                    selectedCameraName = backCameraName;
                new SettingDialogOptionSelect(this, new OnSelectedListener() {
                    @Override
                    public void onSelect(String selectedValue) {
                        tvCamera.setText(selectedValue);
                        // The index is chosen by comparing labels; anything but the front label
                        // maps to 0.
                        if (selectedValue.equals(App.getAppCtx().getResources().getString(R.string.txt_cam_front)))
                            mSeletedCamera = 1;
                        else
                            mSeletedCamera = 0;
                    }
                }, App.getAppCtx().getResources().getString(R.string.txt_cam), new ArrayList<String>() {
                    {
                        // Options are listed front first, then back.
                        add(App.getAppCtx().getResources().getString(R.string.txt_cam_front));
                        add(App.getAppCtx().getResources().getString(R.string.txt_cam_back));
                    }
                }, selectedCameraName, null, null).show();
                break;
            case R.id.zone_more:
                // Opens settings without waiting for a result.
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.btn_ok:
                tryStoreSchedule();
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the up arrow behave like the back button.
        onBackPressed();
        return true;
    }
}
