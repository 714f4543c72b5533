/*
 * Combines comparators in the order given: the first that returns nonzero decides.
 */
package logic.comparators;

import data.VideoObj;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VidsChainedComparator implements Comparator<VideoObj> {

    private List<Comparator<VideoObj>> listComparators;

    @SafeVarargs
    public VidsChainedComparator(Comparator<VideoObj> ... comparators) {
        // Arrays.asList wraps the varargs array as a fixed-size list; with no comparators the loop
        // never runs and every pair compares equal.
        this.listComparators = Arrays.asList(comparators);
    }

    @Override
    public int compare(VideoObj v1, VideoObj v2) {
        for (Comparator<VideoObj> comp : listComparators) {
            int result = comp.compare(v1, v2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
