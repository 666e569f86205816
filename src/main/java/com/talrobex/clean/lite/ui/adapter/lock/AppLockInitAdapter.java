/*
 * Shows a list of TimedAppLockInfo entries as rows with an icon, a name and a checkbox, and lets a
 * tap on a row switch that app's lock state through LockedAppManager. onBindViewHolder hands each
 * entry and its position to ViewHolder.setupUI, which paints the row and installs the click
 * listener. The listener updates the entry, the manager and the row's views, then writes the entry
 * back into the shared mApps list.
 */
package com.talrobex.clean.lite.ui.adapter.lock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.R;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.scan.lock.LockedAppManager;
import app.lock.tip.TimedAppLockInfo;
import app.util.AppContext;

import java.util.List;

public class AppLockInitAdapter extends RecyclerView.Adapter<AppLockInitAdapter.ViewHolder> {

    /**
     * Backing list shared with the caller; click handlers write entries back into it by position
     * while holding its monitor.
     */
    public List<TimedAppLockInfo> mApps;

    public AppLockInitAdapter(List<TimedAppLockInfo> apps) {
        mApps = apps;
    }

    @Override
    @NonNull
    public AppLockInitAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppLockInitAdapter.ViewHolder(LayoutInflater.from(AppContext.getContext()).inflate(2131427440, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull AppLockInitAdapter.ViewHolder holder, int position) {
        holder.setupUI(mApps.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it follows the row, not the app.
        return position;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView appname;
        public CheckBox checkbox;
        public TimedAppLockInfo appInfo;
        /**
         * Position captured at bind time; the click listener uses it to write appInfo back into
         * mApps.
         */
        public int position = 0;

        public void setupUI(TimedAppLockInfo appInfo, int position) {
            this.appInfo = appInfo;
            this.position = position;
            icon.setImageDrawable(appInfo.icon);
            appname.setText(appInfo.appName);
            // A lockMode of 1 means locked: the checkbox is ticked and the name takes the locked
            // colour. Any other value shows unticked with the other colour.
            boolean isLocked = appInfo.lockMode == 1;
            checkbox.setChecked(isLocked);
            if (isLocked) {
                appname.setTextColor(AppContext.getContext().getResources().getColor(2131034196));
            } else {
                appname.setTextColor(AppContext.getContext().getResources().getColor(2131034477));
            }


            // Set on every bind, replacing the listener left from the row's previous entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox still shows the old state here, so ticked means the app is
                    // being unlocked. In that case lockMode is read back from the manager rather
                    // than set directly.
                    if (checkbox.isChecked()) {
                        LockedAppManager.getInstance().unlockApp(ViewHolder.this.appInfo);
                        ViewHolder.this.appInfo.lockMode = LockedAppManager.getInstance().getLockState(ViewHolder.this.appInfo);
                        appname.setTextColor(AppContext.getContext().getResources().getColor(2131034477));
                    } else {
                        // lockMode is set before addLockedApp, so the manager receives the entry
                        // already marked locked.
                        ViewHolder.this.appInfo.lockMode = 1;
                        LockedAppManager.getInstance().addLockedApp(ViewHolder.this.appInfo);
                        appname.setTextColor(AppContext.getContext().getResources().getColor(2131034196));
                    }
                    // Flipped only after the manager calls, so the branch above could test the
                    // state from before the tap.
                    checkbox.setChecked(!checkbox.isChecked());
                    LockedAppManager.getInstance().removeAppEntry(ViewHolder.this.appInfo);

                    synchronized (mApps) {
                        mApps.set(ViewHolder.this.position, ViewHolder.this.appInfo);
                    }
                    animShake(checkbox);
                }
            });
        }

        public ViewHolder(View itemview) {
            super(itemview);
            icon = itemview.findViewById(2131231065);
            appname = itemview.findViewById(2131231797);
            checkbox = itemview.findViewById(R.id.checkbox);
        }
    }

    private void animShake(View view){
        Animation anim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.shake);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }
}
