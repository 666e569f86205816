/*
 * Hosts the two-step flow for creating, changing or resetting a number or pattern password.
 * Launchers pass lock type, operation type and origin as extras. onCreate reads them, inflates the
 * layout and places a LockNumberFragment or LockPatternFragment in R.id.container. The fragment
 * reports progress through the LockStatusCallback methods, which update the prompt and
 * switch-button text. The switch button and back key either rebuild the fragment at step one or
 * toggle between the two lock types.
 */
package com.talrobex.superlock.lib.core.ui.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talrobex.superlock.lib.R;
import com.talrobex.superlock.lib.core.ui.fragment.BaseLockFragment;
import com.talrobex.superlock.lib.core.ui.fragment.LockNumberFragment;
import com.talrobex.superlock.lib.core.ui.fragment.LockPatternFragment;

import app.lock2.AppLockManager;
import app.lock.callback.LockStatusCallback;

/**
 * 设置锁
 *
 */

public abstract class BaseLockCreateActivity extends BaseLockActivity implements LockStatusCallback, View.OnClickListener {
    /**
     * 用户选择的锁类型
     */
    public static final String KEY_LOCK_PWD_TYPE = "key_lock_pwd_type";
    /**
     * 标识操作类型
     */
    public static final String KEY_OPERATION_TYPE = "key_operation_type";

    /**
     * 是否是从锁app了界面过来的
     */
    public static final String KEY_LOCK_OTHER_APP = "key_lock_other_app";

    /**
     * 用户首次来开启锁，引导用户选择直接的锁类型
     */
    public static final int OPERATION_FIRST_CREATE_FOR_FIRST_USE = 1;
    /**
     * 首次创建某种锁类型的密码
     */
    public static final int OPERATION_FIRST_CREATE_FOR_PWD_TYPE = 2;
    /**
     * 修改锁密码
     */
    public static final int OPERATION_CHANGE_PWD = 3;
    /**
     * 重置锁密码
     */
    public static final int OPERATION_RESET_PWD = 4;

    /**
     * Current input fragment. Each initLockFragment call replaces it with a new instance, so no
     * state carries over from an earlier fragment.
     */
    public BaseLockFragment mFragment;
    /**
     * Shows step prompts and error messages from the fragment callbacks.
     */
    public TextView mTvPromptMsg;
    public TextView mTvSwitchLockType;
    /**
     * 锁的类型，就是图案还是数字锁
     */
    public int mLockType;
    /**
     * 当前的操作类型
     */
    public int mOperationType;
    /**
     * 是否是从锁了其他app的界面过来的
     */
    public boolean mFromLockOtherApp;

    /**
     * 创建图案锁或者数字锁的界面
     *
     * @param activity         activity
     * @param lockType         锁的类型，数字锁或者图案锁
     * @param operationType    操作类型
     * @param fromLockOtherApp 是否是从锁了其他app的界面过来的
     */
    public static void start(Activity activity, int lockType, int operationType, boolean fromLockOtherApp) {
        // The concrete activity class comes from the app lock config, so the subclass to open is
        // picked by configuration. This overload starts without expecting a result.
        Class createActivity = AppLockManager.getInstance().getConfig().viewConfig.createActivity;
        Intent intent = new Intent(activity, createActivity);
        intent.putExtra(BaseLockCreateActivity.KEY_LOCK_PWD_TYPE, lockType);
        intent.putExtra(BaseLockCreateActivity.KEY_OPERATION_TYPE, operationType);
        intent.putExtra(BaseLockCreateActivity.KEY_LOCK_OTHER_APP, fromLockOtherApp);
        activity.startActivity(intent);
    }

