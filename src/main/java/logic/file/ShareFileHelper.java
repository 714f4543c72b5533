package logic.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calrator.backgroundrecorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends recorded files to other apps.
 */
public class ShareFileHelper {

    /**
     * All the paths go in one ACTION_SEND_MULTIPLE intent, through the system chooser.
     */
    public static void shareMultipleVideos(Activity activity, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share_via_txt)));
    }
}
