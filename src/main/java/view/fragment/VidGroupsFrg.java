/*
 * Shows saved videos as groups in a two-column list and lets the user select groups to share,
 * upload or delete. asyncLoadVidGroups reads video data off the main thread and groups it for a
 * start/end time window. Back on the main thread it stores the groups in mVideoGroupObjs and
 * builds a fresh adapter. Selection goes through mMultiSelector and mActionModeCallback, whose
 * actions turn selected positions into file paths. The filter menu opens a time-range dialog
 * bounded by the start times of the last and first loaded groups, then reloads with the chosen
 * window.
 */
package view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.calrator.backgroundrecorder.R;
import com.wang.avi.AVLoadingIndicatorView;

import data.App;
import data.VideoGroupObj;
import data.VideoObj;

import java.util.ArrayList;
import java.util.List;

import logic.adapters.VidPreviewItemAdapter;
import logic.file.FilesHandler;
import logic.file.ShareFileHelper;
import logic.listeners.OnRangeSelectedListener;
import logic.listeners.SimpleDialogPopUpListener;

import view.custom.GenericViews;
import view.custom.SelectTimeRangeDialog;
import view.custom.WrapLayoutManager;

public class VidGroupsFrg extends BaseFrg implements SwipeRefreshLayout.OnRefreshListener, OnRangeSelectedListener {
    /**
     * Shared by every adapter this fragment builds and by the action-mode callback. Its positions
     * index the adapter's group list, and it is cleared after each share, upload and confirmed
     * delete.
     */
    private MultiSelector mMultiSelector = new MultiSelector();
    /**
     * Replaced on each load. The filter menu reads its first and last entries for the dialog
     * bounds.
     */
    private List<VideoGroupObj> mVideoGroupObjs = new ArrayList<>();
    /**
     * Stays null until a load finds groups and is rebuilt on each such load, which is why the
     * delete completion checks it.
     */
    private VidPreviewItemAdapter storedVideoGroupsAdapter;
    private WrapLayoutManager wrapLayoutManager;
    private RecyclerView rvVids;
    private AVLoadingIndicatorView avlLoadingVids;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tvNoVids;

    /**
     * Built on mMultiSelector so the contextual action bar and the selection state stay in step.
     * Each new adapter receives it.
     */
    private ModalMultiSelectorCallback mActionModeCallback = new ModalMultiSelectorCallback(mMultiSelector) {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            getActivity().getMenuInflater().inflate(R.menu.menu_multiselect_gallery, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_sel_all:
                    storedVideoGroupsAdapter.selectAll();

                    break;
                case R.id.action_desel_all:
                    storedVideoGroupsAdapter.deselectAll();
                    break;
                case R.id.action_share:

                    actionMode.finish();
                    List<String> toShareVidPaths = getSelectedVidPaths();
                    // With no group selected, nothing is shared.
                    if (toShareVidPaths.size() > 0) {
                        ShareFileHelper.shareMultipleVideos(getActivity(), toShareVidPaths);
                    }

                    mMultiSelector.clearSelections();
                    break;
                case R.id.action_upload:
                    actionMode.finish();
                    List<String> toUploadVidPaths = getSelectedVidPaths();
                    if (toUploadVidPaths.size() > 0) {
                        // Upload is handed to the host activity through the listener set in
                        // onAttach.
                        toActivityListener.onUploadVideos(toUploadVidPaths);
                    }

                    mMultiSelector.clearSelections();
                    break;
                case R.id.action_delete:
                    // Nothing is deleted until the user confirms. Cancelling leaves the action
                    // mode and the selection as they are.
                    GenericViews.createSimpleDialog(getActivity(), App.getAppCtx().getResources().getString(R.string.txt_warn),
                            App.getAppCtx().getResources().getString(R.string.txt_del_resc), true, new SimpleDialogPopUpListener() {
                                @Override
                                public void onCancelButtonClick() {
                                }

                                @Override
                                public void onConfirmButtonClick() {
                                    actionMode.finish();

                                    final List<String> toDeleteFilePathList = new ArrayList<>();
                                    final List<Integer> toDeleteRecyclePosList = new ArrayList<>();

                                    // Positions are collected from high to low, so
                                    // toDeleteRecyclePosList is in descending order. Every video
                                    // file of each selected group is queued for deletion.
                                    for (int i = mVideoGroupObjs.size(); i >= 0; i--) {
                                        if (mMultiSelector.isSelected(i, 0)) {
                                            toDeleteRecyclePosList.add(i);
                                            List<VideoObj> listVids = storedVideoGroupsAdapter.mVideoGroupObjList.get(i).getListVids();
                                            for (VideoObj videoObj : listVids) {
                                                toDeleteFilePathList.add(videoObj.getFullPath());
                                            }
                                        }
                                    }

                                    // Files are deleted off the main thread. The adapter and views
                                    // are touched only in onPostExecute, which runs back on the
                                    // main thread.
                                    new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            FilesHandler.deleteFiles(toDeleteFilePathList);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            if (storedVideoGroupsAdapter != null) {
                                                storedVideoGroupsAdapter.safeRemoveGroupItems(toDeleteRecyclePosList);
                                                // Tells other components that files were deleted and
                                                // their data should be reloaded. The app context still
                                                // holds once the user has left the screen.
                                                App.getAppCtx().sendBroadcast(new Intent("logic.bg_service.RELOAD_NEEDED_FOR_FILE_DELETED"));

                                                // If no groups remain after removal, the empty-state
                                                // text is shown; otherwise the list is shown and
                                                // redrawn.
                                                if (storedVideoGroupsAdapter.mVideoGroupObjList.size() > 0) {
                                                    handleRvVisibility("KEY_STATE_OK", rvVids, avlLoadingVids, tvNoVids);
                                                    storedVideoGroupsAdapter.notifyDataSetChanged();
                                                } else {
                                                    handleRvVisibility("KEY_STATE_NO_DATA", rvVids, avlLoadingVids, tvNoVids);
                                                }
                                            }
                                        }
                                    }.execute();

                                    // Runs as soon as the task starts, before the files are gone.
                                    // By then the selected positions are already copied into
                                    // toDeleteRecyclePosList.
                                    mMultiSelector.clearSelections();
                                }
                            });
                    break;

