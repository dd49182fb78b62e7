/*
 * A picked photo's MediaStore id and file path, sent between screens as a Parcelable intent extra
 * or by Java serialization. No equals is defined, so list lookups such as remove or contains match
 * the same instance only.
 */
package photo.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A picked photo: its MediaStore image id and its file path.
 */
public class Item implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private long photoID;
    private String photoPath;

    public Item() {
    }

    /**
     * Reads in the order writeToParcel writes, id then path; changing one order without the other
     * would swap or corrupt the fields.
     */
    protected Item(Parcel in) {
        photoID = in.readLong();
        photoPath = in.readString();
    }

    public long getPhotoID() {
        return photoID;
    }

    public void setPhotoID(long photoID) {
        this.photoID = photoID;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(photoID);
        dest.writeString(photoPath);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
