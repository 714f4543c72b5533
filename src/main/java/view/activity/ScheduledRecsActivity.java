/*
 * Lists the saved recording schedules and lets the user add or delete them. The list is read from
 * DataBase on a background thread, and handleRvVisibility switches between the loading, list and
 * no-data views. A schedule created elsewhere is passed in through the static newScheduledRecObj,
 * which onResume hands to updateSheduled and then clears. mCreatedSchedulesCount follows every
 * load, addition and deletion, and onClick reads it to decide whether a non-pro user gets the add
 * screen or a promo dialog. A confirmed delete removes the database row, the list row and the
 * schedule's alarm.
 */
package view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;
import com.wang.avi.AVLoadingIndicatorView;

import data.App;
import data.DataBase;
import data.ImgSrc;
import data.ScheduledRecObj;

import java.util.List;

import logic.adapters.ScheduledRecsAdapter;
import logic.listeners.OnHandlePromoDialogListener;
import logic.listeners.SimpleDialogPopUpListener;
import logic.serviceRec.AutoRecCmd;

import view.custom.GenericViews;
import view.custom.PromoDialogImg;
import view.custom.WrapLayoutManager;

public class ScheduledRecsActivity extends BaseActivity implements View.OnClickListener,OnHandlePromoDialogListener {


    //#####[ OBJECTS, USED BY OTHER OBJECTS IN THE APPLICATION ]#####

    public static ScheduledRecObj newScheduledRecObj;



    //#####[ UI VIEWS, DEFINITIONS AND INTIALIZATIONS ]#####
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView rvScheduledRecs;
    private AVLoadingIndicatorView avlLoadingScheduledRecs;
    private TextView tvNoScheduledRecs;
    /**
     * Must run after setContentView, because findViewById only searches the inflated layout. It
     * also makes this activity the add button's click handler, which is why onClick needs no view
     * check.
     */
    private void initializeViews() {
        getSupportActionBar().setTitle(getResources().getString(R.string.navigation_scheduled));
        coordinatorLayout = findViewById(R.id.coordinator_scheduled_recs);
        rvScheduledRecs = findViewById(R.id.recycle_events_scheduled_recs);
        avlLoadingScheduledRecs = findViewById(R.id.loading_scheduled_recs);
        tvNoScheduledRecs = findViewById(R.id.tv_no_scheduled_recs);
        findViewById(R.id.fab_add_new_scheduled_rec).setOnClickListener(this);
    }



