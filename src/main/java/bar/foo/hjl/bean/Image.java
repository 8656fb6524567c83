/*
 * A Parcelable image record, filled through setters and passed between screens as an Intent extra;
 * CaptureActivity sends one with only its path set.
 */
package bar.foo.hjl.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of the device's gallery; editPath is the edited copy, when there is one.
 */
public class Image implements Parcelable {

    private long id;
    private String album;
    private String path;
    private String editPath;

    public Image() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: id, album, path, editPath.
     * Changing one order without the other mixes up the values.
     */
    protected Image(Parcel in) {
        id = in.readLong();
        album = in.readString();
        path = in.readString();
        editPath = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(album);
        dest.writeString(path);
        dest.writeString(editPath);
    }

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

    public String getEditPath() {
        return editPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }
}