    /**
     * 创建图案锁或者数字锁的界面
     *
     * @param activity      activity
     * @param lockType      锁的类型，数字锁或者图案锁
     * @param operationType 操作类型
     * @param requestCode   请求码
     */
    public static void start(Activity activity, int lockType, int operationType, int requestCode) {
        // This overload sets no KEY_LOCK_OTHER_APP, so the receiver reads false, and the caller
        // gets a result through requestCode.
        Class createActivity = AppLockManager.getInstance().getConfig().viewConfig.createActivity;
        Intent intent = new Intent(activity, createActivity);
        intent.putExtra(BaseLockCreateActivity.KEY_LOCK_PWD_TYPE, lockType);
        intent.putExtra(BaseLockCreateActivity.KEY_OPERATION_TYPE, operationType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 初始化必要参数
     */
    private void initBundle() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Missing extras leave -1. That makes initLockFragment return without adding any fragment,
        // and an operation type of -1 hides the switch button.
        mLockType = intent.getIntExtra(KEY_LOCK_PWD_TYPE, -1);
        mOperationType = intent.getIntExtra(KEY_OPERATION_TYPE, -1);
        mFromLockOtherApp = intent.getBooleanExtra(KEY_LOCK_OTHER_APP, false);
    }

    /**
     * 初始化各种界面控件
     */
    private void initView() {
        mTvPromptMsg = findViewById(R.id.tv_prompt_msg);
        mTvSwitchLockType = findViewById(R.id.tv_switch_lock_type);
        mTvSwitchLockType.setOnClickListener(this);
        // The switch button is only offered for first use (1) and reset (4). For first create of a
        // type (2) and change (3) it is hidden, and updateSwitchButtonText skips it for the same
        // cases.
        if (mOperationType != OPERATION_FIRST_CREATE_FOR_FIRST_USE && mOperationType != OPERATION_RESET_PWD) {
            mTvSwitchLockType.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化锁布局片段
     */
    private void initLockFragment() {
        if (mLockType == -1) {
            return;
        }
        switch (mLockType) {
            // 初始化数字锁布局片段
            case 2: {
                mFragment = new LockNumberFragment();
                break;
            }
            // 初始化图案锁布局片段
            case 1: {
                mFragment = new LockPatternFragment();
                break;
            }
            default:
                break;
        }
        if (mFragment == null) {
            return;
        }
        mFragment.putArguments(1, supportSkin());
        final FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // On a repeat call the container already holds a fragment, so replace swaps it out; on the
        // first call add is used.
        if (fm.findFragmentById(R.id.container) != null) {
            fragmentTransaction.replace(R.id.container, mFragment);
        } else {
            fragmentTransaction.add(R.id.container, mFragment);
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost that the commit may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 切换锁的类型
     */
    private void switchLockType() {
        // At step 2 (confirm) the button reads reset, so a click rebuilds the same lock type at
        // step one. Otherwise the type toggles: for example, mLockType 2 with status 1 becomes 1,
        // and a pattern fragment replaces the number one.
        if (mFragment.getPwdStatus() == 2) {
            initLockFragment();
            return;
        }
        switch (mLockType) {
            case 2: {
                mLockType = 1;
                initLockFragment();
                break;
            }
            case 1: {
                mLockType = 2;
                initLockFragment();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 更新操作类型
     *
     * @param pwdStatus 当前是设置密码第一步还是第二步
     */
    private void updatePromptMsg(int pwdStatus) {
        // Step 1 asks for a new password and offers switching to the other type. Step 2 asks for
        // confirmation and offers resetting the current type. Unknown steps or lock types leave
        // both texts unchanged.
        switch (pwdStatus) {
            case 1: {
                switch (mLockType) {
                    case 2: {
                        mTvPromptMsg.setText(getString(R.string.enter_a_new_number_pwd));
                        updateSwitchButtonText(getString(R.string.switch_pattern_password));

                        break;
                    }
                    case 1: {
                        mTvPromptMsg.setText(getString(R.string.draw_a_new_unlock_pattern));
                        updateSwitchButtonText(getString(R.string.switch_number_password));

                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 2: {
                switch (mLockType) {
                    case 2: {
                        mTvPromptMsg.setText(getString(R.string.enter_number_again_to_confirm));
                        updateSwitchButtonText(getString(R.string.reset_number_password));

                        break;
                    }
                    case 1: {
                        mTvPromptMsg.setText(getString(R.string.draw_the_pattern_again_to_confirm));
                        updateSwitchButtonText(getString(R.string.reset_pattern_password));
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 更新切换按钮的文字
     *
     * @param text 按钮文字
     */
    private void updateSwitchButtonText(String text) {
        // Matches the visibility rule in initView, so text is only set on a visible button.
        if (mOperationType == OPERATION_FIRST_CREATE_FOR_FIRST_USE || mOperationType == OPERATION_RESET_PWD) {
            mTvSwitchLockType.setText(text);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setBackground looks up root_layout. initBundle must run
        // before initView and initLockFragment, which read mOperationType and mLockType.
        setContentView(R.layout.activity_lock_create);
        setBackground();
        initBundle();
        initView();
        initLockFragment();
    }

    @Override
    public void onBackPressed() {
        // Back at the confirm step returns to step one of the same lock type instead of leaving
        // the screen.
        if (mFragment.getPwdStatus() == 2) {
            initLockFragment();
            return;
        }

        finish();
    }

    @Override
    public void onInputPwdStart() {
        // Only pattern locks (type 1) show the release-finger hint while drawing.
        if (mLockType == 1) {
            mTvPromptMsg.setText(getString(R.string.release_finger_when_done));
        }
    }

    @Override
    public void onFailure(int operateType, int errorCode, String errorMsg) {
        // Operate types 1 and 2 both show the fragment's error text in the prompt; any other type
        // is ignored.
        switch (operateType) {
            case 1: {
                mTvPromptMsg.setText(errorMsg);
                break;
            }
            case 2: {
                mTvPromptMsg.setText(errorMsg);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreateStatusChange(int pwdStatus) {
        // The fragment's step changes drive both the prompt and the switch-button label.
        updatePromptMsg(pwdStatus);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_switch_lock_type) {
            switchLockType();
        }
    }

}
