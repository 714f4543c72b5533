/*
 * Drives a recording screen: a start/stop button with a chronometer, a camera toggle, a
 * repeat-recording switch, a list of scheduled recordings and a horizontal list of recent
 * recording groups. onCreate wires the views, starts the first load of recent groups and registers
 * a broadcast receiver. onResume re-applies the saved switch value, reloads the schedules and
 * restarts the chronometer from the stored recording time. Starting and stopping go through
 * BkgRecService, which reports back by broadcasts that reset the button and chronometer or refresh
 * the two lists. Database and file reads run in AsyncTasks whose results are applied to the views
 * on the main thread.
 */
package view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calrator.backgroundrecorder.R;
import com.wang.avi.AVLoadingIndicatorView;

import data.App;
import data.DataBase;
import data.ScheduledRecObj;
import data.VideoGroupObj;
import data.VideoObj;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import logic.adapters.RecentRecGroupsAdapter;
import logic.adapters.ScheduledRecsAdapter;
import logic.file.FilesHandler;
import logic.helper.DataFormatConverter;
import logic.helper.PermissionsHelper;
import logic.helper.Security;
import logic.helper.SettingsHelper;
import logic.listeners.SimpleDialogPopUpListener;
import logic.network.NetworkState;
import logic.serviceRec.AutoRecCmd;
import logic.serviceRec.BkgRecService;

import view.custom.GenericViews;
import view.custom.WrapLayoutManager;
import view.fragment.VidsFrg;

