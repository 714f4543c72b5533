/*
 * Works with the app-named recordings directory on external storage. It builds new recording
 * paths, reads every file there into VideoObj records, and groups those records by the tk at the
 * end of their names. getGroupVidMetadata builds on getVideosData, and both group methods sort
 * newest first with TimeComparator before grouping, so group boundaries follow file dates. The
 * remaining members delete files, read a file into bytes and mark paths as favorite in the
 * database on a background task.
 */
package logic.file;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.calrator.backgroundrecorder.R;

import data.App;
import data.DataBase;
import data.VideoGroupObj;
import data.VideoObj;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import logic.comparators.TimeComparator;
import logic.comparators.VidsChainedComparator;
import logic.helper.DataFormatConverter;
import logic.helper.SettingsHelper;

public class FilesHandler {


    /**
     * Gathers filePath and the full path of each video in filesPaths into one list, then sends
     * them to the database in a single update off the main thread. When there is nothing to
     * update, the database is not touched. The task gives callers no signal when it finishes.
     */
    public static void asyncUpdateRecsFavStatus(final String filePath, final List<VideoObj> filesPaths, final boolean isFavorite) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                List<String> toUpdateFilesFvpStatus = new ArrayList<>();

                if (filePath != null)
                    toUpdateFilesFvpStatus.add(filePath);

                if (filesPaths != null && filesPaths.size() > 0){
                    for (VideoObj obj : filesPaths){
                        toUpdateFilesFvpStatus.add(obj.getFullPath());
                    }

                }

                if (toUpdateFilesFvpStatus.size() > 0){
                    DataBase.getInstance(App.getAppCtx())
                            .updateFavStatus(toUpdateFilesFvpStatus , isFavorite);
                }

