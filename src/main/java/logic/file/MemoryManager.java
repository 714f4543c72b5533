/*
 * Decides whether the recordings directory has room for one more recording of the saved length,
 * and deletes old large files when it does not. hasEnoughMemory estimates the bytes needed from a
 * bytes-per-second rate measured on the newest recording. It compares that need with a
 * settings-chosen share of the free space minus what the directory already holds, and otherwise
 * retries after canClearSomeSpace. mAllFiles is the shared state: getFileMemPerSec fills it and
 * canClearSomeSpace reads it, so clearing acts only after a rate measurement has run.
 */
package logic.file;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.calrator.backgroundrecorder.R;

import data.App;
import data.DataBase;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import logic.helper.DataFormatConverter;
import logic.helper.SettingsHelper;

public class MemoryManager {

    /**
     * A fallback rate of 2 MB (2097152 bytes) per second, kept when no recording reports a
     * duration of at least 3 seconds.
     */
    public static final long DEF_BYTES_PER_SEC = 2 * 1024 * 1024;
    /**
     * Compared against the count of successful deletions, not against files tried.
     */
    public static final long MAX_FILES_TO_DELETE_IF_MEM_FULL = 2;
    /**
     * Directory listing taken by getFileMemPerSec after small files are deleted; it can still hold
     * entries for files removed since.
     */
    private static File[] mAllFiles = null;

    /**
     * Counts every byte under the recordings directory, or 0 when the directory is missing.
     */
    public static long getAlreadyUsedMemory(){
        File file = new File(Environment.getExternalStorageDirectory(),
                App.getAppCtx().getResources().getString(R.string.app_name));

        return getAlreadyUsedMemory(file);
    }

    // sums the sizes of all files inside the given directory, including sub directories
    private static long getAlreadyUsedMemory(File dir){
        long usedMem = 0;

        if (dir.isDirectory()) {
            File[] ff = dir.listFiles();
            if (ff != null){

                for (File f:ff){

                    if (f.isFile()){
                        usedMem += f.length();
                    }
                    else {
                        usedMem += getAlreadyUsedMemory(f);
                    }
                }

            }
        }
        return usedMem;
    }

