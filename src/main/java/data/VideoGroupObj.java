/*
 * Gathers the videos of one recording group with summary values for display: favorite status,
 * first video path, start time, a unique tk, and total length and memory as preformatted text.
 * Every field is filled through its own setter, and nothing keeps the totals, the first path or
 * the favorite status in step with listVids.
 */
package data;

import java.util.List;

public class VideoGroupObj {

    private String favStatus;
    private String firstVidPath;
    private List<VideoObj> listVids;
    private long startTime;
    //group unique tk
    private String tk;

    /**
     * The total length is kept as text, so it cannot be summed or compared without parsing.
     */
    private String totalLen;

    //total memory
    private String totalMem;

    public String getFavStatus() {
        return favStatus;
    }

    public String getFirstVidPath() {
        return firstVidPath;
    }

    public List<VideoObj> getListVids() {
        return listVids;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTk() {
        return tk;
    }

    public String getTotalLen() {
        return totalLen;
    }

    public String getTotalMem() {
        return totalMem;
    }

    public void setFavStatus(String favStatus) {
        this.favStatus = favStatus;
    }

    public void setFirstVidPath(String firstVideoPath) {
        this.firstVidPath = firstVideoPath;
    }

    /**
     * The list is kept by reference, so items added to or removed from it later show in this
     * group.
     */
    public void setListVids(List<VideoObj> listVids) {
        this.listVids = listVids;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public void setTotalLen(String totalLen) {
        this.totalLen = totalLen;
    }

    public void setTotalMem(String totalMem) {
        this.totalMem = totalMem;
    }
}
