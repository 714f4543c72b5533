/*
 * Plain mutable holder for one scheduled recording: an id, start and end times, and the camera to
 * open; it checks nothing, so an end time before the start time is accepted.
 */
package data;

public class ScheduledRecObj {

    //model id
    private int id;
    //time to start recording
    private long timeStart;
    //time to end recording
    private long timeEnd;
    //to what camera to start
    private int cameraId;

    /**
     * Stores the four values exactly as given; the class does not fix the unit of the two times.
     */
    public ScheduledRecObj(int id, long timeStart, long timeEnd,int cameraId) {
        this.id = id;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