                return null;
            }
        }.execute();
    }

    /**
     * Does nothing for a null path or a missing file, and the result of the deletion is not
     * returned.
     */
    public static void deleteFile(String filePath){

        if (filePath != null){
            File ff = new File(filePath);
            if (ff.exists()){
                ff.delete();
            }
        }
    }

    /**
     * Returns only the paths that existed and were deleted, in input order; a null list throws.
     */
    public static List<String> deleteFiles(List<String> files){
        List<String> success = new ArrayList<>();

        for (String s : files){
            File ff = new File(s);
            if (ff.exists()){
                if (ff.delete())
                    success.add(s);
            }
        }

        return success;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks; the finally block closes the stream even
     * when a read throws.
     */
    public static byte[] getBytes(String fileName) throws IOException {
        FileInputStream in = new FileInputStream(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int n;
            while (  ( n = in.read(buffer) )  !=  -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }


    /**
     * Creates the directory, with any parents, when it is missing and returns its absolute path
     * either way.
     */
    public static String getDirPath(){
        File mediaStorageDir = new
                File(Environment.getExternalStorageDirectory(),
                App.getAppCtx().getResources().getString(R.string.app_name)
        );

        if (! mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * The name is prefix, date and last group tk joined by underscores, as in rec_<date>_<tk>.mp4.
     * getVideosData later reads the text between the last underscore and the last dot back as the
     * tk.
     */
    public static String getFilePath() {

        StringBuilder sb = new StringBuilder();

        // Falls back to "rec" when no prefix is saved.
        String filePerfex = SettingsHelper.getSavedStrItem("VID_PREFIX", "rec");

        sb.append(filePerfex)
                .append("_")
                .append(DataFormatConverter.getCurrentPretyDate())
                .append("_")
        .append(App.getLastRecGroupTk());

        File mediaStorageDir = new
                File(Environment.getExternalStorageDirectory(),
                App.getAppCtx().getResources().getString(R.string.app_name)
                );

        if (! mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        String appendedExtension = sb.append(".mp4").toString();
        File mediaFile = new
                File(mediaStorageDir.getPath() + File.separator
                + appendedExtension);

        return mediaFile.getAbsolutePath();
    }

    /* load recs */

    public static List<VideoObj> getVideosData(){
        // Stays null, not empty, when the directory is missing; callers test for this. Otherwise
        // it holds one entry per file that could be read.
        List<VideoObj> videos = null;

        DataBase dataBase = DataBase
                .getInstance(App.getAppCtx());

        Uri uri = null;
        File file = new File(Environment.getExternalStorageDirectory(),
                App.getAppCtx().getResources().getString(R.string.app_name));

        if (file.isDirectory()) {

            videos = new ArrayList<>();

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            File[] ff = file.listFiles();
            // null when the directory cannot be listed, e.g. without the storage permission
            if (ff == null) ff = new File[0];
            // Favorites are read once up front, so each file needs only a list lookup.
            List<String> favFiles = dataBase.selectAllFilesFvrStatus();
            for (File f : ff) {
                try {
                    String filePath = f.getAbsolutePath();
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    // For a path ending rec_x_42.mp4 this yields "42". A path whose last dot comes
                    // before its last underscore, or that has no dot, throws here, and the catch
                    // skips that file.
                    String groupTkStr = filePath.substring(filePath.lastIndexOf("_") + 1, filePath.lastIndexOf("."));
                    long groupTkLong = DataFormatConverter.safeParseToLong(groupTkStr);


                    VideoObj video = new VideoObj();

                    long fileSize = f.length();
                    Date dateCreated = new Date(f.lastModified());


                    video.setFile(f);
                    video.setFullPath(filePath);
                    video.setName(fileName);
                    video.setGroupTk(groupTkLong);
                    video.setMemBytes(fileSize);
                    video.setFriendlyMem(DataFormatConverter.getWellFormatedFileSize(fileSize));
                    video.setDateCreatedMilis(f.lastModified());
                    video.setDateCreated(dateCreated);
                    video.setFriendlydateCreated(DataFormatConverter.getFriendlyDate(dateCreated));

                    uri = Uri.fromFile(f);
                    // One retriever is reused for every file; a file it cannot open throws, and
                    // the catch leaves that file out of the list.
                    mmr.setDataSource(App.getAppCtx(), uri);
                    String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long timeInMilis = DataFormatConverter.safeParseToLong(durationStr);
                    video.setTimeLength(timeInMilis);
                    video.setFriendlyTimeLength(DataFormatConverter.getFriendlyLength(timeInMilis));

                    // Favorite status matches only on the exact absolute path stored in the
                    // database.
                    if (favFiles.contains(filePath))
                        video.setFavorite(true);

                    videos.add(video);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // release() declares IOException from API 29 on
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }


        return videos;
    }

    /**
     * Returns null when there is no recordings directory. After the newest-first sort, the run of
     * videos whose tk matches is collected, and the first mismatch after it ends the scan.
     */
    public static VideoGroupObj getGroupVidMetadata(String vidGroupTk){

        VideoGroupObj groupObj = null;
        List<VideoObj> rawVideosList = FilesHandler.getVideosData();

        if (rawVideosList != null){

            // After this sort, files of one recording sit together only if no other recording's
            // file falls between them in time.
            Collections.sort(rawVideosList , new VidsChainedComparator(new TimeComparator()));

            List<VideoObj> sameRecVideos = new ArrayList<>();

            for (VideoObj recVideo : rawVideosList){
                if (DataFormatConverter.safeParseToLong(vidGroupTk) == recVideo.getGroupTk()){
                    sameRecVideos.add(recVideo);
                } else if (!sameRecVideos.isEmpty()) {
                    break;
                }
            }
            // An empty match list is still passed on, so the result for an unknown tk comes from
            // getVidGroupInfo.
            groupObj = DataFormatConverter.getVidGroupInfo(sameRecVideos,vidGroupTk);
        }

        return groupObj;
    }


    /**
     * Makes one pass over the sorted list and starts a new group whenever the tk differs from the
     * previous video's, so groups are runs of equal tk rather than all videos with that tk. For
     * example, tks 5,5,7,5 give three groups: 5 with two videos, then 7, then 5 with one. A run of
     * videos with tk 0 forms no group, except after another group at the very end of the list,
     * where its first video becomes a final group.
     */
    public static List<VideoGroupObj> getGroupVidsMetadata(List<VideoObj> recs , long timeFrom , long timeTo){

        List<VideoGroupObj> res = new ArrayList<>();

        // A list of fewer than two needs no sort; a null recs also skips the sort and then throws
        // in the loop.
        if (recs != null && recs.size() >= 2)//check that list have at least 2 elements
            Collections.sort(recs , new VidsChainedComparator(new TimeComparator()));

        List<VideoObj> group = null;
        long oldGroupTk  = 0l;
        for (VideoObj vid : recs){

            if (oldGroupTk != vid.getGroupTk()){

                if (group != null && oldGroupTk != 0){
                    VideoGroupObj gr = DataFormatConverter.getVidGroupInfo(group , String.valueOf(oldGroupTk));
                    res.add(gr);
                }

                oldGroupTk = vid.getGroupTk();
                group = new ArrayList<>();
                group.add(vid);
                continue;

            } else if (oldGroupTk != 0) {

                group.add(vid);
            }
        }

        // The last run is never closed inside the loop, so it is added here.
        if (group != null){

            VideoGroupObj gr = DataFormatConverter.getVidGroupInfo(group , String.valueOf(oldGroupTk));
            res.add(gr);
        }

        //handle time range
        if (timeFrom != 0 && timeTo != 0 && res.size() > 0){
            // Removing through the iterator avoids a ConcurrentModificationException. Both bounds
            // are inclusive, so a group starting at 1500 survives a range of 1000 to 2000.
            Iterator<VideoGroupObj> groupIterator = res.iterator();
            while (groupIterator.hasNext()){
                VideoGroupObj item = groupIterator.next();
                if(!(item.getStartTime() >= timeFrom && item.getStartTime() <= timeTo)){
                    groupIterator.remove();
                }
            }
        }


        return res;
    }

    /**
     * Deletes from disk every file under 10240 bytes but returns the same array, deleted entries
     * included.
     */
    public static File[] selectOnlyValidViles(File[] files){

        if (files != null && files.length > 0){
            for (File f : files){
                if (f.length() < 1024 * 10){
                    deleteFile(f.getAbsolutePath());
                }
            }
        }

        return files;
    }


}// end of class
