/*
 * A hint screen shown over a system settings page: the integer type from the intent picks its
 * text, and any touch closes it.
 */
package com.talrobex.clean.lite.ui.activity.lock.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

public class PermissionSettingGuideActivity extends Activity {


    public TextView tipView;

    /**
     * Adds NEW_TASK so it can be started from a non-activity context, such as
     * PermissionTransitionActivity's delayed callbacks.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PermissionSettingGuideActivity.class);
        intent.putExtra("key_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        }
        // A missing extra defaults to type 1. Only types 1, 2, 3 and 99 set a text; any other
        // value, e.g. 98, leaves the layout's own text.
        int type = getIntent().getIntExtra("key_type", 1);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(2131427376);

        tipView = findViewById(2131231776);

        if (2 == type) {
            tipView.setText(getString(2131755195));
        } else if (1 == type) {
            tipView.setText(getString(2131755196));
        } else if (99 == type) {
            tipView.setText(getString(2131755197));
        } else if (3 == type) {
            tipView.setText(getString(2131755275));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Any touch event that reaches the activity closes it and is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;

    }


}