/**
 * Main activity of the application.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private Toolbar mToolbar;
    private NavigationView mNavigationView;

    private ImageButton btnOpenScheduled;
    private ImageButton btnOpenRecents;
    private ImageButton btnStartStop;
    private ImageButton btnCameraSelector;
    private Chronometer chronometerView;
    private TextView tvNoScheduledRecs;
    private TextView tvNoRecentVids;
    private TextView tvCamera;
    private TextView tvSchedulerWarn;

    private AVLoadingIndicatorView avlLoadingScheduledRecs;
    private AVLoadingIndicatorView avlLoadingRecentVids;
    private RecyclerView rvScheduled;
    private RecyclerView rvRecentRecords;

    private RecentRecGroupsAdapter mRecentRecGroupsAdapter;
    private ScheduledRecsAdapter mScheduledRecsAdapter;
    /**
     * Kept from the last successful recent-groups load so the broadcast handler can scroll the
     * same layout manager after inserting a single group; every successful full load replaces it.
     */
    private WrapLayoutManager mRecentVidsWrapLayoutManager;

    /**
     * Gates the repeat switch listener: while false, checked changes neither open the warning
     * dialog nor save the setting. It starts false and is first set true in onResume, after the
     * saved value has been applied.
     */
    private boolean canChangeSwitchVal;
    /**
     * Held so onDestroy can unregister it; set back to null once unregistered.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Camera index sent to the service as USER_EXTRA_SELECTED_CAMERA; it starts at 0 and
     * changeCamera flips it between 0 and 1.
     */
    private int mCameraToStartId;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * while it is set leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;

    private SwitchCompat switchCompatRepeat;


    /**
     * To change the camera type.
     */
    private void changeCamera() {
        // The index and the label change together, so the label always matches the value
        // startStopRec will send: 0 becomes 1 with the txt_cam_front text, anything else becomes 0
        // with txt_cam_back.
        if (mCameraToStartId == 0) {
            mCameraToStartId = 1;
            tvCamera.setText(getResources().getString(R.string.txt_cam_front));
        } else {
            mCameraToStartId = 0;
            tvCamera.setText(getResources().getString(R.string.txt_cam_back));
        }
    }


    /**
     * To initialize and create views references.
     */
    private void initializeViews() {
        //toolbar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // nav drawer
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; adding it as a drawer listener
        // makes the icon follow open and close, and syncState matches the icon to the drawer's
        // current state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        // views
        chronometerView = findViewById(R.id.tv_time);
        tvNoScheduledRecs = findViewById(R.id.tv_no_scheduled_recs);
        tvNoRecentVids = findViewById(R.id.tv_no_recent_vids);
        tvCamera = findViewById(R.id.tv_selected_cam);
        tvSchedulerWarn = findViewById(R.id.tv_bk_notify);

        avlLoadingScheduledRecs = findViewById(R.id.loading_scheduled_recs);
        avlLoadingRecentVids = findViewById(R.id.loading_recent_vids);

        rvScheduled = findViewById(R.id.recycle_events);
        // Returning true consumes every touch event, so the scheduled list cannot be scrolled or
        // its items tapped on this screen; btnOpenScheduled opens ScheduledRecsActivity for that.
        rvScheduled.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//disable touch
            }
        });
        rvRecentRecords = findViewById(R.id.recycle_recents);
        btnOpenScheduled = findViewById(R.id.btn_open_schedules);
        btnOpenScheduled.setOnClickListener(this);
        btnOpenRecents = findViewById(R.id.btn_open_record);
        btnOpenRecents.setOnClickListener(this);

        btnStartStop = findViewById(R.id.btn_start_stop);
        btnStartStop.setOnClickListener(this);
        btnCameraSelector = findViewById(R.id.btn_camera_select);
        btnCameraSelector.setOnClickListener(this);

        // Only the reference is taken here; its checked-change listener is attached in loadViews.
        switchCompatRepeat = findViewById(R.id.switch_repeat);
    }


    /**
     * To load the views
     */
    private void loadViews() {
        // Decides whether the scheduler warning view is shown before the rest of the screen is set
        // up.
        asyncDetectIsScheduledRuning();

        // Repeat recording switch mode
        switchCompatRepeat.setChecked(SettingsHelper.getSavedBoolItem("SETTING_REC_REPEAT", false));
        switchCompatRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on asks for confirmation and saves true only on confirm. Cancel unchecks
                // the switch, which re-enters this listener with isChecked false; since
                // canChangeSwitchVal is then true, false is saved. Turning off saves false
                // directly.
                if (isChecked && canChangeSwitchVal) {
                    GenericViews.createSimpleDialog(MainActivity.this, App.getAppCtx().getResources().getString(R.string.txt_warn),
                            App.getAppCtx().getResources().getString(R.string.txt_video_repeat_warn), true,
                            new SimpleDialogPopUpListener() {
                                @Override
                                public void onConfirmButtonClick() {
                                    SettingsHelper.asyncSaveSetting("SETTING_REC_REPEAT", DataFormatConverter.getStrFlagFromBool(true));
                                }

                                @Override
                                public void onCancelButtonClick() {
                                    switchCompatRepeat.setChecked(false);
                                }
                            });
                } else {
                    if (canChangeSwitchVal) {
                        SettingsHelper.asyncSaveSetting("SETTING_REC_REPEAT", DataFormatConverter.getStrFlagFromBool(false));
                    }
                }
            }
        });
    }


    /**
     * To register Broadcast Receiver when needed to notify UI changes.
     */
    private void registedReceiver() {
        // The receiver only gets these actions between onCreate, where it is registered, and
        // onDestroy, where it is removed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("logic.bg_service.SERVICE_REC_LAST_GROUP_VIDEO_DONE");
        filter.addAction("logic.bg_service.SERVICE_CLOSED_FAIL");
        filter.addAction("logic.bg_service.START_SERVICE_REC");
        filter.addAction("logic.bg_service.RELOAD_NEEDED_FOR_FILE_DELETED");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "logic.bg_service.SERVICE_CLOSED_FAIL": {
                        btnStartStop.setBackgroundResource(R.mipmap.ic_btn_start_rec);
                        // Setting the base to now makes the chronometer read 00:00 before it is
                        // stopped.
                        chronometerView.setBase(SystemClock.elapsedRealtime());
                        chronometerView.stop();
                        tvSchedulerWarn.setVisibility(View.GONE);
                        break;
                    }
                    case "logic.bg_service.SERVICE_REC_LAST_GROUP_VIDEO_DONE": {
                        String groupTk = intent.getStringExtra("USER_EXTRA_LAST_VIDEO_GROUP_TK");
                        btnStartStop.setBackgroundResource(R.mipmap.ic_btn_start_rec);
                        chronometerView.setBase(SystemClock.elapsedRealtime());
                        chronometerView.stop();
                        tvSchedulerWarn.setVisibility(View.GONE);
                        // The schedule list is reloaded without the loading indicator after each
                        // finished group.
                        asyncLoadLastScheduled(false);

                        if(groupTk != null) {
                            // If a group tk arrives and the list already exists, only the new
                            // group is inserted at position 0 and scrolled into view. Without an
                            // adapter the whole list is built by a full load. A null tk leaves
                            // the recent list untouched.
                            if (mRecentRecGroupsAdapter != null) {
                                // Shows the list and hides the loading and empty views, since the
                                // list may still be in its empty state.
                                handleRvVisibility("KEY_STATE_OK", rvRecentRecords, avlLoadingRecentVids, tvNoRecentVids);
                                mRecentRecGroupsAdapter.addItem(FilesHandler.getGroupVidMetadata(groupTk));
                                mRecentRecGroupsAdapter.notifyItemInserted(0);
                                rvRecentRecords.scrollToPosition(0);
                                // Both the RecyclerView and the wrap layout manager are moved to
                                // position 0 with offset 0, so the newly inserted group is the
                                // first one visible.
                                mRecentVidsWrapLayoutManager.scrollToPositionWithOffset(0, 0);
                            } else {
                                asyncLoadGroupFiles();
                            }
                        }
                        break;
                    }
                    case "logic.bg_service.START_SERVICE_REC": {
                        // The value is used as the elapsed time of the current recording in
                        // milliseconds; 0 leaves the button and chronometer untouched. With 90000,
                        // the base is set 90 s before now and the chronometer reads 01:30 and
                        // keeps counting.
                        long currentRecTime = DataFormatConverter.getCurrentRecTime();
                        if (currentRecTime != 0) {
                            btnStartStop.setBackgroundResource(R.mipmap.ic_btn_stop_rec);
                            chronometerView.setBase(SystemClock.elapsedRealtime() - currentRecTime);
                            chronometerView.start();
                        }
                        break;
                    }
                    case "logic.bg_service.RELOAD_NEEDED_FOR_FILE_DELETED": {
                        // Rebuilds the recent list from the files on disk, so a deleted file's
                        // group disappears from it.
                        asyncLoadGroupFiles();
                        break;
                    }
                }
            }
        };

        // Registered on the activity, so onDestroy must unregister it.
        registerReceiver(mReceiver, filter);
    }


    /**
     * Show warn dialog when user try to stop a scheduled recording.
     */
    private void showDialogStopScheduled() {
        GenericViews.createSimpleDialog(MainActivity.this, App.getAppCtx().getResources().getString(R.string.txt_warn),
                App.getAppCtx().getResources().getString(R.string.no_tap_stop_warn), true,
                new SimpleDialogPopUpListener() {
                    @Override
                    public void onConfirmButtonClick() {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.stop_rec), Toast.LENGTH_SHORT).show();
                        // The flag is set before stopService is called, so it is already true when
                        // the service is asked to stop.
                        BkgRecService.isStopedForcedByUserFlag = true;
                        MainActivity.this.stopService(new Intent(MainActivity.this, BkgRecService.class));
                        btnStartStop.setBackgroundResource(R.mipmap.ic_btn_start_rec);
                        chronometerView.setBase(SystemClock.elapsedRealtime());
                        // Unlike the plain stop in startStopRec, this path also cancels and
                        // deletes the alarms of all running scheduled recordings.
                        AutoRecCmd.cancelDeleteAllRunningScheduledRecAlarms();
                        BkgRecService.setRecTerminated();
                    }

                    @Override
                    public void onCancelButtonClick() {

                    }
                });
    }


    /**
     * To start the recording service if it's permissions are granted and checked or stop it.
     */
    private void startStopRec() {
        // A running service with at least one running schedule goes through the warning dialog;
        // with none it is stopped at once and the button and chronometer are reset.
        if (BkgRecService.isServiceRunning(BkgRecService.class)) {
            if (DataBase.getInstance(App.getAppCtx()).selectAllRunningSchedules().size() > 0) {
                showDialogStopScheduled();
            } else {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.stop_rec), Toast.LENGTH_SHORT).show();
                MainActivity.this.stopService(new Intent(MainActivity.this, BkgRecService.class));
                btnStartStop.setBackgroundResource(R.mipmap.ic_btn_start_rec);
                chronometerView.setBase(SystemClock.elapsedRealtime());
                BkgRecService.setRecTerminated();
            }
        } else {
            // When hasPermissions returns false nothing starts here; onRequestPermissionsResult
            // calls this method again once all permissions and the overlay permission are granted.
            if (hasPermissions()) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.start_rec), Toast.LENGTH_SHORT).show();
                Intent startServiceIntent = new Intent(MainActivity.this, BkgRecService.class);
                startServiceIntent.putExtra("USER_EXTRA_SELECTED_CAMERA", mCameraToStartId);
                // The camera index and the wall-clock start time go with the intent. The
                // chronometer is not started here but when START_SERVICE_REC arrives or in
                // onResume, from the stored recording time.
                startServiceIntent.putExtra("USER_EXTRA_STARTING_TIME", System.currentTimeMillis());
                startServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startService(startServiceIntent);
                btnStartStop.setBackgroundResource(R.mipmap.ic_btn_stop_rec);
            }
        }
    }


    /**
     * Asks the user for the overlay permission; closes the activity if refused.
     */
    public void askForOverly() {
        // Confirm hands over to PermissionsHelper to request the overlay permission; cancel closes
        // this activity.
        GenericViews.createSimpleDialog(MainActivity.this, getResources().getString(R.string.txt_warn),
                getResources().getString(R.string.txt_permissions_overly), true, new SimpleDialogPopUpListener() {
                    @Override
                    public void onConfirmButtonClick() {
                        PermissionsHelper.askForOverlyPermission(MainActivity.this);
                    }

                    @Override
                    public void onCancelButtonClick() {
                        finish();
                    }
                });
    }


    /**
     * Checking if a scheduled recording is running to show the [Mark scheduled running] warning.
     */
    public void asyncDetectIsScheduledRuning() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                // The database query runs off the main thread; only the boolean result reaches
                // onPostExecute.
                List<ScheduledRecObj> scheduledRecObjs = DataBase.getInstance(App.getAppCtx()).selectAllRunningSchedules();
                return scheduledRecObjs.size() > 0;
            }

            @Override
            protected void onPostExecute(Boolean isScheduleRunning) {
                // The warning is shown only when both hold: the database lists a running schedule
                // and the service is running. A running schedule row with the service stopped
                // hides it.
                if (isScheduleRunning && BkgRecService.isServiceRunning(BkgRecService.class)) {
                    tvSchedulerWarn.setVisibility(View.VISIBLE);
                } else {
                    tvSchedulerWarn.setVisibility(View.GONE);
                }
            }
        }.execute();
    }


    /**
     * To load recently recorded videos.
     */
    public void asyncLoadGroupFiles() {
        new AsyncTask<Void, Void, List<VideoGroupObj>>() {

            @Override
            protected void onPreExecute() {
                // The loading indicator replaces the list until onPostExecute picks the list or
                // the empty state.
                handleRvVisibility("KEY_STATE_LOADING", rvRecentRecords, avlLoadingRecentVids, tvNoRecentVids);
            }

            @Override
            protected List<VideoGroupObj> doInBackground(Void... params) {
                List<VideoObj> videoObjs = FilesHandler.getVideosData();
                // A null or empty video list returns null, which onPostExecute treats as the empty
                // state.
                if (videoObjs != null && videoObjs.size() > 0) {
                    return FilesHandler.getGroupVidsMetadata(videoObjs, 0, 0);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<VideoGroupObj> videoGroupObjs) {
                if (videoGroupObjs != null && videoGroupObjs.size() > 0) {
                    handleRvVisibility("KEY_STATE_OK", rvRecentRecords, avlLoadingRecentVids, tvNoRecentVids);
                    // Each successful load builds a fresh layout manager and adapter, replacing
                    // the ones the broadcast handler uses for single inserts.
                    mRecentVidsWrapLayoutManager = new WrapLayoutManager(1, LinearLayoutManager.HORIZONTAL);
                    mRecentRecGroupsAdapter = new RecentRecGroupsAdapter(MainActivity.this, videoGroupObjs);
                    rvRecentRecords.setAdapter(mRecentRecGroupsAdapter);
                    rvRecentRecords.setLayoutManager(mRecentVidsWrapLayoutManager);
                    rvRecentRecords.setHasFixedSize(true);
                } else {
                    // The old list is cleared, so an adapter kept from a previous load holds no
                    // stale groups when a broadcast later inserts into it, and the attached list
                    // is told.
                    if (mRecentRecGroupsAdapter != null && mRecentRecGroupsAdapter.mVideoGroupObjs != null) {
                        mRecentRecGroupsAdapter.mVideoGroupObjs.clear();
                        mRecentRecGroupsAdapter.notifyDataSetChanged();
                    }
                    handleRvVisibility("KEY_STATE_NO_DATA", rvRecentRecords, avlLoadingRecentVids, tvNoRecentVids);// empty state
                }
            }
        }.execute();
    }


    /**
     * To load the latest scheduled records content and refresh the data.
     *
     * @param showLoadingAnim whether to show the loading indicator while loading
     */
    public void asyncLoadLastScheduled(final boolean showLoadingAnim) {
        new AsyncTask<Void, Void, List<ScheduledRecObj>>() {

            @Override
            protected void onPreExecute() {
                // The indicator is optional: onResume and the recording-done broadcast reload
                // quietly with false, so the current list stays on screen until the new data
                // arrives.
                if(showLoadingAnim){
                    handleRvVisibility("KEY_STATE_LOADING", rvScheduled, avlLoadingScheduledRecs, tvNoScheduledRecs);
                }
            }

            @Override
            protected List<ScheduledRecObj> doInBackground(Void... voids) {
                return DataBase.getInstance(App.getAppCtx()).selectAllSchedules(2);
            }

            @Override
            protected void onPostExecute(List<ScheduledRecObj> scheduledRecObjs) {
                // Null and empty results both show the empty-state text; a non-empty one replaces
                // the adapter and layout manager with new instances.
                if (scheduledRecObjs != null && scheduledRecObjs.size() > 0) {
                    handleRvVisibility("KEY_STATE_OK", rvScheduled, avlLoadingScheduledRecs, tvNoScheduledRecs);
                    WrapLayoutManager wrapLayoutManager = new WrapLayoutManager(1, LinearLayoutManager.VERTICAL);
                    mScheduledRecsAdapter = new ScheduledRecsAdapter(MainActivity.this, scheduledRecObjs, true);
                    rvScheduled.setAdapter(mScheduledRecsAdapter);
                    rvScheduled.setLayoutManager(wrapLayoutManager);
                    rvScheduled.setHasFixedSize(true);
                } else {
                    handleRvVisibility("KEY_STATE_NO_DATA", rvScheduled, avlLoadingScheduledRecs, tvNoScheduledRecs); // empty state
                }
            }
        }.execute();
    }

    @Override
    protected void changeUserProStatus(boolean isUserPro) {
        // The get-pro menu item is visible exactly when the user is not pro; onCreate calls this
        // with App.isUserPro(), and as an override it can also be called through BaseActivity.
        Menu navMenu = mNavigationView.getMenu();
        if (isUserPro) {
            navMenu.findItem(R.id.nav_get_pro).setVisible(false);
        } else {
            navMenu.findItem(R.id.nav_get_pro).setVisible(true);
        }
    }


    @Override
    public void onBackPressed() {
        // An open drawer absorbs the press. Otherwise the first press shows a toast and arms the
        // flag; a second press within 2000 ms runs the default back behaviour, and after 2000 ms
        // the next press only shows the toast again.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                doubleBackToExitPressedOnce = true;
                GenericViews.createSimpleToast(this, getResources().getString(R.string.txt_press_dounle_exit));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id for the four buttons registered with this listener in
        // initializeViews; other ids are ignored.
        switch (view.getId()) {
            case R.id.btn_start_stop: {
                startStopRec();
                break;
            }
            case R.id.btn_camera_select: {
                changeCamera();
                break;
            }
            case R.id.btn_open_schedules: {
                startActivity(new Intent(MainActivity.this, ScheduledRecsActivity.class));
                break;
            }
            case R.id.btn_open_record: {
                startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initializeViews, whose findViewById calls need the
        // layout, and initializeViews must run before loadViews, asyncLoadGroupFiles and
        // changeUserProStatus, which use the view fields.
        setContentView(R.layout.activity_main);

        // initialize billing helper to handle payments
        if (NetworkState.isNetworkAvailable()) {
            // The payment helper is set up only when a network is available at creation; without
            // one this step is skipped for the activity's lifetime.
            mPaymentHelper.setUpPayments(MainActivity.this, App.getPaymentHelper(), MainActivity.this);
        }

        // initialize firebase logs and events
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
        Fabric.with(this, new Crashlytics());

        initializeViews();
        loadViews();
        asyncLoadGroupFiles();
        changeUserProStatus(App.isUserPro());
        Security.storeFirstRunTime();
        // The receiver is registered after the views exist, since its handlers write to them.
        registedReceiver();

        // if it should show scheduler running dialog.
        if (getIntent().getBooleanExtra("EXTRA_IS_NEED_ALERT_SCHEDULE", false))
            showDialogStopScheduled();
    }


    @Override
    protected void onDestroy() {
        // The null check and reset keep a second call from unregistering a receiver that is no
        // longer registered, which Android rejects with an exception.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // The drawer starts closing first and the chosen action runs 200 ms later from a Handler
        // on the main thread.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (item.getItemId()) {
                    case R.id.nav_gallery:
                        startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                        break;
                    case R.id.nav_scheduled:
                        startActivity(new Intent(MainActivity.this, ScheduledRecsActivity.class));
                        break;
                    case R.id.nav_get_pro:
                        mPaymentHelper.doPayment(MainActivity.this, App.getPaymentHelper(), MainActivity.this);
                        break;
                    case R.id.nav_more_aps:
                        goToMoreAppsPlayStore();
                        break;
                    case R.id.nav_settings:
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                        break;
                    case R.id.nav_terms:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy")));
                        break;
                    case R.id.nav_rate:
                        rateApp();
                        break;
                    case R.id.nav_share:
                        shareAppContent();
                        break;
                    case R.id.nav_send:
                        contactUs();
                        break;

                }
            }
        }, 200);
        // Returning false leaves the tapped item unmarked as selected in the drawer.
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the all-permissions request code is handled; results for other codes are ignored.
        if (requestCode == PermissionsHelper.ACTION_MANAGE_ALL_PERMISSIONS_CODE) {
            if (PermissionsHelper.areAllPermisionsGranted(grantResults)) {
                // With every permission granted, the overlay permission is checked next; if it is
                // present the start is retried, otherwise the overlay dialog asks for it.
                if (PermissionsHelper.hasOverlyPermission(MainActivity.this)) {
                    startStopRec();
                } else {
                    askForOverly();
                }
            } else {
                GenericViews.createSimpleDialog(MainActivity.this, getResources().getString(R.string.txt_warn),
                        getResources().getString(R.string.txt_no_permissions), true, new SimpleDialogPopUpListener() {
                            @Override
                            public void onCancelButtonClick() {
                            }

                            @Override
                            public void onConfirmButtonClick() {// open the app's settings page
                                // Confirm opens the system app-details page for the app's package,
                                // where permissions can be granted by hand; cancel does nothing.
                                Intent appInfoIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + "com.calrator.backgroundrecorder"));
                                startActivity(appInfoIntent);
                            }
                        });
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        tryShowInterstitialAd();

        // switch repeat
        canChangeSwitchVal = false;
        switchCompatRepeat.setChecked(SettingsHelper.getSavedBoolItem("SETTING_REC_REPEAT", false));
        canChangeSwitchVal = true;

        // Schedules are reloaded on every resume, without the loading indicator.
        asyncLoadLastScheduled(false);

        long currentRecTime = DataFormatConverter.getCurrentRecTime();
        // Same restore as the START_SERVICE_REC broadcast; a zero value leaves the button and
        // chronometer as they were.
        if (currentRecTime != 0) {
            btnStartStop.setBackgroundResource(R.mipmap.ic_btn_stop_rec);
            chronometerView.setBase(SystemClock.elapsedRealtime() - currentRecTime);
            chronometerView.start();
        }
    }


    @Override
    public void openVideoGroup(List<VideoObj> videoObjs, String groupStartingDate) {
        // The group is handed over through static fields of VidsFrg set before the activity
        // starts; the intent itself only carries the boolean flag.
        VidsFrg.tempSelectedGroupVideos = videoObjs;
        VidsFrg.tempSelectedGroupStartingDate = groupStartingDate;
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("USER_EXTRA_MUST_OPEN_GROUP", true);
        startActivity(intent);
    }
}