                default:
                    return false;
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's options menu with the filter item would not be inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gallery, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_gallery, container, false);
        initializeViews(view);
        // The first load passes 0 and 0 as the window, straight on to
        // FilesHandler.getGroupVidsMetadata.
        asyncLoadVidGroups(0, 0);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                // Filtering needs at least two groups so the dialog gets its bounds from two
                // different entries. A null list or fewer groups shows a warning snack instead.
                if (mVideoGroupObjs != null && mVideoGroupObjs.size() > 1) {

                    new SelectTimeRangeDialog(getActivity(), new OnRangeSelectedListener() {
                        @Override
                        public void reloadFilteredList(long startDate, long endDate) {
                            // Only a window whose end is strictly after its start is loaded. For
                            // example, start 1000 and end 1000 fail the check and show the warning
                            // snack.
                            if (endDate > startDate) {
                                asyncLoadVidGroups(startDate, endDate);
                            } else {
                                toActivityListener.showSnack(App.getAppCtx().getResources().getString(R.string.txt_warn_filter_date), true);
                            }
                        }
                    }, mVideoGroupObjs.get(mVideoGroupObjs.size() - 1).getStartTime(), mVideoGroupObjs.get(0).getStartTime()).show();

                } else {
                    toActivityListener.showSnack(App.getAppCtx().getResources().getString(R.string.txt_warn_filter), true);
                }

                break;
            case android.R.id.home:
                getActivity().onBackPressed();
                break;

        }
        // Returns true for every item, including ids this fragment does not handle.
        return true;
    }

    private void initializeViews(View view) {
        // Uses toActivityListener directly; this works because views are created after onAttach
        // has set it.
        toActivityListener.changeToolbarTitle(App.getAppCtx().getResources().getString(R.string.navigation_galery_groups));
        rvVids = view.findViewById(R.id.rv_items);
        avlLoadingVids = view.findViewById(R.id.loading_items);
        tvNoVids = view.findViewById(R.id.tv_no_items);
    }

    /**
     * Shows the loading state in onPreExecute, then either builds a new adapter and layout manager
     * over the loaded groups or shows the empty state. Each call starts its own task, and no
     * earlier task is cancelled.
     */
    public void asyncLoadVidGroups(final long startTime, final long endTime) {
        new AsyncTask<Void, Void, List<VideoGroupObj>>() {
            @Override
            protected List<VideoGroupObj> doInBackground(Void... params) {
                List<VideoObj> videosData = FilesHandler.getVideosData();
                // Null or empty video data returns null without any grouping.
                if (videosData != null && videosData.size() > 0) {
                    // Assigned to the field in onPostExecute, on the main thread. When no videos
                    // exist the field becomes null, which is why the filter check tests for null.
                    return FilesHandler.getGroupVidsMetadata(videosData, startTime, endTime);
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<VideoGroupObj> videoGroupObjs) {
                mVideoGroupObjs = videoGroupObjs;
                if (videoGroupObjs != null && videoGroupObjs.size() > 0) {
                    handleRvVisibility("KEY_STATE_OK", rvVids, avlLoadingVids, tvNoVids);
                    // two columns, vertical orientation
                    wrapLayoutManager = new WrapLayoutManager(2, LinearLayoutManager.VERTICAL);
                    // Each new adapter gets the same selector and action-mode callback. Selection
                    // state is not reset here.
                    storedVideoGroupsAdapter = new VidPreviewItemAdapter(getActivity(), toActivityListener, mMultiSelector, mActionModeCallback, videoGroupObjs, null);
                    rvVids.setAdapter(storedVideoGroupsAdapter);
                    rvVids.setLayoutManager(wrapLayoutManager);
                    // Tells the RecyclerView that changes to the adapter's contents do not change
                    // the view's own size.
                    rvVids.setHasFixedSize(true);
                } else {
                    handleRvVisibility("KEY_STATE_NO_DATA", rvVids, avlLoadingVids, tvNoVids);
                }
            }

            @Override
            protected void onPreExecute() {
                handleRvVisibility("KEY_STATE_LOADING", rvVids, avlLoadingVids, tvNoVids);
            }
        }.execute();
    }

    /**
     * Walks positions from high to low and collects the full path of every video in each selected
     * group. The paths therefore come out in descending position order, and an empty selection
     * gives an empty list.
     */
    public List<String> getSelectedVidPaths() {
        List<String> toShareVideoPathsList = new ArrayList<>();

        for (int i = mVideoGroupObjs.size(); i >= 0; i--) {
            if (mMultiSelector.isSelected(i, 0)) {

                List<VideoObj> listVids = storedVideoGroupsAdapter.mVideoGroupObjList.get(i).getListVids();
                for (VideoObj videoObj : listVids) {
                    toShareVideoPathsList.add(videoObj.getFullPath());
                }
            }
        }
        return toShareVideoPathsList;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void reloadFilteredList(long timeSelectedStart, long timeSelectedEnd) {
        asyncLoadVidGroups(timeSelectedStart, timeSelectedEnd);
    }
}
