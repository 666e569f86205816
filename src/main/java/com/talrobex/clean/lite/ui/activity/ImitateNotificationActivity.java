/*
 * Shows a pushed notice as a small full-width panel pinned to the top of the screen, built from an
 * IPushCondition passed in the intent. The condition's priority picks which ViewStub layout is
 * inflated, and the condition supplies the icon, title and description. Tapping the panel sends a
 * package-restricted broadcast built from the optional action intent extra, and the close icon
 * reports a close event; both cancel the matching status bar notification and finish. Any missing
 * intent, condition or unknown priority ends the activity before anything is shown.
 */
package com.talrobex.clean.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.work.push.PushUtils;
import com.talrobex.clean.lite.work.push.info.IPushCondition;
import com.talrobex.clean.lite.work.push.info.ProfessionalNotifyInfo;

import app.statistics.ReportDispatcher;

public class ImitateNotificationActivity extends AppCompatActivity {

    /**
     * Extra key for the IPushCondition parcelable; onCreate finishes at once without it.
     */
    public static final String KEY_PUSH_CONDITION = "key_push_condition";
    /**
     * Extra key for an optional Intent whose action is reused for the tap broadcast; without it,
     * taps on the panel do nothing.
     */
    public static final String KEY_PUSH_ACTION_INTENT = "key_push_action_intent";

    public TextView mBtn;
    public ImageView mImg;
    public TextView mDesc;
    public ViewStub mVSPush;

    public View mRootView;
    public ImageView mCloseImg;

    public IPushCondition mCondition;
    public Intent mActionIntent;


    /**
     * Builds the launch intent with FLAG_ACTIVITY_NEW_TASK so it can be started from a
     * non-activity context; it sets no action intent extra, so a panel opened this way ignores
     * taps unless that extra is added.
     */
    public static Intent createIntentFromNotification(Context context, IPushCondition condition) {
        Intent intent = new Intent(context, ImitateNotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_PUSH_CONDITION, condition);
        intent.putExtra("intent_key_from", "from_notification");
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mCondition = intent.getParcelableExtra(KEY_PUSH_CONDITION);
        if (mCondition == null) {
            finish();
            return;
        }

        // Window setup runs before setContentView; the title view is hidden and the window is
        // placed at the top at full screen width.
        setWindow();
        setContentView(R.layout.layout_imitate_notification_activity);
        // Priority 0, 1 and 2 each map to their own stub layout; any other value leaves mVSPush
        // null and the check below finishes the activity.
        switch (mCondition.getPriority()) {
            case 0:
                mVSPush = findViewById(R.id.vs_push_clean);
                break;
            case 1:
                mVSPush = findViewById(R.id.vs_push_function);
                break;
            case 2:
                mVSPush = findViewById(R.id.vs_push_clean_large_image);
                break;
            default:
        }
        if (mVSPush == null) {
            finish();
            return;
        }
        // The shared views below exist only after inflating, so they must be looked up afterwards.
        mVSPush.inflate();
        mBtn = findViewById(R.id.btn_push);
        mImg = findViewById(R.id.img_push);
        mDesc = findViewById(R.id.tv_push_description);
        mCloseImg = findViewById(R.id.img_close);
        mRootView = findViewById(R.id.bg_push_root);
        if (mCloseImg != null) {
            mCloseImg.setVisibility(View.VISIBLE);
            mCloseImg.setOnClickListener(v -> {
                // 取消通知栏通知
                NotificationManagerCompat.from(getApplicationContext()).cancel(mCondition.getType() + 15);
                // A ProfessionalNotifyInfo condition also reports its package name with the close
                // event.
                if (mCondition instanceof ProfessionalNotifyInfo) {
                    ReportDispatcher.getInstance().reportEventWithExtraFlag("push", mCondition.getTagPrefix() + "CLOSE", ((ProfessionalNotifyInfo) mCondition).packageName,false);

                } else {
                    ReportDispatcher.getInstance().reportEventFlag("push", mCondition.getTagPrefix() + "CLOSE",false);
                }
                finish();
            });
        }

        mActionIntent = intent.getParcelableExtra(KEY_PUSH_ACTION_INTENT);
        mImg.setImageResource(mCondition.getIconRes());
        mBtn.setText(mCondition.getTitleText());
        mDesc.setText(mCondition.getContentText());
        mRootView.setOnClickListener(v -> {
            if (mActionIntent != null) {
                // A new intent carries only the action of the passed intent, and setPackage keeps
                // the broadcast inside this app, with the condition and a from-activity flag as
                // extras.
                Intent i = new Intent(mActionIntent.getAction());
                i.setPackage(getPackageName());
                i.putExtra("condition", mCondition);
                i.putExtra("key_from_activity",true);
                sendBroadcast(i);

                // 取消通知栏通知
                NotificationManagerCompat.from(getApplicationContext()).cancel(mCondition.getType() + 15);
                finish();
            }
        });
        //前快捷通知都上报show事件
        PushUtils.reportPushEvent("show",mCondition,true);
    }

    private void setWindow() {
        findViewById(R.id.title).setVisibility(View.GONE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = dm.widthPixels;
        // A zero dim keeps the screen behind the panel undimmed, and FLAG_NOT_TOUCH_MODAL below
        // lets touches outside the panel reach the windows behind it.
        layoutParams.dimAmount = 0.0f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }


    /**
     * Left empty on purpose so Back cannot close the panel; only the close icon or a tap on the
     * panel ends it.
     */
    @Override
    public void onBackPressed() {
    }
}
