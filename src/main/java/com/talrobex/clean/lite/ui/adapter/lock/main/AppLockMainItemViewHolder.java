/*
 * Shows one app in the app-lock list with its name, icon and a checkbox that reflects whether the
 * app is locked. update fills the whole row on bind. updateApplockState refreshes only the
 * checkbox and the name colour, so a row already on screen can follow a change of lock mode
 * without setting its name, icon or alignment again.
 */
package com.talrobex.clean.lite.ui.adapter.lock.main;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.recyclerview.widget.RecyclerView;

import app.monitor.AppEnvironment;
import app.lock.tip.TimedAppLockInfo;
import app.util.AppContext;

public class AppLockMainItemViewHolder extends RecyclerView.ViewHolder {
    public final CheckBox checkbox;
    public final TextView appName;
    public final ImageView appIcon;
    /**
     * Mirrors the last bound lock state and is true only when lockMode is 1.
     */
    public boolean checked = false;

    public AppLockMainItemViewHolder(View itemView) {
        super(itemView);

        appIcon = (ImageView) itemView.findViewById(2131231065);
        appName = (TextView) itemView.findViewById(2131231797);
        checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
    }

    public void update(TimedAppLockInfo model) {
        appName.setText(model.appName);
        appIcon.setImageDrawable(model.icon);
        checked = (model.lockMode == 1);
        checkbox.setChecked(checked);
        // For an Arabic UI language the app name is right-aligned; otherwise the gravity is left
        // as the layout sets it.
        if (AppEnvironment.language.equalsIgnoreCase("ar")) {
            appName.setGravity(Gravity.RIGHT);
        }
        // Locked and unlocked rows use two different text colours, so the state shows in the name
        // as well as in the checkbox.
        if (checked) {
            appName.setTextColor(AppContext.getContext().getResources().getColor(2131034203));
        } else {
            appName.setTextColor(AppContext.getContext().getResources().getColor(2131034477));
        }
    }

    public void updateApplockState(TimedAppLockInfo model) {
        checked = (model.lockMode == 1);
        if (checked) {
            appName.setTextColor(AppContext.getContext().getResources().getColor(2131034203));
        } else {
            appName.setTextColor(AppContext.getContext().getResources().getColor(2131034477));
        }
        checkbox.setChecked(checked);
    }


}
