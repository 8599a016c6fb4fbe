/*
 * Extends Image with a selected flag kept as an int, 1 or 0, so it can be written to a Parcel with
 * writeInt. writeToParcel writes the flag first and then each Image field, and CREATOR reads them
 * back in that order into the full constructor. The two sequences must match exactly, because a
 * Parcel is read by position.
 */
package com.welnorex.bangwa.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BigImgEntity extends Image{
    private int selected = 1;

    public BigImgEntity(boolean selected, String id, String data, long size, String displayName, String mimeType, String name, String dateAdded, String dateModified, String bucketId, String bucketDisplayName) {
        super(id, data, size, displayName, mimeType, name, dateAdded, dateModified, bucketId, bucketDisplayName);
        this.selected=selected?1:0;
    }

    /**
     * Builds from an existing Image by passing each of its getter values to the super constructor.
     */
    public BigImgEntity(boolean selected, Image img){
        super(img.getId(), img.getData(), img.getSize(), img.getDisplayName(), img.getMimeType(), img.getName(), img.getDateAdded(), img.getDateModified(), img.getBucketId(), img.getBucketDisplayName());
        this.selected=selected?1:0;
    }

    public void setSelected(boolean selected) {
        this.selected=selected?1:0;
    }

    public boolean isSelected() {
        return selected==1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selected);
        dest.writeString(getId());
        dest.writeString(getData());
        dest.writeLong(getSize());
        dest.writeString(getDisplayName());
        dest.writeString(getMimeType());
        dest.writeString(getName());
        dest.writeString(getDateAdded());
        dest.writeString(getDateModified());
        dest.writeString(getBucketId());
        dest.writeString(getBucketDisplayName());
    }

    public static final Parcelable.Creator<BigImgEntity> CREATOR = new Parcelable.Creator<BigImgEntity>() {
        public BigImgEntity createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads follow the write order: the int
            // flag, two strings, the long size, then seven strings; e.g. a flag written as 1 reads
            // back as selected true.
            return new BigImgEntity(source.readInt()==1,source.readString(),source.readString(),source.readLong(),source.readString(),source.readString(),source.readString(),source.readString(),source.readString(),source.readString(),source.readString());
        }

        public BigImgEntity[] newArray(int size) {
            return new BigImgEntity[size];
        }
    };
}
