/*
 * A screen with no layout that takes the user to a system settings page for usage access (type 1),
 * overlay drawing (type 2) or all-files access (type 3). 600 ms later it shows
 * PermissionSettingGuideActivity on top as a hint. For each request it starts a monitor whose
 * success callback brings this activity back to the front. The first onResume checks the
 * permission and may open settings; the next onResume, however the user returns, finishes with
 * RESULT_OK. onDestroy cancels pending guide launches and stops every monitor.
 */
package com.talrobex.clean.lite.ui.activity.lock.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.statistics.ReportDispatcher;
import app.storage.monitor.ExtStorageManagerMonitor;
import app.storage.monitor.OverlayPermissionMonitor;
import app.storage.monitor.UsageSettingPermissionMonitor;
import app.usage.monitor.MonitorListener;
import app.util.PermissionHelper;

import app.common.log.Logger;
import app.util.OverlayPermissionChecker;
import app.util.OverlayPermissionUtils;

public class PermissionTransitionActivity extends Activity {
    /**
     * Created on the main thread with the activity, so the delayed guide launches run on the UI
     * thread.
     */
    public Handler handler = new Handler();

    public static void start(Context context, int permissionType) {
        Intent intent = new Intent(context, PermissionTransitionActivity.class);
        intent.putExtra("key_permission_type", permissionType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The caller's onActivityResult then receives requestCode with RESULT_OK.
     */
    public static void startForResult(Activity activity, int permissionType, int requestCode) {
        Intent intent = new Intent(activity, PermissionTransitionActivity.class);
        intent.putExtra("key_permission_type", permissionType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 使用权限后台页监听
     */
    public UsageSettingPermissionMonitor usageAccessRequest;
    public OverlayPermissionMonitor floatWindowRequest;
    public ExtStorageManagerMonitor allFilesRequest;
    public int permissionType;

    /**
     * Flipped after the first check, so the onResume that follows a return from settings finishes
     * instead of asking again.
     */
    public boolean started = false;
    /**
     * Overwritten in onCreate with the "key_from" extra, which is null when absent;
     * TextUtils.equals accepts null, so that case falls through to guide type 1.
     */
    public String fromSource = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        permissionType = getIntent().getIntExtra("key_permission_type", 0);
        fromSource = getIntent().getStringExtra("key_from");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a guide launch still waiting in its 600 ms delay, so it cannot appear after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (usageAccessRequest != null) {
            usageAccessRequest.stop();
            usageAccessRequest = null;
        }
        if (floatWindowRequest != null) {
            floatWindowRequest.stop();
            floatWindowRequest = null;
        }
        if (allFilesRequest != null) {
            allFilesRequest.stop();
            allFilesRequest = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!started) {
            checkPermission();
            started = true;
        } else {
            finishWithResult();
        }
    }

    /**
     * A type of 0 (the default when the extra is missing) or any unknown type finishes at once.
     * For type 3 below Android R the activity finishes immediately, since that setting is only
     * requested from R on.
     */
    public final void checkPermission() {
        switch (permissionType) {
            case 1: // usage access
                if (!OverlayPermissionChecker.hasUsageAccess(this)) {
                    if (OverlayPermissionChecker.isUsageStatsSupported(this)) {
                        requestUsageAccess();
                    } else {
                        Logger.log("PermissionActivity", new Object[]{"device not support UsageStats"});
                        finishWithResult();
                    }
                } else {
                    finishWithResult();
                }
                break;
            case 2: // float window
                if (!OverlayPermissionUtils.hasPermission(this)) {
                    requestFloatWindowPermission();
                } else {
                    finishWithResult();
                }
                break;
            case 3: // all files access
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    finishWithResult();
                    return;
                }
                if (!Environment.isExternalStorageManager()) {
                    requestAllFilesPermission();
                } else {
                    finishWithResult();
                }
                break;
            default:
                finishWithResult();
                break;
        }
    }

    /**
     * Settings are opened first and the guide 600 ms later, so the guide lands above the settings
     * page. Sources "key_from_boost" and "key_from_cool" get guide types 99 and 98; every other
     * source gets 1.
     */
    public final void requestUsageAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        OverlayPermissionChecker.openUsageAccessSettings(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("key_from_boost", fromSource)) {
                    PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, 99);
                } else if (TextUtils.equals("key_from_cool", fromSource)) {
                    PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, 98);
                } else {
                    PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, 1);
                }
            }
        }, 600L);
        // An existing monitor is stopped before restarting, so only one listener watches at a
        // time.
        if (null == usageAccessRequest) {
            usageAccessRequest = new UsageSettingPermissionMonitor();
        } else {
            usageAccessRequest.stop();
        }
        usageAccessRequest.start(new MonitorListener() {
            @Override
            public void success() {
                Intent intent = new Intent();
                intent.setClass(PermissionTransitionActivity.this, PermissionTransitionActivity.class);
                // Because of CLEAR_TOP with SINGLE_TOP, the running instance comes back to the
                // front instead of a new one being created. Its onResume then sees started as true
                // and finishes with the result.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
                if (!TextUtils.equals("key_from_boost", fromSource)) { // 清理引导开启使用情况权限不计上报搜集
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_first_guide", "usage_access_done", false);
                }
            }

            @Override
            public void failure() {
            }
        });
    }

    /**
     * Same pattern as requestUsageAccess, with guide type 2. The event for the guide being shown
     * is reported inside the delayed callback.
     */
    public final void requestFloatWindowPermission() {
        OverlayPermissionUtils.requestPermission(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, 2);
                ReportDispatcher.getInstance().reportEventFlag("app_lock_first_guide", "floatwindow_permission_show", false);
            }
        }, 600L);
        if (null == floatWindowRequest) {
            floatWindowRequest = new OverlayPermissionMonitor();
        } else {
            floatWindowRequest.stop();
        }
        floatWindowRequest.start(new MonitorListener() {
            @Override
            public void success() {
                ReportDispatcher.getInstance().reportEventFlag("app_lock_first_guide", "floatwindow_permission_done", false);
                Intent intent = new Intent();
                intent.setClass(PermissionTransitionActivity.this, PermissionTransitionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            }

            @Override
            public void failure() {
            }
        });
    }

    /**
     * Same pattern for all-files access, with guide type 3.
     */
    public final void requestAllFilesPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        PermissionHelper.requestAllFilesAccess(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, 3);
            }
        }, 600L);
        if (null == allFilesRequest) {
            allFilesRequest = new ExtStorageManagerMonitor();
        } else {
            allFilesRequest.stop();
        }
        allFilesRequest.start(new MonitorListener() {
            @Override
            public void success() {
                Intent intent = new Intent();
                intent.setClass(PermissionTransitionActivity.this, PermissionTransitionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            }

            @Override
            public void failure() {
            }
        });
    }


    /**
     * Always RESULT_OK, even when the user did not grant the permission or the device lacks it, so
     * callers must check the permission again themselves.
     */
    public final void finishWithResult() {
        setResult(RESULT_OK);
        finish();

    }


}
