/*
 * Parcelable header for a clean result page, holding a scene type, a title string resource, a
 * summary and a byte size. getResultKey turns the scene type into a key string. The parcel methods
 * write and read the four fields in one fixed order.
 */
package com.talrobex.clean.lite.model.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.StringRes;

/**
 * <pre>
 * desc   : 清理结果页头部model
 * </pre>
 */
public class ClearResultHeaderModel implements Parcelable {

    public int sceneType;

    @StringRes
    public int titleResId;

    public String summary;

    public long sizeBytes;

    public ClearResultHeaderModel() {
    }

    /**
     * Maps each known scene code to a tag and adds a prefix; for example sceneType 1005 gives
     * "clean_result_junk_clean" and 1006 gives "clean_result_app_lock". A code not listed, such as
     * 1004, 1012 or the default 0, leaves tag null and the method returns null, so callers must
     * handle a null key.
     */
    public String getResultKey() {
        String tag = null;
        switch (sceneType) {
            case 1005:
                tag = "junk_clean";
                break;
            case 1010:
                tag = "big_file";
                break;
            case 1013:
                tag = "duplicate_file";
                break;
            case 1014:
                tag = "residual_junk";
                break;
            case 1011:
                tag = "video_clean";
                break;
            case 1007:
                tag = "phone_boost";
                break;
            case 1008:
                tag = "cooling";
                break;
            case 1009:
                tag = "battery_saver";
                break;
            case 1003:
                tag = "professional_clean";
                break;
            case 1006:
                tag = "app_lock";
                break;
            case 1002:
                tag = "notification_clean";
                break;
        }
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return "clean_result_" + tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sceneType);
        dest.writeInt(this.titleResId);
        dest.writeString(this.summary);
        dest.writeLong(this.sizeBytes);
    }

    /**
     * Reads int, int, string, long in the same order writeToParcel writes them; a summary written
     * as null reads back as null.
     */
    public ClearResultHeaderModel(Parcel in) {
        this.sceneType = in.readInt();
        this.titleResId = in.readInt();
        this.summary = in.readString();
        this.sizeBytes = in.readLong();
    }

    public static final Creator<ClearResultHeaderModel> CREATOR = new Creator<ClearResultHeaderModel>() {
        @Override
        public ClearResultHeaderModel createFromParcel(Parcel source) {
            return new ClearResultHeaderModel(source);
        }

        @Override
        public ClearResultHeaderModel[] newArray(int size) {
            return new ClearResultHeaderModel[size];
        }
    };
}
