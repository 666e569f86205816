/*
 * Builds a notification that offers to lock a newly installed app, identified by its package name.
 * shouldShow always returns true, the text is built from the app's label, and getIntent returns
 * null. The package name is written to a Parcel and read back, so a parceled copy keeps the app it
 * refers to.
 */
package com.talrobex.clean.lite.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrobex.clean.lite.R;

import app.util.AppContext;
import app.util.PackageHelper;

public class InstallLockPush extends BaseNotifyInfo {

    /**
     * Package of the installed app; it is resolved to a display label each time getContentText
     * runs.
     */
    public String packageName;

    public InstallLockPush(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getContentText() {
        String appName = PackageHelper.getAppLabel(packageName);
        return AppContext.get().getString(R.string.lock_app_install, appName);
    }

    @Override
    public String getTitleText() {
        return AppContext.get().getString(R.string.detected_app_install);
    }

    @Override
    public boolean shouldShow() {
        return true;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public int getIconRes() {
        return R.drawable.push_install_lock_icon;
    }

    @Override
    public String getTagPrefix() {
        return "push_lock_tips_";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single string written here is read back in the same position by the Parcel
        // constructor. Any added field must be written and read in the same order in both places.
        dest.writeString(this.packageName);
    }

    public InstallLockPush(Parcel in) {
        this.packageName = in.readString();
    }

    public static final Parcelable.Creator<InstallLockPush> CREATOR = new Parcelable.Creator<InstallLockPush>() {
        @Override
        public InstallLockPush createFromParcel(Parcel source) {
            return new InstallLockPush(source);
        }

        @Override
        public InstallLockPush[] newArray(int size) {
            return new InstallLockPush[size];
        }
    };
}
