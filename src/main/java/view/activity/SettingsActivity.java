/*
 * Shows the app's settings as a list. The list comes from the settings cached in App when present;
 * otherwise it is read from DataBase and stored in that cache. Loading happens on a background
 * thread, and handleRvVisibility switches between the loading, list and empty views.
 * changeUserProStatus redraws the rows after a pro status change. Turning on the Drive upload
 * saves the flag and then starts the Drive authorization.
 */
package view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;
import com.wang.avi.AVLoadingIndicatorView;

import data.App;
import data.DataBase;
import data.SettingsObj;

import java.util.List;

import logic.adapters.SettingItemsAdapter;
import logic.googl_drive_helper.GoogleDriveHelper;
import logic.helper.DataFormatConverter;
import logic.helper.SettingsHelper;
import logic.listeners.OnConnectDriveListener;
import logic.listeners.OnHandlePromoDialogListener;

import view.custom.WrapLayoutManager;

public class SettingsActivity extends BaseActivity implements OnConnectDriveListener,OnHandlePromoDialogListener {


    //#####[ UI VIEWS, DEFINITIONS AND INTIALIZATIONS ]#####
    private RecyclerView rvSettings;
    private AVLoadingIndicatorView avlLoadingSettings;
    private TextView tvNoCamera;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Must run after setContentView; tvNoCamera serves as the empty-state view for this list.
     */
    private void initializeViews() {
        getSupportActionBar().setTitle(getResources().getString(R.string.navigation_settings));
        coordinatorLayout = findViewById(R.id.coordinator_settings);
        rvSettings = findViewById(R.id.rv_setttings);
        avlLoadingSettings = findViewById(R.id.loading_settings);
        tvNoCamera = findViewById(R.id.tv_no_camera);
    }



    //#####[ ACTIVITY CALL BACKS OVERRIDEN AND IMPLEMENTED]#####
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initializeViews();
        asyncLoadSettings();
    }

    /**
     * Initialized when the activity object is built, using the application context, so it is ready
     * before onCreate runs.
     */
    private DataBase dataBase = DataBase.getInstance(App.getAppCtx());
    private SettingItemsAdapter settingItemsAdapter;
    /**
     * Called only from onCreate here. The background step may read the database, and the views
     * change only on the main thread.
     */
    public void asyncLoadSettings() {
        new AsyncTask<Void, Void, List<SettingsObj>>() {

            @Override
            protected void onPreExecute() {
                handleRvVisibility("KEY_STATE_LOADING" ,rvSettings, avlLoadingSettings, tvNoCamera);
            }

            @Override
            protected List<SettingsObj> doInBackground(Void... params) {
                //use the app's cached settings if they exist
                List<SettingsObj> settings = App.getSettingsTemp();
                // A cached list is returned as it is, so a second opening of this screen does no
                // database read.
                if (settings != null) {
                    return settings;
                } else {
                    //settings are not cached yet, load all "Camera" & "settings" data from the database and cache it
                    settings = dataBase.selectAllSettings();
                    // A null result is also stored, and the next load queries again because only a
                    // non-null cache is reused. An empty list stays cached and shows the empty
                    // view on every later load.
                    App.setSettingsTemp(settings);
                    return settings;
                }
            }

            @Override
            protected void onPostExecute(List<SettingsObj> settings) {

                // Both a null and an empty list lead to the empty view.
                if (settings != null && settings.size() > 0) {
                    handleRvVisibility("KEY_STATE_OK" ,rvSettings, avlLoadingSettings, tvNoCamera);

                    WrapLayoutManager wrapContentLinearLayoutManager = new WrapLayoutManager(1, LinearLayoutManager.VERTICAL);
                    settingItemsAdapter = new SettingItemsAdapter(SettingsActivity.this, SettingsActivity.this,
                            SettingsActivity.this, SettingsActivity.this, settings);
                    rvSettings.setAdapter(settingItemsAdapter);
                    rvSettings.setLayoutManager(wrapContentLinearLayoutManager);
                    rvSettings.setHasFixedSize(true);
                    // The dividers follow the layout manager's vertical orientation.
                    rvSettings.addItemDecoration(new DividerItemDecoration(rvSettings.getContext(), wrapContentLinearLayoutManager.getOrientation()));

                }else{
                    handleRvVisibility("KEY_STATE_NO_DATA", rvSettings, avlLoadingSettings, tvNoCamera);
                }
            }
        }.execute();
    }

    @Override
    protected void changeUserProStatus(boolean hasValue){
        // Rebinds every row so that rows depending on pro status are drawn again; hasValue is not
        // read.
        settingItemsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //try to show a full screen ad
        tryShowInterstitialAd();
    }




    //#####[ Handling in-app Purchases ]#####
    /**
     *Starts the in-app payment flow
     * @param itemTye
     */
    @Override
    public void onBuyItem(final String itemTye) {
        // itemTye is not read, and the same payment flow starts for any item.
        mPaymentHelper.doPayment(this, App.getPaymentHelper(), this);
    }



    //#####[ Handling 'upload to Gdrive' connection ]#####
    @Override
    public void onConnectGDrive() {

        //save the upload to cloud setting as enabled
        SettingsHelper.asyncSaveSetting("UPLD_CLOUD",
                DataFormatConverter.getStrFlagFromBool(true));

        //get the instance of Drive Helper and call to authrize the user
        GoogleDriveHelper.getInstance(this, this, this).authorizeUser();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }


}
