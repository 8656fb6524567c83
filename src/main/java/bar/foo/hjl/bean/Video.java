/*
 * A plain media record filled through setters; VideoPickAdapter reads its path for the thumbnail
 * and its duration for the minutes-and-seconds label.
 */
package bar.foo.hjl.bean;

/**
 * A video of the device; duration in milliseconds, as MediaStore gives it.
 */
public class Video {

    private long id;
    private String album;
    private String path;
    private long duration;

    public void setId(long id) {
        this.id = id;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
