package logic.listeners;

import data.VideoObj;

import java.util.List;

/**
 * Calls from lists and fragments back to the activity that hosts them.
 */
public interface ToActivityListener {
    void changeToolbarTitle(String newTitle);

    void onDeleteScheduledRec(int recId, int position);

    void onOpenVideo(String filePath);

    void onUploadVideos(List<String> videosList);

    void openVideoGroup(List<VideoObj> videosList, String groupStartingDate);

    void showDialog(String title, String msg);

    void showSnack(String msg, boolean isShow);
}