    //#####[ ACTIVITY CALL BACKS OVERRIDEN AND IMPLEMENTED]#####
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_recs);
        initializeViews();
        // Called after initializeViews because onPreExecute already uses the bound views.
        asyncLoadScheduled();
    }

    /**
     * Stays null until a load returns at least one schedule; updateSheduled uses the null to
     * choose between appending a row and reloading everything.
     */
    private ScheduledRecsAdapter mScheduledRecsAdapter;
    /**
     * Follows the number of listed schedules: set by a non-empty load, an addition and a delete.
     * onClick uses it to decide whether a non-pro user may add a schedule.
     */
    int mCreatedSchedulesCount;
    /**
     * The query runs off the main thread, and the view changes happen in onPreExecute and
     * onPostExecute on the main thread. A null or empty result leaves the adapter and
     * mCreatedSchedulesCount as they were.
     */
    public void asyncLoadScheduled() {
        new AsyncTask<Void, Void, List<ScheduledRecObj>>() {

            @Override
            protected void onPreExecute() {
                handleRvVisibility("KEY_STATE_LOADING", rvScheduledRecs, avlLoadingScheduledRecs, tvNoScheduledRecs);
            }

            @Override
            protected List<ScheduledRecObj> doInBackground(Void... params) {
                return DataBase.getInstance(App.getAppCtx()).selectAllSchedules(1000);
            }

            @Override
            protected void onPostExecute(List<ScheduledRecObj> scheduledRecObjs) {

                if (scheduledRecObjs != null && scheduledRecObjs.size() > 0) {

                    handleRvVisibility("KEY_STATE_OK" ,rvScheduledRecs, avlLoadingScheduledRecs, tvNoScheduledRecs);

                    WrapLayoutManager wrapContentLinearLayoutManager = new WrapLayoutManager(1, LinearLayoutManager.VERTICAL);
                    // A fresh adapter is built on each non-empty load and replaces any earlier one
                    // on the RecyclerView.
                    mScheduledRecsAdapter = new ScheduledRecsAdapter(ScheduledRecsActivity.this, scheduledRecObjs, false);
                    rvScheduledRecs.setAdapter(mScheduledRecsAdapter);
                    rvScheduledRecs.setLayoutManager(wrapContentLinearLayoutManager);
                    rvScheduledRecs.setHasFixedSize(true);
                    // For example, 3 loaded schedules set the count to 3, so a non-pro user
                    // tapping add gets the promo dialog.
                    mCreatedSchedulesCount = scheduledRecObjs.size();

                }else{
                    handleRvVisibility("KEY_STATE_NO_DATA", rvScheduledRecs, avlLoadingScheduledRecs, tvNoScheduledRecs);
                }
            }
        }.execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //try to show a full screen ad
        tryShowInterstitialAd();
        // Cleared right after use so the same schedule is not appended again on the next resume.
        if(newScheduledRecObj != null) {
            updateSheduled(newScheduledRecObj);
            newScheduledRecObj = null;
        }
    }



    //#####[ OVERRIDEN CALL BACKS FROM INTERFACES ]#####
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     *This call back is executed after a new Scheduled recoding it added to the RV to update the items list
     */
    public void updateSheduled(final ScheduledRecObj scheduledRecObj){
        // A null argument does nothing, not even the snackbar.
        if(scheduledRecObj != null) {
            showSnack(coordinatorLayout, App.getAppCtx().getResources().getString(R.string.txt_scheduled_ok), true);
            if (mScheduledRecsAdapter != null) {
                handleRvVisibility("KEY_STATE_OK", rvScheduledRecs, avlLoadingScheduledRecs, tvNoScheduledRecs);
                mScheduledRecsAdapter.addItem(scheduledRecObj);
                mScheduledRecsAdapter.notifyDataSetChanged();
                // Re-read from the adapter's list so the count matches the rows on screen.
                mCreatedSchedulesCount = mScheduledRecsAdapter.mScheduledObjList.size();
            } else {
                // With no adapter the list was empty at the last load, so the whole list is
                // reloaded and the adapter is built if rows now exist.
                asyncLoadScheduled();
            }
        }
    }

    /**
     * Example: a non-pro user with a count of 0 opens AddScheduledRecsActivity, and with a count
     * of 1 sees the promo dialog. A pro user always gets the add screen.
     */
    @Override
    public void onClick(View v) {
        //check if the user is allowed to set up a new timed rec
        boolean canAddNewSchedule = false;
        // Pro users can always add a schedule. Other users can add one only when none is listed.
        if(App.isUserPro() || (!App.isUserPro() && mCreatedSchedulesCount == 0))
            canAddNewSchedule = true;

        // This activity is passed as the dialog's listener, so a purchase request from it comes
        // back to onBuyItem.
        if(!canAddNewSchedule)
            new PromoDialogImg(ScheduledRecsActivity.this, ImgSrc.proScheduled, ScheduledRecsActivity.this).show();
        else {
            startActivity(new Intent(ScheduledRecsActivity.this, AddScheduledRecsActivity.class));
        }
    }



    //#####[ DELETE RECORDING ]#####
    @Override
    public void onDeleteScheduledRec(final int scheduleID, final int pos){
        // Nothing is deleted until the user confirms, and cancelling leaves the schedule
        // untouched.
        GenericViews.createSimpleDialog(this, App.getAppCtx().getResources().getString(R.string.txt_warn), App.getAppCtx().getResources().getString(R.string.txt_del_sched), true, new SimpleDialogPopUpListener() {
            @Override
            public void onConfirmButtonClick() {
                // The row whose _id equals scheduleID, passed as a string, is deleted.
                boolean deleteRecSuccess = DataBase.getInstance(App.getAppCtx()).genericDeleteRow("cheduled_resc_tab", "_id", String.valueOf(scheduleID));
                // If the delete fails, the list, the count and the alarm all stay as they were.
                if(deleteRecSuccess){
                    mScheduledRecsAdapter.removeItem(pos);
                    // pos must be the adapter position of the deleted schedule, because only that
                    // row is removed and animated.
                    mScheduledRecsAdapter.notifyItemRemoved(pos);
                    mCreatedSchedulesCount = mScheduledRecsAdapter.mScheduledObjList.size();
                    // Removing the last schedule switches to the no-data view, so the next
                    // addition goes through the adapter path again.
                    if(mScheduledRecsAdapter.mScheduledObjList.size() == 0) {
                        handleRvVisibility("KEY_STATE_NO_DATA", rvScheduledRecs, avlLoadingScheduledRecs, tvNoScheduledRecs);
                    }
                    //cancel this alarm as well
                    AutoRecCmd.cancelScheduledRecAlarm(scheduleID);
                }
            }

            @Override
            public void onCancelButtonClick() {

            }
        });
    }



    //#####[ Handling in-app Purchases ]#####
    /**
     *Starts the in-app payment flow
     * @param itemTye
     */
    @Override
    public void onBuyItem(final String itemTye){
        // itemTye is not read, so the same payment flow starts whatever item is passed.
        mPaymentHelper.doPayment(this, App.getPaymentHelper(), this);
    }

}
