/*
 * Holds the columns of one local gallery image and passes it between Android components as a
 * Parcelable. writeToParcel and CREATOR must keep exactly the same field order, with size as the
 * only long, written third. Adding or reordering a field means changing both sides together, or
 * every later value lands in the wrong field.
 */
package com.welnorex.bangwa.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地相册中的一张图片（MediaStore.Images 的一行）
 */
public class Image implements Parcelable {
    private String id;
    private String data; // 文件路径
    private long size;
    private String displayName;
    private String mimeType;
    private String name;
    /**
     * Both dates are kept as text and are never parsed here.
     */
    private String dateAdded;
    private String dateModified;
    private String bucketId; // 所在文件夹ID
    private String bucketDisplayName; // 所在文件夹名称

    /**
     * The no-argument constructor leaves every string null and size 0.
     */
    public Image() {
    }

    public Image(String id, String data, long size, String displayName, String mimeType, String name, String dateAdded, String dateModified, String bucketId, String bucketDisplayName) {
        this.id = id;
        this.data = data;
        this.size = size;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.name = name;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.bucketId = bucketId;
        this.bucketDisplayName = bucketDisplayName;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public long getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDateModified() {
        return dateModified;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(data);
        dest.writeLong(size);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeString(name);
        dest.writeString(dateAdded);
        dest.writeString(dateModified);
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in the same order as
            // writeToParcel writes them. That order alone maps each value back to its field.
            return new Image(in.readString(), in.readString(), in.readLong(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Image[] newArray(int size) {
            // Used by the framework when it unparcels arrays of images.
            return new Image[size];
        }
    };
}
