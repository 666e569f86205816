/*
 * Builds a junk-cleanup notification for one messenger app, chosen by package name. WhatsApp gets
 * its own message, icon and tag prefix, and its intent opens the professional-clean screen for
 * that package. Any other package gets a generic message naming the app and opens the general
 * trash-cleanup screen. The reported size is the outside scan manager's junk size for the package,
 * and shouldShow always returns true.
 */
package com.talrobex.clean.lite.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.TrashClearActivity;
import com.talrobex.clean.lite.ui.activity.professional.ProfessionalMainActivity;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.professional.clear.MessengerAppManager;
import cache.scan.OutsideScanManager;
import app.util.AppContext;
import app.util.PackageHelper;

public class ProfessionalNotifyInfo extends BaseNotifyInfo implements Parcelable {

    public String packageName;

    public ProfessionalNotifyInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int getType() {
        // The type is 30 plus the package's position in the messenger list, so index 0 gives 30
        // and index 2 gives 32. For a List, an absent package yields indexOf -1 and so a type of
        // 29.
        return 30 + MessengerAppManager.messengerPackages.indexOf(packageName);
    }

    @Override
    public String getContentText() {
        long junkSize = OutsideScanManager.getInstance().getJunkSize(packageName);
        // TextUtils.equals accepts a null package name, which simply takes the generic branch. The
        // WhatsApp string is filled by String.format, and the generic one through getString with
        // format arguments.
        if (TextUtils.equals(packageName, "com.whatsapp")) {
            return String.format(AppContext.get().getString(R.string.whatsapp_push_alert), FormatUtils.formatTrashSize(junkSize));
        }
        return AppContext.get().getString(R.string.app_quick_push_tip, PackageHelper.getAppLabel(packageName), FormatUtils.formatTrashSize(junkSize));
    }

    @Override
    public String getTitleText() {
        return AppContext.get().getString(R.string.type_trash);
    }

    @Override
    public boolean shouldShow() {
        return true;
    }

    @Override
    public Intent getIntent() {
        if (TextUtils.equals("com.whatsapp", packageName)) {
            return ProfessionalMainActivity.createIntent(AppContext.get(), "from_push", "com.whatsapp");
        }
        return TrashClearActivity.createIntent(AppContext.get(), "from_push");
    }

    @Override
    public int getIconRes() {
        if (TextUtils.equals(packageName, "com.whatsapp")) {
            return R.drawable.whatsapp_push_icon;
        }
        return R.drawable.push_clean_icon;
    }

    @Override
    public String getTagPrefix() {
        if (TextUtils.equals("com.whatsapp", packageName))
            return "push_whatsapp_";
        else
            return "push_clean_dialog_";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the package name is parceled, and the Parcel constructor reads it back as its first
        // value.
        dest.writeString(this.packageName);
    }

    public ProfessionalNotifyInfo(Parcel in) {
        this.packageName = in.readString();
    }

    public static final Parcelable.Creator<ProfessionalNotifyInfo> CREATOR = new Parcelable.Creator<ProfessionalNotifyInfo>() {
        @Override
        public ProfessionalNotifyInfo createFromParcel(Parcel source) {
            return new ProfessionalNotifyInfo(source);
        }

        @Override
        public ProfessionalNotifyInfo[] newArray(int size) {
            return new ProfessionalNotifyInfo[size];
        }
    };
}
