/*
 * Uploads recordings to the Drive of the signed-in Google account, in the background. Callers pass
 * paths to addToUploadEnqueue, which queues them and calls authorizeUser; authorizeUser either
 * starts the sign-in screen from the stored activity or sends the whole queue as one background
 * batch. Each getInstance call puts the caller's activity and listener on the single shared
 * instance, so the screen that called last gets the sign-in screen and the result message.
 */
package logic.googl_drive_helper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.calrator.backgroundrecorder.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logic.listeners.ToActivityListener;

/**
 * Connects a Google account and uploads recordings to its Drive. One instance is kept; the screen
 * that asked last gets the sign-in screen and the result messages. Files wait in the queue until
 * an account is connected.
 */
public class GoogleDriveHelper {

    /**
     * The sign-in screen started in authorizeUser returns its result under this request code.
     */
    public static final int REQUEST_CODE_SIGN_IN = 3;

    private static GoogleDriveHelper sInstance;

    private final Context mAppCtx;
    private final List<String> mUploadQueue = new ArrayList<>();
    private Activity mActivity;
    private ToActivityListener mToActivityListener;

    /**
     * Holds the application context rather than the caller's, so the shared instance does not keep
     * a screen alive.
     */
    private GoogleDriveHelper(Context appCtx) {
        mAppCtx = appCtx;
    }

    public static GoogleDriveHelper getInstance(Context ctx, Activity activity, ToActivityListener listener) {
        if (sInstance == null)
            sInstance = new GoogleDriveHelper(ctx.getApplicationContext());
        // These are overwritten on every call, with null as well: a caller that passes neither
        // leaves no sign-in screen and no message target until a screen calls again.
        sInstance.mActivity = activity;
        sInstance.mToActivityListener = listener;
        return sInstance;
    }

    /**
     * Opens the sign-in screen (result with request code 3) while no account is connected;
     * otherwise uploads what is queued.
     */
    public void authorizeUser() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mAppCtx);
        if (account != null) {
            uploadQueued(account);
        } else if (mActivity != null) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().build();
            mActivity.startActivityForResult(GoogleSignIn.getClient(mActivity, options).getSignInIntent(),
                    REQUEST_CODE_SIGN_IN);
        }
    }

    public void addToUploadEnqueue(List<String> paths) {
        // Paths are not checked for duplicates, so a path added twice is uploaded twice.
        mUploadQueue.addAll(paths);
        authorizeUser();
    }

    private void uploadQueued(final GoogleSignInAccount account) {
        if (mUploadQueue.isEmpty())
            return;
        // The queue is copied and emptied before the task starts, so paths added during an upload
        // wait for the next batch instead of joining this one.
        final List<String> toUpload = new ArrayList<>(mUploadQueue);
        mUploadQueue.clear();
        // The listener is captured now, so the message goes to the screen that was current when
        // the batch began, even if another caller replaces it meanwhile.
        final ToActivityListener listener = mToActivityListener;
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                Drive drive = new Drive(account);
                int failed = 0;
                for (String path : toUpload) {
                    try {
                        drive.uploadFile(new File(path));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed file is counted and the loop goes on: three files with one
                        // IOException return 1, and the failure message is shown.
                        failed++;
                    }
                }
                return failed;
            }

            @Override
            protected void onPostExecute(Integer failed) {
                if (listener != null)
                    listener.showSnack(mAppCtx.getResources().getString(
                            failed == 0 ? R.string.txt_upload_done : R.string.txt_upload_failed), true);
            }
        }.execute();
    }
}
