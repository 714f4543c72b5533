/*
 * Records camera video to files in a foreground service until the user, a schedule's end, low
 * battery or a failure stops it. onStartCommand takes the camera and start time from the intent or
 * from a running schedule, then adds a one-pixel overlay; its surfaceCreated callback starts the
 * first file. mLimitRunnable closes each file after the saved length and opens the next while
 * repeat is on or the schedule has not ended. Broadcasts with the logic.bg_service actions tell
 * the screens when recording starts, fails or ends, and onDestroy closes the last file and
 * releases everything.
 */
package logic.serviceRec;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.calrator.backgroundrecorder.R;

import data.App;
import data.DataBase;
import data.GenericConstants;
import data.ScheduledRecObj;

import java.util.Collections;
import java.util.List;

import logic.file.FilesHandler;
import logic.file.MemoryManager;
import logic.googl_drive_helper.GoogleDriveHelper;
import logic.helper.SettingsHelper;

import view.activity.MainActivity;
import view.custom.Notifications;

/**
 * Records video in the background. The camera's preview lives in a one-pixel window drawn over
 * other apps, and recording starts once that window's surface exists. One recording is a group of
 * files sharing the group tk; each file lasts SettingsHelper.getSavedRecTime(), and the next one
 * follows with repeat on or while a scheduled recording runs.
 */
public class BkgRecService extends Service implements SurfaceHolder.Callback {

    /**
     * Set when the stop broadcast arrives with no schedule running; mLimitRunnable then starts no
     * new file, and onDestroy clears the flag for the next run.
     */
    public static boolean isStopedForcedByUserFlag = false;
    /**
     * Set in onCreate and cleared in onDestroy; isServiceRunning reads it.
     */
    private static boolean sIsRunning = false;

    private static final int NOTIFICATION_ID = 332;
    private static final int LOW_BATTERY_PERCENT = 15;

    /**
     * Built on the main thread that creates the service, so both runnables run there, alongside
     * the service callbacks.
     */
    private final Handler mHandler = new Handler();
    private WindowManager mWindowManager;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private ToneGenerator mToneGenerator;
    private BroadcastReceiver mReceiver;
    private String mCurrentFilePath;
    private String mGroupTk;
    private int mCameraId;
    private long mStartTime;
    private long mScheduleEnd;
    private boolean mHasRecordedFile;
    private boolean mFailed;

    /**
     * startRecording posts this after getSavedRecTime(); e.g. with a 2-minute length and repeat
     * off, the first file is closed after 120000 ms and the service stops.
     */
    private final Runnable mLimitRunnable = new Runnable() {
        @Override
        public void run() {
            finishFile();
            boolean repeat = SettingsHelper.getSavedBoolItem(GenericConstants.SETTING_REC_REPEAT, false)
                    || System.currentTimeMillis() < mScheduleEnd;
            if (repeat && !isStopedForcedByUserFlag)
                startRecording();
            else
                stopSelf();
        }
    };

