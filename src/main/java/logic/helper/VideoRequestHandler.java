/*
 * Supplies Picasso with video thumbnails: requests whose URI scheme is "video" are claimed here
 * and decoded from the URI's file path.
 */
package logic.helper;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * A {@link RequestHandler} implementation which loads Videobitmap for {@link Picasso}.
 */
public class VideoRequestHandler extends RequestHandler {

    public static String SCHEME_VIDEO = "video";

    /**
     * Picasso asks every registered handler this question and sends the request to one that
     * answers true.
     */
    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        return (SCHEME_VIDEO.equals(scheme));
    }

    /**
     * Builds a mini-size frame from the local file and reports it as a disk load.
     */
    @Override
    public Result load(Request data, int networkPolicy) throws IOException {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(),MediaStore.Images.Thumbnails.MINI_KIND);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
