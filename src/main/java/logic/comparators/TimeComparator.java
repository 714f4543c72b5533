/*
 * Orders videos by creation date, newest first, and treats a null video as equal to anything.
 */
package logic.comparators;

import data.VideoObj;

import java.util.Comparator;

public class TimeComparator implements Comparator<VideoObj> {

    @Override
    public int compare(VideoObj vid1, VideoObj vid2) {

        if (vid1 == null || vid2 == null)
            return 0;
        
        // Newest first. Equal dates give 0.
        return vid2.getDateCreated().compareTo(vid1.getDateCreated());
    }
}