    /**
     * Posted for a schedule's end time; stopSelf leads to onDestroy, which closes the file being
     * recorded.
     */
    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    /**
     * The service keeps its own running state, so the answer does not depend on the system's list
     * of running services.
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        // Any class other than this one gives false.
        return serviceClass == BkgRecService.class && sIsRunning;
    }

    /**
     * Clears the start time, so the screens show no recording in progress.
     */
    public static void setRecTerminated() {
        App.setLastStartRecTime(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sIsRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command while the overlay exists is ignored, so a second start opens no second
        // camera or group.
        if (mSurfaceView != null)
            return START_NOT_STICKY;

        // A null intent falls back to camera 0 and the current time.
        mCameraId = intent != null ? intent.getIntExtra(GenericConstants.USER_EXTRA_SELECTED_CAMERA, 0) : 0;
        mStartTime = intent != null ? intent.getLongExtra(GenericConstants.USER_EXTRA_STARTING_TIME, System.currentTimeMillis())
                : System.currentTimeMillis();
        // a scheduled recording uses its own camera and ends at its end time
        List<ScheduledRecObj> runningSchedules = DataBase.getInstance(App.getAppCtx()).selectAllRunningSchedules();
        // Only the first running schedule is used, and its camera replaces the one from the
        // intent.
        if (runningSchedules.size() > 0) {
            mCameraId = runningSchedules.get(0).getCameraId();
            mScheduleEnd = runningSchedules.get(0).getTimeEnd();
            // If the end time has already passed, the delay is negative and the stop runs as soon
            // as the handler reaches it.
            mHandler.postDelayed(mStopRunnable, mScheduleEnd - System.currentTimeMillis());
        }

        startForeground(NOTIFICATION_ID, Notifications.getNotification());
        registerReceivers();

        // The current time in milliseconds, as text, names this run's group; every file of the run
        // shares it, and onDestroy sends it with the done broadcast.
        mGroupTk = String.valueOf(System.currentTimeMillis());
        App.setLastRecGroupTk(mGroupTk);

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mSurfaceView = new SurfaceView(this);
        mSurfaceView.getHolder().addCallback(this);
        // A 1x1 translucent window that takes no focus or touches, so other apps stay usable; from
        // Android O on, TYPE_APPLICATION_OVERLAY replaces TYPE_PHONE.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // The view's surface is created later and calls surfaceCreated; nothing is recorded before
        // that.
        mWindowManager.addView(mSurfaceView, params);
        return START_NOT_STICKY;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // The holder is kept because every later file in the chain uses it as the preview display.
        startRecording();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void registerReceivers() {
        // The stop action is always received; battery changes are received only while the battery
        // check is on, and it is on by default.
        IntentFilter filter = new IntentFilter("logic.bg_service.STOP_RECORDING");
        if (SettingsHelper.getSavedBoolItem(GenericConstants.SETTING_CHECK_BATERY, true))
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // e.g. level 30 on scale 200 gives 30 * 100 / 200 = 15, which is at the limit
                    // and stops the service unless a charger is plugged in; a level of -1 is
                    // ignored.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
                    if (!plugged && level >= 0 && level * 100 / scale <= LOW_BATTERY_PERCENT)
                        stopSelf();
                } else if (DataBase.getInstance(App.getAppCtx()).selectAllRunningSchedules().size() > 0) {
                    // a running schedule stops only once the user confirms on the main screen
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    // NEW_TASK is required to start an activity from a service context.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.putExtra(GenericConstants.EXTRA_IS_NEED_ALERT_SCHEDULE, true);
                    startActivity(mainIntent);
                } else {
                    // The flag keeps mLimitRunnable from starting a new file, then stopSelf ends
                    // the run.
                    isStopedForcedByUserFlag = true;
                    stopSelf();
                }
            }
        };
        registerReceiver(mReceiver, filter);
    }

    private void startRecording() {
        // Free memory is checked before each file, and too little ends the whole run with a
        // failure notice.
        if (!MemoryManager.hasEnoughMemory()) {
            failRecording(getString(R.string.txt_no_memory));
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
            applyCameraSettings();
            mCamera.setPreviewDisplay(mSurfaceHolder);
            // The camera is unlocked only after its parameters and preview are set, so that
            // MediaRecorder can take it over.
            mCamera.unlock();

            int quality = SettingsHelper.getSavedIntItem(GenericConstants.SETTING_VID_QLTY, CamcorderProfile.QUALITY_HIGH);
            // A saved quality this camera lacks, such as one taken from camera 0's list while
            // recording with another camera, falls back to QUALITY_HIGH.
            if (!CamcorderProfile.hasProfile(mCameraId, quality))
                quality = CamcorderProfile.QUALITY_HIGH;
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            // MediaRecorder needs both sources set before setProfile, which applies the profile's
            // formats and size; prepare and start must then follow in that order.
            mMediaRecorder.setAudioSource(SettingsHelper.getSavedIntItem(GenericConstants.SETTING_AUDIO_SRC,
                    MediaRecorder.AudioSource.CAMCORDER));
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setProfile(CamcorderProfile.get(mCameraId, quality));
            mCurrentFilePath = FilesHandler.getFilePath();
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.setOrientationHint(getOrientationHint());
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Camera and recorder are released before failRecording, so onDestroy finds nothing
            // left open.
            releaseRecorder();
            failRecording(getString(R.string.txt_cam_fail));
            return;
        }

        // The start broadcast, start time and vibrate or beep happen only while no file of this
        // run has been kept, so a chain of files signals once.
        if (!mHasRecordedFile) {
            App.setLastStartRecTime(mStartTime);
            sendBroadcast(new Intent("logic.bg_service.START_SERVICE_REC"));
            signalUser();
        }
        // Each file gets its own timer; mLimitRunnable ends this file and decides whether another
        // follows.
        mHandler.postDelayed(mLimitRunnable, SettingsHelper.getSavedRecTime());
    }

    /**
     * Applies the saved effect, white balance, focus mode, flash and stabilisation where the
     * camera supports them.
     */
    private void applyCameraSettings() {
        // Each saved value is applied only if this camera's own list contains it; a missing or
        // unsupported value leaves the camera's current setting.
        Camera.Parameters params = mCamera.getParameters();
        String effect = SettingsHelper.getSavedStrItem(GenericConstants.SETTING_CAM_EFFECTS, null);
        if (effect != null && params.getSupportedColorEffects() != null && params.getSupportedColorEffects().contains(effect))
            params.setColorEffect(effect);
        String whiteBalance = SettingsHelper.getSavedStrItem(GenericConstants.SETTING_VID_WHITE_BALANCE, null);
        if (whiteBalance != null && params.getSupportedWhiteBalance() != null && params.getSupportedWhiteBalance().contains(whiteBalance))
            params.setWhiteBalance(whiteBalance);
        String focusMode = SettingsHelper.getSavedStrItem(GenericConstants.SETTING_AUTOFOCUS_MODE, null);
        if (focusMode != null && params.getSupportedFocusModes() != null && params.getSupportedFocusModes().contains(focusMode))
            params.setFocusMode(focusMode);
        if (SettingsHelper.getSavedBoolItem(GenericConstants.SETTING_FLASH, false) && params.getSupportedFlashModes() != null
                && params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH))
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        if (SettingsHelper.getSavedBoolItem(GenericConstants.SETTING_HAS_AUTOSTABILIZATION, false) && params.isVideoStabilizationSupported())
            params.setVideoStabilization(true);
        // All changes reach the camera in this single setParameters call.
        mCamera.setParameters(params);
    }

    /**
     * The saved hint in degrees, or the camera's own orientation for "automatic" (-1).
     */
    private int getOrientationHint() {
        // e.g. a saved "90" gives 90, while -1, saved or used as the default, takes the camera's
        // own orientation.
        int orientation = SettingsHelper.getSavedIntItem(GenericConstants.SETTING_VID_ORIENT, -1);
        if (orientation == -1) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);
            orientation = info.orientation;
        }
        return orientation;
    }

    private void signalUser() {
        if (SettingsHelper.getSavedBoolItem(GenericConstants.SETTING_VIBRATE, true))
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        if (SettingsHelper.getSavedBoolItem(GenericConstants.SETTING_BEEP, true)) {
            // The tone generator is made once per service and reused, and onDestroy releases it.
            if (mToneGenerator == null)
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
    }

    /**
     * Ends the current file, then tells the user about it and queues it for upload as the
     * settings say.
     */
    private void finishFile() {
        // Removing the timer first means no pending limit callback outlives the file it was set
        // for.
        mHandler.removeCallbacks(mLimitRunnable);
        if (mMediaRecorder == null)
            return;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was written: no valid file
            FilesHandler.deleteFile(mCurrentFilePath);
            mCurrentFilePath = null;
        }
        releaseRecorder();
        // A deleted file leaves mCurrentFilePath null, so it gets no notification, no upload and
        // does not count as kept.
        if (mCurrentFilePath != null) {
            mHasRecordedFile = true;
            if (SettingsHelper.getSavedBoolItem(GenericConstants.SETTING_REC_COMPLETE_NOTIFIC, true))
                Notifications.showDoneVideoRecNotific(mCurrentFilePath);
            if (SettingsHelper.getSavedBoolItem(GenericConstants.SETTING_UPLD_CLOUD, false))
                GoogleDriveHelper.getInstance(this, null, null).addToUploadEnqueue(Collections.singletonList(mCurrentFilePath));
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    private void failRecording(String message) {
        // The flag makes onDestroy skip the done broadcast, since the fail broadcast is sent here
        // instead.
        mFailed = true;
        Notifications.showCannotRec(message);
        sendBroadcast(new Intent("logic.bg_service.SERVICE_CLOSED_FAIL"));
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Drops both runnables, so neither runs after the service is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Closes and keeps the file being recorded when the run stops partway through a file.
        finishFile();
        if (mSurfaceView != null)
            mWindowManager.removeView(mSurfaceView);
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        if (mToneGenerator != null)
            mToneGenerator.release();
        stopForeground(true);
        setRecTerminated();
        sIsRunning = false;
        isStopedForcedByUserFlag = false;
        if (!mFailed) {
            Intent doneIntent = new Intent("logic.bg_service.SERVICE_REC_LAST_GROUP_VIDEO_DONE");
            // The group tk is sent only when a file was kept, so a run without files sends the
            // done broadcast without it.
            if (mHasRecordedFile)
                doneIntent.putExtra(GenericConstants.USER_EXTRA_LAST_VIDEO_GROUP_TK, mGroupTk);
            sendBroadcast(doneIntent);
        }
        super.onDestroy();
    }

    /**
     * The delete action of the finished-recording notification: deletes that file, even after the
     * service has stopped, and makes the screens reload.
     */
    public static class DeleteRecReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The path comes from the notification's intent, so this works without the service's
            // state.
            FilesHandler.deleteFile(intent.getStringExtra(GenericConstants.USER_EXTRA_LAST_VIDEO_PATH));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Notifications.PID_REC_DONE);
            context.sendBroadcast(new Intent("logic.bg_service.RELOAD_NEEDED_FOR_FILE_DELETED"));
        }
    }
}