    // estimates the recorded bytes per second from the newest recording lasting at least 3 seconds
    private static long getFileMemPerSec(){
        long bytesPerSec = DEF_BYTES_PER_SEC;

        File file = new File(Environment.getExternalStorageDirectory(),
                App.getAppCtx().getResources().getString(R.string.app_name));

        if (file.isDirectory()) {
            // Files under 10 KB are deleted from disk here, before the rate is measured.
            mAllFiles = FilesHandler.selectOnlyValidViles(file.listFiles());

            if (mAllFiles != null && mAllFiles.length > 0){

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();

                if (mAllFiles.length > 1){

                    Arrays.sort(mAllFiles, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            // Newer files sort first, so the first usable recording found is the
                            // newest.
                            return f1.lastModified() > f2.lastModified() ?  -1 : 1 ;
                        }
                    });

                    for (File f : mAllFiles){
                        try {
                            mmr.setDataSource(App.getAppCtx(), Uri.fromFile(f));
                        } catch (RuntimeException e) {
                            // An unreadable recording gives no rate, so the next one is tried.
                            continue;
                        }
                        // Integer division gives whole seconds: 10485760 bytes over 5500 ms gives
                        // 5 s and 2097152 bytes per second. Recordings under 3 s are passed over.
                        long durationSec = DataFormatConverter.safeParseToLong(
                                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                        if (durationSec >= 3){
                            bytesPerSec = f.length() / durationSec;
                            break;
                        }
                    }

                } else {// there is only one file

                    try {
                        mmr.setDataSource(App.getAppCtx(), Uri.fromFile(mAllFiles[0]));
                        long durationSec = DataFormatConverter.safeParseToLong(
                                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                        if (durationSec >= 3){
                            bytesPerSec = mAllFiles[0].length() / durationSec;
                        }
                    } catch (RuntimeException e) {
                        // An unreadable recording keeps the default rate.
                        e.printStackTrace();
                    }
                }

                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bytesPerSec;
    }

    /**
     * A percentage of totalReservedSpace minus the bytes already in the recordings directory,
     * which can be negative. Unknown settings fall back to 50. Example: "50" with 10 GB and 3 GB
     * used gives 2 GB.
     */
    public static long getMemQuotaLimit(long totalReservedSpace){
        long quotaLimit = 0;

        String quotaRaw = SettingsHelper.getSavedStrItem("SETTING_REC_MEM_LIMIT", "50");

        long usedMem = getAlreadyUsedMemory();


        switch (quotaRaw){

            case "25":

                quotaLimit = (totalReservedSpace * 25 / 100) - usedMem;
                break;

            case "50":

                quotaLimit = (totalReservedSpace * 50 / 100) - usedMem;
                break;

            case "75":

                quotaLimit = (totalReservedSpace * 75 / 100) - usedMem;
                break;
            case "95":

                quotaLimit = (totalReservedSpace * 95 / 100) - usedMem;
                break;
            default:
                quotaLimit = (totalReservedSpace * 50 / 100) - usedMem;
                break;

        }
        return quotaLimit;
    }

    /**
     * Recursive: after each successful clearing the whole check runs again, which rereads the
     * directory and re-measures the rate. It stops when the quota exceeds the need or clearing
     * returns false. Any exception, for example from StatFs, gives false.
     */
    public static boolean hasEnoughMemory(){
        try {
            // The saved time is divided by 1000 into whole seconds; 60000 at 2097152 bytes per
            // second needs 125829120 bytes.
            long memoryNeeded = getFileMemPerSec() * (SettingsHelper.getSavedRecTime() / 1000);
            long dirAvilableBytes;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                dirAvilableBytes = new StatFs(FilesHandler.getDirPath()).getAvailableBytes();
            }else {
                // Before API 18 there is only a count of available blocks and their size.
                StatFs statFs = new StatFs(FilesHandler.getDirPath());
                dirAvilableBytes = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            }
            // The percentage is taken of the space currently free on the volume.
            long quotaLimit = getMemQuotaLimit(dirAvilableBytes);
            // Strictly greater, so a quota exactly equal to the need goes on to clearing.
            if (quotaLimit > memoryNeeded)//we have space enough
                return true;

            boolean freeSpace = canClearSomeSpace();

            if (freeSpace)
               return hasEnoughMemory();

        }catch (Exception e){
            e.printStackTrace();
        }


        return false;
    }

    /**
     * Oldest first, deletes files over 2 MB and returns true once two deletions succeed. A single
     * file over 2 MB returns whether its deletion succeeded. In every other case it returns false.
     */
    private static boolean canClearSomeSpace(){

        if (mAllFiles != null && mAllFiles.length > 0){

            DataBase.getInstance(App.getAppCtx()).selectAllFilesFvrStatus();

            if (mAllFiles.length > 1){

                // Oldest first here, the reverse of the rate measurement, so the earliest
                // recordings are deleted first.
                Arrays.sort(mAllFiles, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        return f1.lastModified() < f2.lastModified() ?  -1 : 1 ;
                    }
                });


                long minSizeToClear = 2 * 1024 *1024;
                int successDeleted = 0;
                for (File file : mAllFiles){

                    // Files of 2 MB or less are never deleted here.
                    if (file.length() > minSizeToClear){


                        // A failed delete does not count toward the two.
                        if (file.delete() ){
                            successDeleted++;
                        }

                        if (successDeleted == MAX_FILES_TO_DELETE_IF_MEM_FULL)
                            return true;

                    }

                }


            } else {// there is only one file

                File f = mAllFiles[0];
                long minSizeToClear = 2 * 1024 *1024;
                if (f.length() > minSizeToClear){
                    return f.delete();
                }
            }
        }

        return false;
    }



}// end of class
