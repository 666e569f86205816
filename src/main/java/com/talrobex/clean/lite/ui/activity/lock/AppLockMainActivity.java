/*
 * Shows the app-lock home screen: a grouped list of apps with sticky headers, where tapping an
 * item toggles its lock, plus a search bar, a settings entry and permission prompts. onCreate
 * starts the presenter, schedules a wake-up of the monitor service when the global switch is on,
 * and subscribes to app-data and keyboard changes. The presenter reports back through
 * onLoadAppLockData, which builds the list on the first load and refreshes it on later loads.
 * Search mode is shared through presenter.searching: the search icon opens it, a text watcher
 * feeds the query to the presenter, and back, hiding the keyboard with an empty query, or
 * resetSearch close it. Each resume checks permissions while locking is enabled, and hides the
 * list behind a layer view while it is disabled.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.adapters.adcolony.R;
import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.talrobex.clean.lite.mvp.presenter.lock.AppLockMainPresenter;
import com.talrobex.clean.lite.ui.activity.lock.permission.PermissionTransitionActivity;
import com.talrobex.clean.lite.ui.adapter.lock.GroupItemDecoration;
import com.talrobex.clean.lite.ui.adapter.lock.main.AppLockMainAppAdapter;
import com.talrobex.clean.lite.ui.adapter.lock.main.AppLockMainItemViewHolder;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.ui.dialog.CommonPromptDialog;
import com.talrobex.clean.lite.ui.widget.sticky.StickyRecyclerHeadersDecoration;
import com.talrobex.superlock.lib.core.data.AppLockContentProvider;
import com.talrobex.superlock.lib.core.service.AppMonitor;

import app.common.log.Logger;
import app.lock.config.LockPrefs;
import app.lock.tip.TimedAppLockInfo;
import app.feature.view.AppLockView;
import app.main.clean.core.component.adapter.ChildClickListener;
import app.clean.scan.lock.LockedAppManager;
import app.util.KeyboardWatcher;
import app.statistics.ReportDispatcher;
import app.util.DensityUtils;
import app.util.OverlayPermissionChecker;
import app.util.OverlayPermissionUtils;

public class AppLockMainActivity extends BaseActivity<AppLockMainPresenter> implements
        AppLockView, LockedAppManager.AppDataListener, KeyboardWatcher.KeyboardListener {

    /**
     * Passed to AppMonitor as the reason for the wake-up, so the service can tell that this screen
     * started it.
     */
    public static final String ACTION_MAIN_ACTIVITY_START_SERVICE = "waked_by_main_activity_start_service";

    private static final String INTENT_KEY_FROM = "intent_key_from";

    /**
     * Read from the launch intent in onScreenInit; it stays null when getIntent(Context, String)
     * was given an empty value, because the extra is then never added.
     */
    public String from;

    public View mTitleBar;

    public ImageView mSearchIcon;

    public View mSearchBar;

    public EditText mEtSearch;

    public RecyclerView mRecyclerView;

    public ProgressBar mProgressBar;

    public AppLockMainAppAdapter mRecyclerAdapter;

    /**
     * Covers the list while app locking is disabled; it is hidden whenever locking is enabled.
     */
    public View mLayerView;

    public RelativeLayout mNavBar;

    /**
     * Stays false only while presenter.toggleLock runs for a tap, so a click arriving during that
     * call is ignored.
     */
    public boolean childClickEnable = true;

    public boolean mServiceStarted;

    @Override
    public void onScreenInit(View self, @Nullable Bundle savedInstanceState, @Nullable Bundle extra) {
        // Views must be bound before the text listener is attached, because the listener goes on
        // mEtSearch.
        bindView();
        setSearchTextChangeListener();
        from = getIntent().getStringExtra(INTENT_KEY_FROM);
    }

    @Override
    public int getLayoutId() {
        return 2131427358;
    }

    @Override
    public AppLockMainPresenter createPresenter() {
        return new AppLockMainPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.init();

        // 如果开启全局开关，启动一次服务
        startMonitorService();

        // The selfie dialog is offered only after its tips were shown and while the init flag is
        // clear; openPermissionDialog sets the flag and onDestroy clears it.
        if (LockPrefs.isSelfieTipsDialogShown() && !LockPrefs.isInitFlag()) {
            presenter.showSelfieDialog();
        }
        // Paired with removeListener in onDestroy so the manager does not call back into a
        // destroyed activity.
        LockedAppManager.getInstance().addListener(this);
        KeyboardWatcher.watchKeyboard(this, this);
        ReportDispatcher.getInstance().reportEvent("app_lock", "home_show");
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean appLockEnable = presenter.isLockEnabled();
        if (appLockEnable) {
            // 如果开启全局开关，检测权限是否开启，并进行权限引导
            checkPermissions();
        }
        // Before the first load builds the list, initRecyclerView sets these views itself, so they
        // are only refreshed here once the adapter exists.
        if (mRecyclerAdapter != null) {
            mLayerView.setVisibility(appLockEnable ? View.GONE : View.VISIBLE);
            mSearchIcon.setVisibility(appLockEnable ? View.VISIBLE : View.GONE);
        }
    }

    private void startMonitorService() {
        // A switch status of 1 is the only value that starts the service. The wake-up runs 1000 ms
        // later on the looper of the thread that built the Handler, which is the main thread in
        // onCreate.
        if (AppLockContentProvider.getSwitchStatus() == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppMonitor.wakeWithStatus(CleanLiteApplication.context(), ACTION_MAIN_ACTIVITY_START_SERVICE, 1);
                }
            }, 1000);
        }
    }

    @Override
    public void onDestroy() {
        LockedAppManager.getInstance().removeListener(this);
        presenter.unInit();
        // Clearing the flag here lets a later onCreate offer the selfie dialog again.
        LockPrefs.setInitFlag(false);
        super.onDestroy();
    }

    private void bindView() {
        mTitleBar = findViewById(R.id.title_bar);
        mSearchIcon = findViewById(R.id.search_icon);
        mSearchBar = findViewById(R.id.search_bar);
        mEtSearch = findViewById(R.id.search_edittext);
        mRecyclerView = findViewById(R.id.recycler_view);
        mProgressBar = findViewById(R.id.progress_bar);
        mLayerView = findViewById(R.id.layer_view);
        mNavBar = findViewById(R.id.title_rl);
    }

    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //catch enter event
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // While a search is open, back only closes the search and restores the full list; a second
        // back leaves the screen.
        if (presenter.searching) {
            resetSearch();
        } else {
            super.onBackPressed();
        }
    }

    public void goThemeActivity(View v) {
    }

    public void onSearchBtnClick(View v) {
        mTitleBar.setVisibility(View.GONE);
        mSearchBar.setVisibility(View.VISIBLE);
        openKeyboard();
        ReportDispatcher.getInstance().reportEventFlag("app_lock_main_click", "search_click", false);
    }


    public void goSettings(View view) {
        AppLockSettingActivity.start(this, true);
        ReportDispatcher.getInstance().reportEventFlag("app_lock_main_click", "setting_click", false);
    }

    private void initRecyclerView() {
        // Returns early when the list is already built, so repeated first-load callbacks do not
        // add the decorations twice.
        if (mRecyclerAdapter != null) {
            return;
        }
        // 初始化列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter = new AppLockMainAppAdapter(this, presenter.getCurrentGroups());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Two decorations are stacked on the list: GroupItemDecoration draws the child and footer
        // dividers, and StickyRecyclerHeadersDecoration pins the group headers. Both read their
        // layout from the same adapter.
        GroupItemDecoration itemDecoration = new GroupItemDecoration(mRecyclerAdapter);
        itemDecoration.setChildDivider(ResourcesCompat.getDrawable(getResources(),
                2131165705, null));
        itemDecoration.setFooterDivider(ResourcesCompat.getDrawable(getResources(),
                2131165703, null));
        itemDecoration.setLeftAndRightMargin(80, 30);
        mRecyclerView.addItemDecoration(itemDecoration);
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(
                mRecyclerAdapter);
        mRecyclerView.addItemDecoration(headersDecoration);
        mRecyclerAdapter.setOnChildClickListener(new ChildClickListener() {
            @Override
            public void onChildClick(View view, RecyclerView.ViewHolder holder,
                                     int groupPosition, int childPosition) {
                if (childClickEnable) {
                    childClickEnable = false;
                    // toggleLock returns the item's new lock info, and the tapped holder is
                    // updated from it directly rather than by rebuilding the whole adapter.
                    TimedAppLockInfo info = presenter.toggleLock(groupPosition, childPosition);
                    childClickEnable = true;
                    ((AppLockMainItemViewHolder) holder).updateApplockState(info);
                    animShake(((AppLockMainItemViewHolder) holder).checkbox);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Swaps the progress bar for the list and applies the same layer and search-icon
        // visibility rules that onResume uses.
        mRecyclerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        boolean enabled = presenter.isLockEnabled();
        mLayerView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        mSearchIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public static Intent getIntent(Context context, String from) {
        Intent intent = new Intent(context, AppLockMainActivity.class);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra(INTENT_KEY_FROM, from);
        }
        return intent;
    }

    private void checkPermissions() {
        // 0 means nothing is missing. Usage access is checked second, so it wins: with both
        // permissions missing, type 2 is chosen, and overlay (1) is prompted only once usage
        // access is granted.
        int permissionType = 0;
        boolean isOverlayGranted = OverlayPermissionChecker.hasOverlayPermission(this);
        if (!isOverlayGranted) {
            // 悬浮窗权限
            permissionType = 1;
        }
        boolean isUsageAccessGranted = OverlayPermissionUtils.hasUsageAccess(this);
        if (!isUsageAccessGranted) {
            // 获取任务列表权限
            permissionType = 2;
        }
        if (permissionType != 0) {
            openPermissionDialog(permissionType);
        }
    }

    private void openPermissionDialog(int permissionType) {
        String message = "";
        if (1 == permissionType) {
            // An unknown type leaves the message empty, but callers pass only 1 or 2.
            message = getString(2131755660);
        } else if (2 == permissionType) {
            message = getString(2131755152);
        }
        CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this);
        builder.setTitle(getString(2131755331));
        builder.setMessage(message);
        builder.setPositiveButton(getString(2131755406), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // PermissionTransitionActivity numbers them the other way: 1 usage access, 2 overlay.
                PermissionTransitionActivity.start(AppLockMainActivity.this, permissionType == 1 ? 2 : 1);
                ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "main_permission_ok", false);
            }
        });
        // Declining the prompt also closes this screen, so locking is not used without the
        // permission.
        builder.setNegativeButton(getString(2131755597), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
        ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "main_permission_show", false);
        // Set after the dialog is shown; onCreate checks this flag before offering the selfie
        // dialog.
        LockPrefs.setInitFlag(true);
    }

    @Override
    public void onAppDataChange() {
        if (presenter != null) {
            presenter.loadAppLockData(false);
        }
    }

    @Override
    public void onLoadAppLockData(boolean firstLoad) {
        // A non-first load expects the adapter that an earlier first load created in
        // initRecyclerView.
        if (firstLoad) {
            initRecyclerView();
        } else {
            mRecyclerAdapter.update(presenter.getCurrentGroups());
        }
    }

    @Override
    public void onSearchAppLock() {
        // Refreshes the list from the presenter's current groups; a null group list leaves the
        // shown items unchanged.
        if (presenter.getCurrentGroups() != null) {
            mRecyclerAdapter.update(presenter.getCurrentGroups());
        }
    }

    private void animShake(View view) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        // setFillAfter keeps the view in its final animated state after the shake ends.
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    // 开启键盘
    private void openKeyboard() {
        // Clears any earlier query before focusing. The field is made focusable again first, since
        // resetSearch takes its focus away.
        mEtSearch.setText("");
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) mEtSearch.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtSearch, 0);
    }

    // 关闭键盘
    private void closeKeyboard() {
        // peekDecorView returns null when the window has no decor yet, and then there is no token
        // to hide the keyboard with.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Always restores the title bar and hides the keyboard. The list is re-filled only when a
     * search was active and the adapter exists, after searching is cleared.
     */
    public void resetSearch() {
        mTitleBar.setVisibility(View.VISIBLE);
        mSearchBar.setVisibility(View.GONE);
        mEtSearch.clearFocus();
        closeKeyboard();
        if (!presenter.searching || mRecyclerAdapter == null) {
            return;
        }
        presenter.searching = false;
        mRecyclerAdapter.update(presenter.getCurrentGroups());
    }

    private void setSearchTextChangeListener() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each edit sends the whole current text to the presenter, so the search runs
                // again on every keystroke, including the empty string.
                presenter.searchApps(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void setTitleMarginForKitkat() {
        // Applies only on API levels 19 and 20, where a 20 dp top margin is added to the
        // navigation bar.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            ViewGroup.LayoutParams layoutParams = mNavBar.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
                lp.topMargin = DensityUtils.dp2px(this, 20);
                mNavBar.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onKeyBoardShow(int keyBoardHeight) {
        Logger.log("AppLockMainActivity", "onKeyBoardShow");
    }

    @Override
    public void onKeyBoardHide(int oldKeyBoardHeight) {
        Logger.log("AppLockMainActivity", "onKeyBoardHide");
        // Closing the keyboard with an empty query leaves search mode; if the query has text, the
        // filtered results stay on screen.
        if (presenter.searching && TextUtils.isEmpty(mEtSearch.getText().toString())) {
            resetSearch();
        }
    }
}
