/*
 * Gallery screen that shows the list of video groups and, on top of it, one group's videos in a
 * single fragment container. Fragments reach it through the callbacks inherited from BaseActivity.
 * openVideoGroup hands the chosen group to VidsFrg through static fields before pushing it, and
 * onUploadVideos queues paths on the Drive helper. Snackbars go to this screen's
 * CoordinatorLayout, and each resume counts one interstitial attempt.
 */
package view.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;

import com.calrator.backgroundrecorder.R;

import data.VideoObj;

import java.util.List;

import logic.googl_drive_helper.GoogleDriveHelper;

import view.fragment.VidGroupsFrg;
import view.fragment.VidsFrg;

public class GalleryActivity extends BaseActivity {

    /**
     * Parent view for this screen's snackbars, set in onCreate.
     */
    private CoordinatorLayout coordinatorLayout;


    @Override
    public void changeToolbarTitle(String newTitle) {
        if (getSupportActionBar() != null && newTitle != null)
            getSupportActionBar().setTitle(newTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        coordinatorLayout = findViewById(R.id.coordinator_gallery);
        // The groups list is the root and is not added to the back stack, so back from it leaves
        // the activity.
        switchFrgFromActivity(new VidGroupsFrg(), false, R.id.container_for_fragments, "VidGroupsFrg");

        // Reopens a group from the static fields left on VidsFrg and pushes it over the groups
        // list. A new process has lost those fields, and then the groups list stays.
        if (getIntent().getBooleanExtra("USER_EXTRA_MUST_OPEN_GROUP", false) && VidsFrg.tempSelectedGroupVideos != null)
            openVideoGroup(VidsFrg.tempSelectedGroupVideos, VidsFrg.tempSelectedGroupStartingDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tryShowInterstitialAd();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up pops one back-stack entry, returning from a group's videos to the groups list; on the
        // root there is nothing to pop.
        getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onUploadVideos(List<String> videosList) {
        GoogleDriveHelper.getInstance(this, this, this).addToUploadEnqueue(videosList);
    }

    @Override
    public void openVideoGroup(List<VideoObj> videosList, String newGroupStartingDate) {
        // The group travels through static fields on VidsFrg, set before the fragment is created;
        // adding it to the back stack lets back and Up return to the groups list.
        VidsFrg.tempSelectedGroupVideos = videosList;
        VidsFrg.tempSelectedGroupStartingDate = newGroupStartingDate;
        switchFrgFromActivity(new VidsFrg(), true, R.id.container_for_fragments, "VidsFrg");
    }

    @Override
    public void showSnack(String msg, boolean isShow) {
        super.showSnack(coordinatorLayout, msg, isShow);
    }
}
