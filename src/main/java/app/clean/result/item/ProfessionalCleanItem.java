/*
 * Entry that offers a cleanup for the fixed package com.whatsapp and opens
 * ProfessionalMainActivity for that package with the entrance. It is enabled only if that package
 * is installed and lastCleanTime minutes have passed since the stored time for that package.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.professional.ProfessionalMainActivity;

import app.util.AppContext;
import app.util.PackageHelper;
import app.util.SettingsStore;

import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

public class ProfessionalCleanItem extends BaseResultItem {

    public ProfessionalCleanItem(int itemId) {
        super(itemId);
    }

    @Override
    public Intent getTargetIntent(Context context, String entrance) {
        // Passes the same package name that enable checks, so the target matches the condition
        // that made the item available.
        return ProfessionalMainActivity.createIntent(context, entrance, "com.whatsapp");
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_section_title);
    }

    @Override
    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.profressional_clean_result_subtitle);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getContext().getString(R.string.do_clean);
    }

    @Override
    public boolean enable() {
        // If the package is absent, the item is refused without reading any stored time.
        if (!PackageHelper.isAppInstalled("com.whatsapp")) {
            Logger.log("应用未安装");
            return false;
        }
        // This local lastCleanTime shadows the field. It holds the stored timestamp for
        // com.whatsapp, while this.lastCleanTime below is the interval in minutes.
        long lastCleanTime = SettingsStore.getProfessionalPrefixTime("com.whatsapp");

        if (System.currentTimeMillis() - lastCleanTime < TimeUnit.MINUTES.toMillis(this.lastCleanTime)) {
            Logger.log("在时间间隔内");
            return false;
        }
        return true;
    }

    @Override
    public String getKey() {
        return "professional_clean";
    }

    @Override
    public int getIconRes() {
        return R.drawable.result_ic_promo_commonclean;
    }
}
