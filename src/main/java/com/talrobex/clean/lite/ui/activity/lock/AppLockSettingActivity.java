/*
 * Runs the app-lock settings screen: a master on/off switch above a grouped, sticky-header list of
 * option rows built by the presenter. onScreenInit sets up the toolbar, then the list
 * (initRecyclerView), then the switch (initEnableLayout). Row clicks reach onChildClick, which
 * dispatches on each row's level to a chooser or prompt dialog, another activity, or a presenter
 * toggle. The AppLockSettingView callbacks rebind one row by its adapter position. Password
 * creation and change come back through onActivityResult, matched by request code; a created
 * password makes the presenter rebuild and the whole list redraw.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.adapters.adcolony.R;
import com.talrobex.clean.lite.mvp.presenter.lock.AppLockSettingPresenter;
import com.talrobex.clean.lite.ui.adapter.lock.GroupItemDecoration;
import com.talrobex.clean.lite.ui.adapter.lock.setting.AppLockSettingsAdapter;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.ui.dialog.CommonChoiceDialog;
import com.talrobex.clean.lite.ui.dialog.CommonPromptDialog;
import com.talrobex.clean.lite.ui.widget.ItemSettingSwitcher;
import com.talrobex.clean.lite.ui.widget.sticky.BaseStickyRecyclerHeadersAdapter;
import com.talrobex.clean.lite.ui.widget.sticky.StickyRecyclerHeadersDecoration;
import com.talrobex.superlock.lib.core.service.AppMonitor;
import com.talrobex.superlock.lib.core.ui.activity.BaseLockCreateActivity;

import java.util.List;

import app.lock2.AppLockManager;
import app.lock.data.AppLockDataManager;
import app.main.clean.core.component.adapter.ChildClickListener;
import app.recommend.RecommendConfig;
import app.lock.tip.DetailedTipInfo;
import app.lock.tip.GroupedItems;
import app.lock.tip.ShortcutState;
import app.feature.view.AppLockSettingView;
import app.util.ToastUtil;
import app.statistics.LockTypeHelper;
import app.statistics.ReportDispatcher;

public class AppLockSettingActivity extends BaseActivity<AppLockSettingPresenter> implements AppLockSettingView,
        ChildClickListener, ItemSettingSwitcher.OnSwitchListener {
    /**
     * Intent extra holding a boolean; initRecyclerView reads it into mAuthed with false as the
     * default.
     */
    public static final String KEY_AUTH = "key_auth";
    /**
     * Request codes that onActivityResult uses to tell a created password from a changed one.
     */
    public static final int REQUEST_CODE_CREATE_PWD = 1001;
    public static final int REQUEST_CODE_CHANGE_PWD = 1002;
    /**
     * Status string passed to AppMonitor.wakeWithStatus when the lock is switched on here.
     */
    public static final String WAKED_BY_APPLOCK_SETTING_SWITCH = "waked by applock setting switch";

    /**
     * Passed to presenter.buildItems on first build and to presenter.refresh after a password is
     * created. It stays false if the activity has no intent.
     */
    public boolean mAuthed;
    public RecyclerView mRecyclerView;
    public ItemSettingSwitcher mSwitcher;
    public Toolbar mToolbar;
    public View mLayerView;
    /**
     * Both prompt dialogs are built on first use and reused on later calls.
     */
    public CommonPromptDialog mFingerDialog;
    public CommonPromptDialog mCloseAppLockDialog;
    /**
     * Holds an AppLockSettingsAdapter whose data is a list of GroupedItems taken from
     * presenter.getGroups().
     */
    public BaseStickyRecyclerHeadersAdapter mAdapter;

    public static void start(Context context, boolean auth) {
        Intent intent = new Intent(context, AppLockSettingActivity.class);
        intent.putExtra(KEY_AUTH, auth);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as a service or
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 2131427359;
    }

    @Override
    public AppLockSettingPresenter createPresenter() {
        return new AppLockSettingPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No savedInstanceState check, so the show event is reported on every onCreate, including
        // recreation.
        ReportDispatcher.getInstance().reportEventFlag("app_lock", "setting_lock_show", false);
    }

    @Override
    public void onScreenInit(View view, @Nullable Bundle savedInstanceState,
                                @Nullable Bundle persistentState) {
        mToolbar = findViewById(com.applovin.mediation.adapters.facebook.R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Overlay whose visibility updateEnableLayout sets: shown while the lock is off, hidden
        // while it is on.
        mLayerView = findViewById(2131231858);
        // The list is built first, because initRecyclerView reads mAuthed and calls
        // presenter.buildItems before the switch row is filled from the presenter.
        initRecyclerView();
        initEnableLayout();
    }

    /**
     * 密码类型更改标题
     */
    @Override
    public void onPwdTypeChanged(int position, DetailedTipInfo tipInfo) {
        mAdapter.notifyItemChanged(position);
    }

    /**
     * 指纹功能开关
     */
    @Override
    public void onFingerprintChanged(int position, DetailedTipInfo tipInfo) {
        mAdapter.notifyItemChanged(position);
    }

    /**
     * 新安装应用状态提醒
     */
    @Override
    public void onNewAppPromptChanged(int position, DetailedTipInfo tipInfo) {
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Like the other view callbacks, this only rebinds the row at the flat adapter position
     * captured in onChildClick; the presenter has already changed tipInfo.
     */
    @Override
    public void onVibrationPromptChanged(int position, DetailedTipInfo tipInfo) {
        mAdapter.notifyItemChanged(position);
    }

    /**
     * 对应其他选项设置
     */
    @Override
    public void onChildClick(View view, RecyclerView.ViewHolder holder, final int groupPosition, final int childPosition) {
        // The adapter data holds one GroupedItems per group. groupPosition picks the group and
        // childPosition picks a row inside it, while the holder's adapter position is the flat
        // list index used for notifyItemChanged.
        List mGroupItemList = mAdapter.getData();
        GroupedItems groupItems = (GroupedItems) mGroupItemList.get(groupPosition);
        final DetailedTipInfo info = (DetailedTipInfo) groupItems.items.get(childPosition);
        final int position = holder.getAdapterPosition();
        // The level selects the action: 1 password type, 2 change password, 3 email setup, 4
        // fingerprint, 5 new-app prompt, 6 vibration, 7 lock mode, 8 intruder selfie screen. Any
        // other level does nothing.
        switch (info.level) {
            case 1:
                ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "password_type", false);
                // Only opens a chooser; the row changes later, when an option is picked.
                switchPwdType(info, position);
                break;
            case 2:
                /**
                 * 修改密码
                 */
                AppLockManager.getInstance().startLockModify(AppLockSettingActivity.this, REQUEST_CODE_CHANGE_PWD);
                // Reported as soon as the modify screen is launched, before any result. The
                // outcome arrives in onActivityResult under REQUEST_CODE_CHANGE_PWD.
                ReportDispatcher.getInstance().reportEventWithExtraFlag("app_lock_setting_page", "change_password",
                        LockTypeHelper.getLockType(), false);
                break;
            case 3:
                // Always passes false to SetupEmailActivity.
                boolean isEmailOpen = false;
                SetupEmailActivity.start(this, isEmailOpen);
                ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "setting_mail", false);
                break;
            case 4:
                // Only the click is reported here, before the toggle. Cases 5 and 6 report the on
                // or off state after it.
                ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "fingerprint_click", false);
                presenter.toggleFingerprint(position, info);
                break;
            case 5:
                presenter.toggleNewAppPrompt(position, info);
                // info.enabled is read after the presenter call, so the on/off event follows the
                // state as it stands after the toggle.
                if (info.enabled) {
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page",
                            "monitor_newapp_on", false);
                } else {
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page",
                            "monitor_newapp_off", false);
                }
                break;
            case 6:
                // As in case 5, info.enabled is read after the toggle, so the event names the new
                // state.
                presenter.toggleVibration(position, info);
                if (info.enabled) {
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "vibration_on", false);
                } else {
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "vibration_off", false);
                }
                break;
            case 7:
                ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "lock_mode", false);
                // position and info are final locals so the listener can use them when an option
                // is picked later.
                showChooseLockTimeTypeDialog(new CommonChoiceDialog.ItemClickListener() {
                    @Override
                    public void onItemSelected(View clickView, ShortcutState shortcutState) {
                        presenter.setLockMode(position, info, shortcutState);
                        // Orders 1, 2 and 3 each report their own event. Any other order still
                        // sets the lock mode but reports nothing.
                        switch (shortcutState.order) {
                            case 1:
                                ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page",
                                        "lock_mode_screen_off", false);
                                break;
                            case 2:
                                ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page",
                                        "lock_mode_screen_off_3m", false);
                                break;
                            case 3:
                                ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page",
                                        "lock_mode_exit_app", false);
                                break;
                        }
                    }
                });
                break;
            case 8:
                // Started without a request code, so no result comes back here.
                Intent intent = new Intent(this, IntruderSelfieActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful create is handled. A null result intent or a missing extra gives
        // pwdType 0, and the method returns without touching the list. For example, data == null
        // makes pwdType 0 and the method returns.
        if (REQUEST_CODE_CREATE_PWD == requestCode && Activity.RESULT_OK == resultCode) {
            int pwdType = data != null ? data.getIntExtra(BaseLockCreateActivity.KEY_LOCK_PWD_TYPE, 0) : 0;
            if (0 == pwdType) {
                return;
            }
            // Refresh first, then hand the adapter the new groups and redraw everything, because
            // the rows may differ from the earlier build and a single-row notify would not cover
            // that.
            presenter.refresh(mAuthed);
            mAdapter.update(presenter.getGroups());
            mAdapter.notifyDataSetChanged();
            // The done event is reported only when a non-empty number password is stored.
            String pwd = AppLockDataManager.getInstance().getNumberPwd();
            if (!TextUtils.isEmpty(pwd)) {
                ReportDispatcher.getInstance().reportEventWithExtraFlag("app_lock_setting_page",
                        "change_password_type_done", LockTypeHelper.getLockType(), false);
            }
        } else if (REQUEST_CODE_CHANGE_PWD == requestCode && Activity.RESULT_OK == resultCode) {
            // Types 1 and 2 each show their own toast string. Any other value, including 0 from a
            // null result, shows nothing.
            int pwdType = data != null ? data.getIntExtra(BaseLockCreateActivity.KEY_LOCK_PWD_TYPE, 0) : 0;
            if (1 == pwdType) {
                ToastUtil.showToast(getString(2131755325));
            } else if (2 == pwdType) {
                ToastUtil.showToast(getString(2131755335));
            }
        }
    }

    @Override
    public void onSwitch(ItemSettingSwitcher itemSettingSwitcher, boolean openSwitch) {
        // Turning on takes effect at once. Turning off only opens a confirmation, and the dialog's
        // buttons decide the switch's final state through updateEnableLayout.
        if (openSwitch) {
            updateEnableLayout(true);
            switchAppLock(true);
            ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "setting_lock_on", false);
        } else {
            showCloseAppLockDialog();
        }
    }

    private void initEnableLayout() {
        mSwitcher = findViewById(2131231113);
        mSwitcher.setOnSwitchListener(this);
        mSwitcher.setSwitchAuto(false);
        // The switch's first state comes from the presenter's stored lock flag.
        updateEnableLayout(presenter.isLockEnabled());
    }

    private void initRecyclerView() {
        // Without an intent, mAuthed keeps its default of false.
        if (null != getIntent()) {
            mAuthed = getIntent().getBooleanExtra(KEY_AUTH, false);
        }
        presenter.buildItems(mAuthed);
        mRecyclerView = findViewById(R.id.recycler_view);
        mAdapter = new AppLockSettingsAdapter(this, presenter.getGroups());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // One decoration draws dividers between child rows with side margins; a second draws
        // sticky group headers. Both read the same adapter.
        GroupItemDecoration decoration = new GroupItemDecoration(mAdapter);
        decoration.setChildDivider(ResourcesCompat.getDrawable(getResources(), 2131165705, null));
        decoration.setLeftAndRightMargin(30.0F, 15.0F);
        mRecyclerView.addItemDecoration(decoration);
        StickyRecyclerHeadersDecoration sticky = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(sticky);
        // A change duration of 0 lets notifyItemChanged rebind a row without the default
        // cross-fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0L);
        mAdapter.setOnChildClickListener(this);
    }

    /**
     * Changes only the views: title, checked state, the app-count description and the overlay.
     * Lock state itself is changed in switchAppLock.
     */
    private void updateEnableLayout(boolean openEnable) {
        mSwitcher.setTitle(getString(openEnable ? 2131755048 : 2131755047));
        mSwitcher.setChecked(openEnable);
        mSwitcher.setDesc(String.format(getString(2131755049), presenter.getAppCount()));
        mLayerView.setVisibility(openEnable ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the presenter's flag either way. The monitor is woken only when the lock is turned on.
     */
    private void switchAppLock(boolean openEnable) {
        presenter.setLockEnabled(openEnable);
        if (openEnable) {
            /**
             * 只有在用户开启后才需要唤醒
             */
            AppMonitor.wakeWithStatus(this, WAKED_BY_APPLOCK_SETTING_SWITCH, 1);
        }
    }

    /**
     * 选择密码类型
     */
    private void switchPwdType(final DetailedTipInfo tipInfo, final int position) {
        CommonChoiceDialog.ItemClickListener listener = new CommonChoiceDialog.ItemClickListener() {
            @Override
            public void onItemSelected(View clickView, final ShortcutState shortcutState) {
                // The picked option's order is used as the password type. An empty name from the
                // presenter for that type leads to a prompt to create a password first. Otherwise
                // the type is switched at once.
                int pwdType = shortcutState.order;
                String title = presenter.getPwdTypeName(pwdType);
                if (TextUtils.isEmpty(title)) {
                    showCreatePwdDialogBeforeSwitch(pwdType);
                } else {
                    presenter.changePwdType(position, tipInfo, shortcutState);
                    ReportDispatcher.getInstance().reportEventWithExtraFlag("app_lock_setting_page", "change_password_type_done", LockTypeHelper.getLockType(), false);
                }
            }
        };
        showChoosePwdTypeDialog(listener);
    }

    /**
     * Both choosers share one title string and differ only in the option list from the presenter.
     * A new dialog is built on each call.
     */
    private void showChooseLockTimeTypeDialog(CommonChoiceDialog.ItemClickListener listener) {
        CommonChoiceDialog.Builder builder = new CommonChoiceDialog.Builder(this);
        builder.setTitle(getString(2131755066));
        builder.setItems(presenter.buildLockModeOptions());
        builder.setItemClickListener(listener);
        final CommonChoiceDialog dialog = builder.create();
        dialog.show();
    }

    private void showChoosePwdTypeDialog(CommonChoiceDialog.ItemClickListener listener) {
        CommonChoiceDialog.Builder builder = new CommonChoiceDialog.Builder(this);
        builder.setTitle(getString(2131755066));
        builder.setItems(presenter.buildPwdTypeOptions());
        builder.setItemClickListener(listener);
        final CommonChoiceDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so one of its two buttons always
     * sets the switch back to a defined state.
     */
    public void showCloseAppLockDialog() {
        if (mCloseAppLockDialog == null) {
            CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this);
            builder.setTitle(getString(2131755583));
            builder.setMessage(getString(2131755582));
            builder.setPositiveButton(getString(2131755142), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Keeping the lock only puts the switch UI back to on. The presenter flag is
                    // untouched, because it was never turned off.
                    updateEnableLayout(true);
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "setting_lock_use", false);
                }
            });
            builder.setNegativeButton(getString(2131755581), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateEnableLayout(false);
                    switchAppLock(false);
                    // Turning off also clears the flag kept in RecommendConfig.
                    RecommendConfig.setAppLockEnabled(false);
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "setting_lock_off", false);
                }
            });
            mCloseAppLockDialog = builder.create();
            mCloseAppLockDialog.setCancelable(false);
            mCloseAppLockDialog.setCanceledOnTouchOutside(false);
        }
        mCloseAppLockDialog.show();
    }

    @Override
    public void showOpenFingerprintDialog() {
        // Built once and reused; the show event is reported on each call.
        if (mFingerDialog == null) {
            CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this);
            builder.setTitle(getString(2131755286));
            builder.setMessage(getString(2131755337));
            builder.setPositiveButton(getString(2131755321), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system's main Settings screen, then dismisses the prompt.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "advance_finger_ok", false);
                    mFingerDialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(2131755058), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action",
                            "advance_finger_close", false);
                }
            });
            mFingerDialog = builder.create();
        }
        mFingerDialog.show();
        ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "advance_finger_show", false);
    }

    private void createPwd(int pwdType) {
        // The result returns through onActivityResult under REQUEST_CODE_CREATE_PWD, where the
        // list is rebuilt.
        AppLockManager.getInstance().startLockCreate(AppLockSettingActivity.this, pwdType, REQUEST_CODE_CREATE_PWD);
    }

    /**
     * 在需要时才去创建密码
     */
    private void showCreatePwdDialogBeforeSwitch(final int pwdType) {
        // pwdType 1 picks one title and message pair; any other type picks the other pair.
        String title = getString(1 == pwdType ? 2131755287 :
                2131755288);
        String message =
                getString(1 == pwdType ? 2131755423 : 2131755425);
        CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(2131755409), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "set_create_pwd_ok", false);
                createPwd(pwdType);
            }
        });
        builder.setNegativeButton(getString(2131755059), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "set_create_pwd_close", false);
            }
        });
        // Unlike the cached prompts, a new dialog is built each time.
        CommonPromptDialog dialog = builder.create();
        dialog.show();
        ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "set_create_pwd_show", false);
    }
}
