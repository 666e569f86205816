/*
 * Abstract Activity base that connects a presenter group and a list of lifecycle observers to the
 * platform lifecycle. onCreate fixes the setup order: read the launch source tag, run onPreInit,
 * inflate getLayoutId(), build the ScreenLifecycleDispatcher, create and attach the presenter,
 * then call onScreenInit. The start, resume, pause, stop and destroy callbacks each pass to the
 * matching onScreen hook, then to the dispatcher, then to the presenter group. Lifecycle
 * components must be registered before onCreate builds the dispatcher, and the presenter group
 * exists only once onCreate has run.
 */
package com.talrobex.clean.lite.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.applovin.mediation.adapters.facebook.R;
import com.talrobex.clean.lite.work.push.PushUtils;

import app.common.config.RemoteConfigSync;
import app.common.log.Logger;
import app.ui.mvp.BasePresenter;
import app.ui.mvp.PresenterView;
import app.ui.mvp.group.PresenterGroup;
import app.ui.mvp.group.PresenterGroupImpl;
import app.ui.mvp.lifecycle.LifecycleUtils;
import app.ui.mvp.lifecycle.ScreenLifecycle;
import app.ui.mvp.lifecycle.ScreenLifecycleDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 封装一个基础的 Activity，使得在其中使用 Presenter 更加方便。
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements PresenterView {

    /**
     * 来源的标记
     */
    public static final String KEY_FROM = "intent_key_from";

    /**
     * 管理 Presenter
     */
    public PresenterGroup presenterDispatcher;

    /**
     * 生命周期分发
     */
    @Nullable
    public ScreenLifecycleDispatcher lifecycleDispatcher;

    /**
     * 接收生命周期回调的组件
     */
    public final List<ScreenLifecycle> lifecycleComponentDelegates = new ArrayList<>(4);

    /**
     * 标志当前的Activity是否已经执行了 onDestroy() 方法
     */
    public boolean mFlagDestroyed = false;
    /**
     * Launch source tag taken from the KEY_FROM extra in onCreate. It is null when the extra is
     * absent, and onNewIntent does not refresh it.
     */
    public String mFrom;

    /**
     * Set from createPresenter() during onCreate and registered in presenterDispatcher in the same
     * step; null before onCreate.
     */
    public P presenter;


    /**
     * 设置启动这个Activity类型的Root View的layout
     *
     * @return You must return a real resource from this method, not '0'.
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 必须实现的，用于创建这个Page中会用到的Presenter对象
     *
     * @return Create a instance of the presenter.
     */
    public abstract P createPresenter();

    /**
     * 按 id 查找视图
     */
    public final <T extends View> T getView(int id) {
        // The generic return lets callers assign without a cast; a wrong target type fails with
        // ClassCastException at the assignment.
        return findViewById(id);
    }


    /**
     * The Class argument only fixes T for callers where it can't be inferred; it is never used to
     * check the view's type.
     */
    public final <T extends View> T getView(Class<T> clazz, int id) {
        return findViewById(id);
    }

    /**
     * 调用起至此Activity，设置Intent From
     *
     * @param intent
     * @param from
     */
    public static void setIntentFrom(Intent intent, String from) {
        // Null or empty sources leave the Intent untouched, so the receiving activity reads mFrom
        // as null.
        if (TextUtils.isEmpty(from)) {
            return;
        }

        intent.putExtra(KEY_FROM, from);
    }


    /**
     * 初始化生命周期的处理集合
     */
    private void initLifecycle(@Nullable Bundle saveInstanceState, @Nullable View rootView) {
        // Registered components come first in the combined list, followed by any the subclass
        // provides.
        ScreenLifecycle[] externalDelegates = provideScreenLifecycleDelegate();
        // Copying the list means components added to lifecycleComponentDelegates after this point
        // never reach the dispatcher.
        List<ScreenLifecycle> allDelegates = new ArrayList<>(lifecycleComponentDelegates);
        if (externalDelegates != null && externalDelegates.length > 0) {
            Collections.addAll(allDelegates, externalDelegates);

            // 把 List 的 Capacity 缩减到当前的 Size
            ((ArrayList) allDelegates).trimToSize();
        }

        // 提供一个分发对象
        lifecycleDispatcher = new ScreenLifecycleDispatcher(allDelegates);
        lifecycleDispatcher.dispatchAttach(this);
        // Attach always comes before init, and init gets both the launch extras and the saved
        // state.
        lifecycleDispatcher.dispatchInit(rootView, getIntent().getExtras(), saveInstanceState);
    }


    /**
     * 添加一个被管理生命周期的组件对象，该对象将从该 Activity 初始化的开始就收到生命周期的回调
     *
     * @param component the {@link ScreenLifecycle} object.
     */
    public void addLifecycleComponent(ScreenLifecycle component) {
        if (lifecycleComponentDelegates == null) {
            return;
        }

        // Only effective before onCreate reaches initLifecycle, for example from a field
        // initializer or onPreInit; later additions are never dispatched.
        lifecycleComponentDelegates.add(component);
    }


    /**
     * 初始化 Presenter
     */
    @SuppressWarnings("unchecked")
    private void initPresenter() {
        // A new group is created on each onCreate; every lifecycle forward below needs it to be
        // non-null.
        presenterDispatcher = PresenterGroupImpl.create();
        addPresenter(presenter = createPresenter());
        // The launching Intent is delivered once here; onNewIntent does not pass later Intents to
        // the presenters.
        presenterDispatcher.dispatchNewIntent(getIntent());
    }

    public void addPresenter(BasePresenter... presenters) {
        // attachView is called on the group after every addition, so this may only be called after
        // initPresenter has created the group.
        presenterDispatcher.addPresenters((presenters));
        presenterDispatcher.attachView(this);
    }


    /**
     * 用于提供额外的生命周期观察者，如果没有则返回 null
     *
     * @return Optional ScreenLifecycle delegates
     */
    @Nullable
    public ScreenLifecycle[] provideScreenLifecycleDelegate() {
        // Override to add observers; null or an empty array leaves only the registered components.
        return null;
    }

    /**
     * 销毁当前屏幕时的清除工作，在 {@link #onDestroy()} 中调用
     */
    @Override
    public void onScreenDeinit() {
        // Called from onDestroy, before the dispatcher's deinit and the presenter group's destroy.
        LifecycleUtils.dispatchDestroy(this);
    }


    /**
     * 创建这个Activity时的预先处理
     */
    public void onPreInit() {

    }

    /**
     * 处理 onNewIntent 传入的 Extras 数据
     *
     * @param bundle 从 Intent's Extras 中获取的数据
     */
    @Override
    public void onRestore(@Nullable Bundle bundle) {
        // Called from onNewIntent with the new Intent's extras, before the dispatcher's restore.
        LifecycleUtils.dispatchRestore(this, bundle);
    }

    /**
     * 在 onPause() 中回调
     */
    @Override
    public void onScreenPause() {
        LifecycleUtils.dispatchPause(this);
    }

    /**
     * 在 onStart() 中回调
     */
    @Override
    public void onScreenStart() {
        LifecycleUtils.dispatchStart(this);
    }

    /**
     * 在 onStop() 中回调
     */
    @Override
    public void onScreenStop() {
        LifecycleUtils.dispatchStop(this);
    }

    /**
     * 在 finish() 中回调
     */
    @Override
    public void onScreenFinish() {
        LifecycleUtils.dispatchFinish(this);
    }

    /**
     * 关联 Context
     */
    @Override
    public void onAttach(Context context) {
        LifecycleUtils.dispatchAttach(this, context);
    }


    /**
     * 获得当前Activity的根View
     *
     * @return The root view could be null
     */
    @Nullable
    public View getRootView() {
        // The same lookup onCreate uses for rootView: the content frame that holds the inflated
        // layout, not the decor view itself.
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }


    /**
     * 获取当前 Activity 的 Context 对象
     *
     * @return The {@link Context}
     */
    @Override
    public Context getContext() {
        return this;
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    /**
     * 判断此 Activity 是否已经执行了  {@link #onDestroy()} 方法
     *
     * @return {@code true} Activity 已经执行了 {@link #onDestroy()} 方法
     */
    public boolean isActivityDestroyed() {
        return mFlagDestroyed;
    }

    /**
     * 判断当前 Activity 是否安全，正在 finish 时返回 false。
     *
     * @return {@code true} 表示当前 Activity 是安全的，否则是不安全的。
     */
    public boolean isSafe() {
        // Only finishing is checked; whether onDestroy has already run is reported by
        // isActivityDestroyed instead.
        if (isFinishing()) {
            return false;
        }

        return true;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(getClass().getSimpleName(), "onCreate");
        // Read before onPreInit so that subclasses can branch on mFrom there.
        readFrom();
        onPreInit();
        long setContentViewStartTime = System.currentTimeMillis();
        // getLayoutId() must return a real layout; the inflation time is logged in milliseconds.
        setContentView(getLayoutId());
        Logger.logMessage(getClass().getSimpleName(), "setContentView⇠" + (System.currentTimeMillis() - setContentViewStartTime) + "ms");
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Delegates get init before the presenter group exists, so they cannot rely on presenters
        // during init.
        initLifecycle(savedInstanceState, rootView);
        initPresenter();
        // Runs after the other setup steps so subclass setup sees inflated views, initialised
        // delegates and an attached presenter.
        onScreenInit(rootView, getIntent().getExtras(), savedInstanceState);
        RemoteConfigSync.schedule();
    }

    public void readFrom() {
        // getIntent() is the launching Intent, so this reflects the original launch source.
        mFrom = getIntent().getStringExtra(KEY_FROM);
    }

    @CallSuper
    @Override
    public void onNewIntent(Intent intent) {
        Logger.log(getClass().getSimpleName(), "onNewIntent");
        super.onNewIntent(intent);
        // The new extras go to the onRestore hook and then to the dispatcher; neither getIntent()
        // nor the presenter group is updated here.
        onRestore(intent.getExtras());

        if (null != lifecycleDispatcher) {
            lifecycleDispatcher.dispatchRestore(intent.getExtras());
        }
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        Logger.log(getClass().getSimpleName(), "onStart");
        // State codes sent to dispatchState from this class are 0 start, 1 resume, 2 pause, 3 stop
        // and 5 finish.
        onScreenStart();
        if (null != lifecycleDispatcher) {
            // 0: start
            lifecycleDispatcher.dispatchState(0);
        }

        presenterDispatcher.start();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        Logger.log(getClass().getSimpleName(), "onResume");
        PushUtils.sendShrinkAction();
        onScreenVisible();

        if (null != lifecycleDispatcher) {
            // 1: resume
            lifecycleDispatcher.dispatchState(1);
        }

        presenterDispatcher.resume();
    }

    /**
     * 屏幕可见
     */
    @Override
    public void onScreenVisible() {
        LifecycleUtils.dispatchResume(this);
    }

    @CallSuper
    @Override
    public void onPause() {
        Logger.log(getClass().getSimpleName(), "onPause");
        // The hook and observers run before super.onPause, and the presenter group runs after it.
        onScreenPause();

        if (null != lifecycleDispatcher) {
            // 2: pause
            lifecycleDispatcher.dispatchState(2);
        }

        super.onPause();
        presenterDispatcher.pause();
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        Logger.log(getClass().getSimpleName(), "onStop");
        onScreenStop();

        if (null != lifecycleDispatcher) {
            // 3: stop
            lifecycleDispatcher.dispatchState(3);
        }

        presenterDispatcher.stop();
    }

    @Override
    public void onDestroy() {
        Logger.log(getClass().getSimpleName(), "onDestroy");
        // All teardown runs before super.onDestroy. mFlagDestroyed is set only after the presenter
        // group is destroyed, so isActivityDestroyed is still false during these calls.
        onScreenDeinit();
        if (null != lifecycleDispatcher) {
            lifecycleDispatcher.dispatchDeinit();
        }
        presenterDispatcher.destroy();
        mFlagDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The hook and state 5 run after super.finish, so isFinishing() is already true and
        // isSafe() returns false inside them.
        onScreenFinish();
        if (null != lifecycleDispatcher) {
            // 5: finish
            lifecycleDispatcher.dispatchState(5);
        }
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * 结束 Activity
     */
    public void finishActivity() {
        finish();
    }


    /**
     * 初始化 toolbar
     *
     * @param showBack show 显示返回按钮
     * @param title    title.
     */
    public void initToolbar(boolean showBack, CharSequence title) {
        // The layout must contain a Toolbar with this id, or findViewById returns null and the
        // next call throws.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        if (showBack) {
            toolbar.setNavigationIcon(2131165489);
            // The arrow goes through onBackPressed, so the back statistics hook also runs.
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach only the presenters, not the lifecycle delegates.
        presenterDispatcher.dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断是否是来自于通知栏或推送。
     */
    public boolean isFromNotification() {
        // TextUtils.equals accepts a null mFrom and returns false for it.
        if (TextUtils.equals(mFrom, "from_notification") || TextUtils.equals(mFrom, "from_push")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是来自于锁屏。
     */
    public boolean isFromLockScreen() {
        if (TextUtils.isEmpty(mFrom)) {
            return false;
        }
        // Prefix match: any tag that begins with from_lock_menu, such as one with a suffix
        // appended, also counts.
        if (mFrom.startsWith("from_lock_menu") || mFrom.startsWith("from_lock_notification")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回时发送统计
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which may already have finished the activity.
        sendStatisticsOnBackClick();
    }

    /**
     * onBackPressed 时的back上报统计
     */
    public void sendStatisticsOnBackClick() {

    }

    /**
     * 切换至某个 Fragment ：未添加则先添加并隐藏，再显示
     */
    public void switchFragment(@IdRes int containerViewId, Fragment to) {
        if (!to.isAdded()) {
            // The fragment is added and hidden in its own commit, so only the show below makes it
            // visible.
            getSupportFragmentManager().beginTransaction().add(containerViewId, to).hide(to).commitAllowingStateLoss();
        }
        // Each step is its own commitAllowingStateLoss transaction; they run later in order and
        // may be dropped if state has already been saved.
        getSupportFragmentManager().beginTransaction().show(to).commitAllowingStateLoss();
    }

    /**
     * 切换至某个 Fragment ：隐藏原 Fragment，显示目标 Fragment，并刷新 Menu
     */
    public void switchFragment(@IdRes int containerViewId, Fragment from, Fragment to) {
        // A null or not-yet-added from is skipped, so the first switch can pass null.
        if (from != null && from.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(from).commitAllowingStateLoss();
        }
        if (!to.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(containerViewId, to).hide(to).commitAllowingStateLoss();
        }
        getSupportFragmentManager().beginTransaction().show(to).commitAllowingStateLoss();
        // Rebuilds the options menu so that menu items tied to the shown fragment are refreshed.
        supportInvalidateOptionsMenu();
    }

}
