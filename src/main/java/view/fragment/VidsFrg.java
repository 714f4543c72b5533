/*
 * Shows one group of recorded videos in a two-column RecyclerView and lets the user share, upload
 * or delete several of them at once. The static fields are filled in before the fragment is
 * created; onCreateView then binds the views, sets the toolbar title from the group date and
 * builds the adapter from the group's list. A long-press multi-select starts an action mode whose
 * menu actions turn the selected positions into file paths. Delete removes the files off the main
 * thread and then updates the adapter and the visible state.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.calrator.backgroundrecorder.R;
import com.wang.avi.AVLoadingIndicatorView;

import data.App;
import data.VideoObj;

import java.util.ArrayList;
import java.util.List;

import logic.adapters.VidPreviewItemAdapter;
import logic.file.FilesHandler;
import logic.file.ShareFileHelper;
import logic.listeners.SimpleDialogPopUpListener;

import view.custom.GenericViews;
import view.custom.WrapLayoutManager;

public class VidsFrg extends BaseFrg implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared static input read by initializeViews as the toolbar title; it must be set before
     * onCreateView runs.
     */
    public static String tempSelectedGroupStartingDate;
    /**
     * Shared static input that loadFiles copies into mVideos; null or empty makes the screen show
     * the no-data state.
     */
    public static List<VideoObj> tempSelectedGroupVideos;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvVids;
    private WrapLayoutManager wrapLayoutManager;
    private AVLoadingIndicatorView avlLoadingVids;
    private TextView tvNoVids;
    /**
     * Holds the selected positions; the adapter and the action mode callback share this one
     * instance.
     */
    private MultiSelector mMultiSelector = new MultiSelector();
    private List<VideoObj> mVideos = new ArrayList<>();
    private VidPreviewItemAdapter storedVideosAdapter;
    /**
     * Handles the contextual action bar opened by the adapter when selection starts; each handled
     * item returns true, and unknown ids fall through to false.
     */
    private ModalMultiSelectorCallback mActionModeCallback = new ModalMultiSelectorCallback(mMultiSelector) {

        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.action_share:
                    // The action mode is finished before the selection is read, and selections are
                    // cleared only after the paths have been collected.
                    actionMode.finish();
                    List<String> selectedVidPaths = getSelectedVidPaths();
                    if (selectedVidPaths.size() > 0)
                        ShareFileHelper.shareMultipleVideos(getActivity(), selectedVidPaths);
                    mMultiSelector.clearSelections();
                    return true;
                case R.id.action_upload:
                    actionMode.finish();
                    List<String> toUploadVidPaths = getSelectedVidPaths();
                    if (toUploadVidPaths.size() > 0)
                        toActivityListener.onUploadVideos(toUploadVidPaths);
                    mMultiSelector.clearSelections();
                    return true;
                case R.id.action_delete:
                    // Delete asks for confirmation first; nothing is removed or cleared if the
                    // user cancels.
                    GenericViews.createSimpleDialog(getActivity(), App.getAppCtx().getResources().getString(R.string.txt_warn),
                            App.getAppCtx().getResources().getString(R.string.txt_del_resc), true,
                            new SimpleDialogPopUpListener() {
                                @Override
                                public void onConfirmButtonClick() {
                                    actionMode.finish();
                                    final List<String> toDeleteList = getSelectedVidPaths();
                                    if (toDeleteList.size() > 0) {
                                        // File deletion runs on a background thread; onPostExecute
                                        // then applies the result on the UI thread.
                                        new AsyncTask<Void, Void, List<String>>() {

                                            @Override
                                            protected List<String> doInBackground(Void... params) {
                                                // The returned list, not the requested one, decides
                                                // which items are removed from the adapter.
                                                return FilesHandler.deleteFiles(toDeleteList);
                                            }

                                            @Override
                                            protected void onPostExecute(List<String> result) {
                                                // The adapter exists only if loadFiles found videos,
                                                // so this guard skips the UI update otherwise.
                                                if (storedVideosAdapter != null) {
                                                    storedVideosAdapter.safeRemoveVidsItems(result);
                                                    // Tells the background service that files are gone
                                                    // so it can reload. The app context still holds
                                                    // once the user has left the screen.
                                                    App.getAppCtx().sendBroadcast(new Intent("logic.bg_service.RELOAD_NEEDED_FOR_FILE_DELETED"));
                                                    // If the removal leaves the list empty, the no-data
                                                    // view replaces the list instead of refreshing it.
                                                    if (storedVideosAdapter.mVideoObjList.size() > 0) {
                                                        handleRvVisibility("KEY_STATE_OK", rvVids, avlLoadingVids, tvNoVids);
                                                        storedVideosAdapter.notifyDataSetChanged();
                                                    } else {
                                                        handleRvVisibility("KEY_STATE_NO_DATA", rvVids, avlLoadingVids, tvNoVids);
                                                    }
                                                }
                                            }
                                        }.execute();
                                    }
                                    // Runs right after the task starts, before deletion ends,
                                    // since the paths were already copied into toDeleteList.
                                    mMultiSelector.clearSelections();
                                }

                                @Override
                                public void onCancelButtonClick() {
                                }
                            });
                    return true;
                // Select and deselect all are delegated to the adapter and leave the action mode
                // open.
                case R.id.action_sel_all:
                    storedVideosAdapter.selectAll();
                    return true;
                case R.id.action_desel_all:
                    storedVideosAdapter.deselectAll();
                    return true;
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            // The base callback runs first, then the multi-select menu is inflated into the bar.
            getActivity().getMenuInflater().inflate(R.menu.menu_multiselect_gallery, menu);
            return true;
        }
    };

    private void initializeViews(View convertView) {
        // Uses the static group date, so the title is whatever the caller stored last.
        toActivityListener.changeToolbarTitle(tempSelectedGroupStartingDate);
        rvVids = convertView.findViewById(R.id.rv_items);
        avlLoadingVids = convertView.findViewById(R.id.loading_items);
        tvNoVids = convertView.findViewById(R.id.tv_no_items);
    }

    /**
     * Walks positions from mVideos.size() down to 0 and, for each one selected in column 0, takes
     * the path from the adapter's list. Paths therefore come out in reverse display order, e.g.
     * selected positions 1 and 3 give the path of 3 and then 1.
     */
    public List<String> getSelectedVidPaths() {
        List<String> toRet = new ArrayList<>();
        int index = mVideos.size();
        while (index >= 0) {
            if (mMultiSelector.isSelected(index, 0)) {
                toRet.add(storedVideosAdapter.mVideoObjList.get(index).getFullPath());
            }
            index--;
        }
        return toRet;
    }

    /**
     * Shows the loading state first, then replaces it with the list or the no-data state based on
     * the shared static list.
     */
    public void loadFiles() {
        handleRvVisibility("KEY_STATE_LOADING", rvVids, avlLoadingVids, tvNoVids);
        mVideos = tempSelectedGroupVideos;
        if (mVideos != null && mVideos.size() > 0) {
            handleRvVisibility("KEY_STATE_OK", rvVids, avlLoadingVids, tvNoVids);
            // two columns, vertical orientation
            wrapLayoutManager = new WrapLayoutManager(2, LinearLayoutManager.VERTICAL);
            // A new adapter is built on each call; it shares the fragment's selector and action
            // mode callback so selection in the list drives the menu above.
            storedVideosAdapter = new VidPreviewItemAdapter(getActivity(), toActivityListener, mMultiSelector, mActionModeCallback, null, mVideos);
            rvVids.setAdapter(storedVideosAdapter);
            rvVids.setLayoutManager(wrapLayoutManager);
            rvVids.setHasFixedSize(true);
        } else {
            handleRvVisibility("KEY_STATE_NO_DATA", rvVids, avlLoadingVids, tvNoVids);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and then, in order, binds the views and loads the data, because
        // loadFiles needs the bound views.
        View convertView = inflater.inflate(R.layout.frg_gallery, container, false);
        initializeViews(convertView);
        loadFiles();
        return convertView;
    }

    @Override
    public void onRefresh() {

    }
}
