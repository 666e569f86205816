package com.talrobex.clean.lite.service;

import android.accessibilityservice.AccessibilityService;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.common.log.Logger;

/**
 * Accessibility service of the battery saver. While RealPowerSaveActivity has set it to execute,
 * it presses "Force stop" on each app-details page that the settings app shows, then the OK
 * button of the confirmation dialog, and goes back so that RealPowerSaveActivity resumes and
 * opens the next app.
 */
public class AutomaticService extends AccessibilityService {

    public static AutomaticService sInstance;

    public boolean mExecute;
    /** True once a force stop was confirmed during the current run. */
    public boolean mButtonClicked;
    /** True after "Force stop" was pressed, while the confirmation dialog is awaited. */
    public boolean mWaitConfirm;

    /**
     * The running service, or null while it is not enabled in the accessibility settings.
     */
    public static AutomaticService getInstance() {
        return sInstance;
    }

    /**
     * Starting a run also clears the click flag of the last one.
     */
    public void setExecute(boolean execute) {
        mExecute = execute;
        mWaitConfirm = false;
        if (execute) {
            mButtonClicked = false;
        }
    }

    public boolean isButtonClicked() {
        return mButtonClicked;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    @Override
    public void onDestroy() {
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!mExecute || event == null || event.getPackageName() == null) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        String pkg = event.getPackageName().toString();
        if (mWaitConfirm) {
            // The confirmation is a plain alert dialog; its positive button is android:id/button1.
            AccessibilityNodeInfo ok = findClickable(root, null, "android:id/button1");
            if (ok != null && ok.isEnabled()) {
                ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                mWaitConfirm = false;
                mButtonClicked = true;
                Logger.log("Accessibility", "force stop confirmed");
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
            return;
        }
        // The button is found by the settings app's own label, so this works in every language.
        String label = getLabel(pkg, "force_stop");
        if (TextUtils.isEmpty(label)) {
            return;
        }
        AccessibilityNodeInfo button = findClickable(root, label, null);
        if (button == null) {
            return;
        }
        if (button.isEnabled()) {
            mWaitConfirm = button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        } else {
            // Already stopped: nothing to press, go straight back.
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * The first node, depth first, whose text equals the label or whose view id is the given one;
     * returned is that node or its nearest clickable parent.
     */
    private static AccessibilityNodeInfo findClickable(AccessibilityNodeInfo node, String text,
            String viewId) {
        if (node == null) {
            return null;
        }
        CharSequence nodeText = node.getText();
        if ((text != null && nodeText != null && text.equalsIgnoreCase(nodeText.toString()))
                || (viewId != null && viewId.equals(node.getViewIdResourceName()))) {
            for (AccessibilityNodeInfo n = node; n != null; n = n.getParent()) {
                if (n.isClickable()) {
                    return n;
                }
            }
            return null;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findClickable(node.getChild(i), text, viewId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A string of the package's resources, or null when that package has no such string.
     */
    private String getLabel(String pkg, String name) {
        try {
            Resources res = getPackageManager().getResourcesForApplication(pkg);
            int id = res.getIdentifier(name, "string", pkg);
            return id == 0 ? null : res.getString(id);
        } catch (Exception e) {
            return null;
        }
    }
}
