// Host stand-in for the phone's MediaRecorder, a Robolectric shadow used by the launcher and the tests only:
// Robolectric's recorder writes no file, so when a recording stops this one writes a small file at the
// output path the app gave and registers its duration with MediaMetadataRetriever's shadow.
package host;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class HostMediaRecorder extends ShadowMediaRecorder {

    /** Bytes written for each second recorded. */
    public static final int BYTES_PER_SECOND = 16 * 1024;

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        long durationMs = SystemClock.uptimeMillis() - startedAt;
        File file = new File(getOutputPath());
        byte[] second = new byte[BYTES_PER_SECOND];
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (long s = 0; s <= durationMs / 1000; s++)
                out.write(second);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ShadowMediaMetadataRetriever.addMetadata(
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
    }
}
