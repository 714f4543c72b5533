// Host stand-in for the phone and the Android system around the app, used by the launcher and the tests only:
// two cameras with camcorder profiles, free storage, and the system's part that Robolectric leaves to the
// caller: running the services the app starts and stops, giving the overlay window its surface, and running
// background tasks.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Instant;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import logic.helper.PermissionsHelper;

public class HostDevice {

    public static final long FREE_BYTES = 8L * 1024 * 1024 * 1024;

    private static PausedExecutorService backgroundTasks;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Set<SurfaceView> givenSurfaces = new HashSet<>();

    /** Classes whose static state a new app process starts without. */
    private static final String[] PROCESS_STATE = {"data.App", "data.DataBase", "view.activity.ScheduledRecsActivity",
            "view.fragment.VidsFrg", "view.custom.Shortcuts", "logic.googl_drive_helper.GoogleDriveHelper",
            "logic.file.MemoryManager", "logic.push_notification.MyFirebaseMessagingService", "logic.network.NetworkState",
            "logic.payment.PaymentHelper", "logic.serviceRec.BkgRecService", "logic.helper.DataFormatConverter",
            "com.google.firebase.messaging.FirebaseMessaging", "com.google.android.gms.ads.InterstitialAd"};

    /**
     * A phone with a back camera (id 0), a front camera (id 1), their profiles and free storage,
     * running the app in a new process: the app's static state is as a new process has it.
     */
    public static void setUpPhone() {
        newProcess();
        // the phone's clock starts at the real time and moves only as passTime says
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        services.clear();
        givenSurfaces.clear();
        backgroundTasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        setFreeBytes(FREE_BYTES);
    }

    private static void newProcess() {
        try {
            for (String name : PROCESS_STATE) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!Modifier.isStatic(mod) || Modifier.isFinal(mod))
                        continue;
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == Context.class)
                        field.set(null, RuntimeEnvironment.getApplication());
                    else if (type == boolean.class)
                        field.setBoolean(null, false);
                    else if (type.isPrimitive())
                        field.set(null, type == long.class ? (Object) 0L : (Object) 0);
                    else
                        field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        int[][] profiles = {
                {CamcorderProfile.QUALITY_LOW, 176, 144}, {CamcorderProfile.QUALITY_HIGH, 1920, 1080},
                {CamcorderProfile.QUALITY_480P, 720, 480}, {CamcorderProfile.QUALITY_720P, 1280, 720},
                {CamcorderProfile.QUALITY_1080P, 1920, 1080}};
        for (int[] p : profiles) {
            ShadowCamcorderProfile.addProfile(id, p[0], ShadowCamcorderProfile.createProfile(
                    0, p[0], 2, 2, 8_000_000, 30, p[1], p[2], 3, 96_000, 44_100, 1));
        }
    }

    /** The free space of the storage the recordings go to. */
    public static void setFreeBytes(long bytes) {
        long blocks = bytes / 4096;
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, (int) blocks, (int) blocks, (int) blocks);
        ShadowStatFs.registerStats(new File(storage, RuntimeEnvironment.getApplication().getString(
                com.calrator.backgroundrecorder.R.string.app_name)), (int) blocks, (int) blocks, (int) blocks);
    }

    /** Answers the app's permission request and overlay check as a user who allows them. */
    public static void allowPermissions(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionsHelper.PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        settle();
    }

    /** Runs what is pending: background tasks, the main looper, services and their overlay surfaces. */
    public static void settle() {
        boolean busy;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            busy = backgroundTasks.runAll() > 0;
            busy |= runServices();
            busy |= giveSurfaces();
        } while (busy);
    }

    /** Lets the given time pass on the phone's clock, running what falls due. */
    public static void passTime(long millis) {
        long step = 1000;
        for (long passed = 0; passed < millis; passed += step) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(step, millis - passed)));
            settle();
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean runServices() {
        boolean ran = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ran = true;
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
            }
            // Every start passes flags 0 and start id 1, whereas Android gives each start request
            // of a service a new, increasing start id.
            controller.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ran |= destroy(intent.getComponent().getClassName());
        }
        for (String name : services.keySet().toArray(new String[0])) {
            // A service that stopped itself is destroyed here even if clients are still bound;
            // Android keeps a bound service alive until it is unbound.
            if (shadowOf(services.get(name).get()).isStoppedBySelf())
                ran |= destroy(name);
        }
        return ran;
    }

    private static boolean destroy(String name) {
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller == null)
            return false;
        controller.destroy();
        return true;
    }

    private static boolean giveSurfaces() {
        boolean given = false;
        for (ServiceController<? extends Service> controller : services.values()) {
            ShadowWindowManagerImpl windowManager = Shadow.extract(
                    controller.get().getSystemService(Context.WINDOW_SERVICE));
            for (View view : windowManager.getViews()) {
                if (view instanceof SurfaceView && givenSurfaces.add((SurfaceView) view)) {
                    SurfaceHolder holder = ((SurfaceView) view).getHolder();
                    // Each new SurfaceView gets only surfaceCreated, and only once. Android also
                    // calls surfaceChanged after creation and surfaceDestroyed when the surface
                    // goes, and neither call happens here.
                    for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())
                        callback.surfaceCreated(holder);
                    given = true;
                }
            }
        }
        return given;
    }
}
