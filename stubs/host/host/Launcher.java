// The start: plays the Android host under Robolectric and no more. It gives the app a phone with two
// cameras, launches SplashScreenActivity as the home screen would, allows what the app asks for, follows
// the app to MainActivity, prints what the main screen shows and saves a screenshot under target/.
// Run with: mvn -q test-compile exec:java   (it is not a test; mvn test does not run it)
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import view.activity.MainActivity;
import view.activity.SplashScreenActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMediaRecorder.class, HostCamera.class}, instrumentedPackages = {"data", "logic", "view", "host"},
        qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        HostDevice.setUpPhone();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        HostDevice.allowPermissions(splash);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName()))
            throw new IllegalStateException("the splash did not open the main screen: " + next);
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        HostDevice.settle();

        View root = main.getWindow().getDecorView();
        System.out.println("Main screen:");
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof CompoundButton) {
            System.out.println(indent + "[switch " + name + ": " + ((CompoundButton) view).getText() + " "
                    + (((Checkable) view).isChecked() ? "on" : "off") + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageButton) {
            System.out.println(indent + "[button " + name + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
