/*
 * Orders videos by ascending group tk, each cast to int before subtracting; a null video compares
 * equal.
 */
package logic.comparators;

import data.VideoObj;

import java.util.Comparator;

public class TkComparator implements Comparator<VideoObj> {

    @Override
    public int compare(VideoObj vid1, VideoObj vid2) {

        if (vid1 == null || vid2 == null)
            return 0;

        return (int)vid1.getGroupTk() - (int)vid2.getGroupTk() ;
    }
}
