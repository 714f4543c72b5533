/*
 * Describes one recorded video: its path and name, its creation date as a Date, as milliseconds
 * and as display text, its size in bytes and as text, its length raw and as text, a favorite flag,
 * the File and a group tk. Identity rests on fullPath alone, so two objects with the same path
 * count as one in sets and maps whatever their other fields hold.
 */
package data;

import java.io.File;
import java.util.Date;

public class VideoObj {
    private String name;
    private String fullPath;

    private Date dateCreated;
    /**
     * Kept beside dateCreated; the setters do not keep the two in step, so each must be set.
     */
    private long dateCreatedMilis;

    //friendly date
    private String friendlydateCreated;

    private long memBytes;
    //memory in human readable form
    private String friendlyMem;

    //video length
    private long timeLength;
    //friendly time len
    private String friendlyTimeLength;

    //marked as favorite
    private boolean isFavorite;
    //video file
    private File file;


    //id of group
    private long groupTk;

    /**
     * Sets only the path; every other field keeps its default until a setter runs.
     */
    public VideoObj(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Leaves fullPath null, so hashCode, and equals against another object, throw
     * NullPointerException until setFullPath is called.
     */
    public VideoObj() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoObj)) return false;
        VideoObj videoObj = (VideoObj) o;
        // Compares paths only; because of the instanceof check a subclass instance with the same
        // path also counts as equal.
        return fullPath.equals(videoObj.fullPath);

    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public long getDateCreatedMilis() {
        return dateCreatedMilis;
    }

    public File getFile() {
        return file;
    }

    public String getFriendlyMem() {
        return friendlyMem;
    }

    public String getFriendlyTimeLength() {
        return friendlyTimeLength;
    }

    public String getFriendlydateCreated() {
        return friendlydateCreated;
    }

    public String getFullPath() {
        return fullPath;
    }

    public long getGroupTk() {
        return groupTk;
    }

    public long getMemBytes() {
        return memBytes;
    }

    public String getName() {
        return name;
    }

    public long getTimeLength() {
        return timeLength;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing fullPath alone, so equal objects get equal hashes.
        return fullPath.hashCode();
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateCreatedMilis(long dateCreatedMilis) {
        this.dateCreatedMilis = dateCreatedMilis;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFriendlyMem(String friendlyMem) {
        this.friendlyMem = friendlyMem;
    }

    public void setFriendlyTimeLength(String friendlyTimeLength) {
        this.friendlyTimeLength = friendlyTimeLength;
    }

    public void setFriendlydateCreated(String friendlydateCreated) {
        this.friendlydateCreated = friendlydateCreated;
    }

    /**
     * Changing the path of an object already held in a HashSet or used as a HashMap key leaves it
     * under its old hash, where lookups no longer find it.
     */
    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public void setGroupTk(long groupTk) {
        this.groupTk = groupTk;
    }

    public void setMemBytes(long memBytes) {
        this.memBytes = memBytes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }
}
