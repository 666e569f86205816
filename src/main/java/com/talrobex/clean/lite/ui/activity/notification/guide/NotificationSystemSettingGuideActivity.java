/*
 * Shows a hint screen over the system notification-listener settings; any touch closes it, and it
 * finishes itself on resume or on a new intent once NotificationHelper reports the listener
 * enabled.
 */
package com.talrobex.clean.lite.ui.activity.notification.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.talrobex.clean.lite.R;

import notification.icon.NotificationHelper;

public class NotificationSystemSettingGuideActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below Android O the orientation is reset to unspecified; on newer versions it is left as
        // declared.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        setContentView(R.layout.activity_notification_alive_system_guide);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch that closes the screen.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (NotificationHelper.isListenerEnabled()) {
            // 提前结束页面
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NotificationHelper.isListenerEnabled()) {
            // 提前结束页面
            finish();
        }
    }
}
