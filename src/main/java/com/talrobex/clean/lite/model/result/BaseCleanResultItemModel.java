/*
 * Base Parcelable result row carrying a type, a size and a count. writeToParcel and the Parcel
 * constructor use the same order (itemType, itemSize, itemCount), so both must change together. A
 * subclass that adds fields does not get them parcelled unless it overrides both.
 */
package com.talrobex.clean.lite.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseCleanResultItemModel implements Parcelable {
    public int itemType;
    /**
     * Defaults to -1 when built with the no-argument constructor, and a parcel round trip
     * preserves that value.
     */
    public long itemSize = -1;
    public int itemCount;

    public BaseCleanResultItemModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeLong(this.itemSize);
        dest.writeInt(this.itemCount);
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every field after
     * it.
     */
    public BaseCleanResultItemModel(Parcel in) {
        this.itemType = in.readInt();
        this.itemSize = in.readLong();
        this.itemCount = in.readInt();
    }

    public static final Creator<BaseCleanResultItemModel> CREATOR = new Creator<BaseCleanResultItemModel>() {
        @Override
        public BaseCleanResultItemModel createFromParcel(Parcel source) {
            return new BaseCleanResultItemModel(source);
        }

        @Override
        public BaseCleanResultItemModel[] newArray(int size) {
            return new BaseCleanResultItemModel[size];
        }
    };
}
