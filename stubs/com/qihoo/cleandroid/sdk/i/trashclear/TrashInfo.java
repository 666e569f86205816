// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.trashclear;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One found item: a file or folder (path), or, for big files, a group whose bundle holds the files
 * as the ParcelableArrayList "subList". type is the category * 10 + 1, e.g. 321 for an app's cache.
 */
public class TrashInfo implements Parcelable {
    public int type;
    public String desc;
    public String path;
    public String packageName;
    public long size;
    public boolean isSelected;
    public Bundle bundle = new Bundle();

    public TrashInfo() {
    }

    protected TrashInfo(Parcel in) {
        type = in.readInt();
        desc = in.readString();
        path = in.readString();
        packageName = in.readString();
        size = in.readLong();
        isSelected = in.readInt() != 0;
        bundle = in.readBundle(TrashInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(desc);
        dest.writeString(path);
        dest.writeString(packageName);
        dest.writeLong(size);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrashInfo> CREATOR = new Creator<TrashInfo>() {
        @Override
        public TrashInfo createFromParcel(Parcel in) {
            return new TrashInfo(in);
        }

        @Override
        public TrashInfo[] newArray(int size) {
            return new TrashInfo[size];
        }
    };
}
