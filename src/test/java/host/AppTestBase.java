package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import view.activity.MainActivity;
import view.activity.SplashScreenActivity;

/**
 * Runs each test on the host phone of stubs/host: two cameras, free storage, the recorder that
 * writes files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMediaRecorder.class, HostCamera.class}, instrumentedPackages = {"data", "logic", "view", "host"})
public abstract class AppTestBase {

    @Before
    public void setUpPhone() {
        HostDevice.setUpPhone();
    }

    /** Starts the app from its launcher icon, allows what it asks for and opens the main screen. */
    protected MainActivity launchToMain() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        HostDevice.allowPermissions(splash);
        return openStarted(MainActivity.class);
    }

    /** The newest start of that activity among those the app asked for since the last look, or null. */
    protected static Intent nextStarted(Class<? extends Activity> activityClass) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activityClass.getName().equals(intent.getComponent().getClassName()))
                return intent;
        }
        return null;
    }

    /** Opens the activity the app started last, as the system would. */
    protected <T extends Activity> T openStarted(Class<T> activityClass) {
        Intent next = nextStarted(activityClass);
        if (next == null)
            throw new AssertionError(activityClass.getSimpleName() + " was not started");
        T activity = Robolectric.buildActivity(activityClass, next).setup().get();
        HostDevice.settle();
        return activity;
    }
}
