/*
 * Shows a web page whose URL and title come from intent extras, with a hint view that covers
 * loading, errors and a timeout. onScreenInit reads the extras, sets up the WebView and calls
 * loading(), which starts the load and schedules mTimedout for 10 seconds. When a page finishes
 * and neither mHasError nor bTimeouted is set, the timeout is cancelled and the hint hidden. An
 * error, an SSL error or the timeout instead shows a network-error state. Tapping it resets both
 * flags and loads the page again.
 */
package com.talrobex.clean.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.ui.widget.HintView;

import app.ui.mvp.BasePresenter;
import app.util.NetworkUtils;
import app.util.ThreadUtil;

public class PrivacyPolicyActivity extends BaseActivity {
    public static String KEY_LOAD_URL = "load_url";
    public static String KEY_TITLE = "title";
    public String loadUrl;
    public String title;

    public HintView mHintView;
    public WebView mWebView;
    /**
     * Set by mTimedout. It keeps onPageFinished from hiding the error hint and is cleared only by
     * the retry listener.
     */
    public boolean bTimeouted = false;
    /**
     * Set by the error callbacks so that the onPageFinished that follows a failed load does not
     * hide the error hint.
     */
    public boolean mHasError = false;
    /**
     * 10 * 1000 = 10,000 ms allowed for a load before the timeout error is shown.
     */
    public static final int N_TIMEDOUT = 10 * 1000;

    private void initConfig() {
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // An explicit database path is set only below API 19.
        if (Build.VERSION.SDK_INT < 19) {
            mWebView.getSettings().setDatabasePath("/data/data/" + mWebView.getContext().getPackageName() + "/databases/");
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        mWebView.requestFocus(View.FOCUS_DOWN);
        // From API 11, these three named JavaScript interfaces are removed from the WebView.
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webview, String str) {
                // Both flags are false only when the load ended without an error and before the
                // timeout. Only then is the pending timeout cancelled and the hint hidden.
                if (!mHasError && !bTimeouted) {
                    ThreadUtil.cancelMainThreadTask(mTimedout);

                    mHintView.setVisibility(View.GONE);
                }
                // mHasError is cleared after every finished page so that the next load starts
                // without it.
                mHasError = false;
            }

            @Override
            public void onReceivedError(WebView webview, int errCode, String description, String failingUrl) {
                mHasError = true;
                ThreadUtil.cancelMainThreadTask(mTimedout);
                // Failures from stopLoading and clearView are ignored, so the error hint below is
                // still shown.
                try {
                    webview.stopLoading();
                } catch (Exception e) {

                }

                try {
                    webview.clearView();
                } catch (Exception e) {

                }
                mHintView.setVisibility(View.VISIBLE);

                mHintView.updateState(HintView.State.NETWORK_ERROR, getString(R.string.net_error),
                        getString(R.string.click_retry));
            }

            @Override
            public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
                mHasError = true;
                // Cancelling the SSL handler stops the load. The hint shows the error's text, with
                // blank spaces as its second text.
                handler.cancel();
                ThreadUtil.cancelMainThreadTask(mTimedout);
                mHintView.setVisibility(View.VISIBLE);
                mHintView.updateState(HintView.State.NETWORK_ERROR, error.toString(), "   ");
            }
        });

    }

    private void initView() {
        mWebView = findViewById(R.id.webView1);
        // Page text is fixed at 100 percent zoom.
        mWebView.getSettings().setTextZoom(100);
        mHintView = findViewById(R.id.hint);
    }

    private void loading() {
        // Retry resets both flags before loading. With no network, no load starts, and the timeout
        // runs after 500 ms so the error state returns quickly.
        mHintView.setErrorListener(v -> {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setState(HintView.State.LOADING);
            mHasError = false;
            bTimeouted = false;
            if (NetworkUtils.isNetworkAvailable()) {
                mWebView.loadUrl(loadUrl);
                ThreadUtil.runOnMainThreadDelayed(mTimedout, N_TIMEDOUT);
            } else {
                ThreadUtil.runOnMainThreadDelayed(mTimedout, 500);
            }
        });

        mHintView.setState(HintView.State.LOADING);
        mWebView.loadUrl(loadUrl);
        ThreadUtil.runOnMainThreadDelayed(mTimedout, N_TIMEDOUT);
    }


    public Runnable mTimedout = new Runnable() {
        @Override
        public void run() {
            // The flag is set before anything else, so a page that finishes late still leaves the
            // error hint visible. Any failure while stopping or updating the views is ignored.
            bTimeouted = true;
            try {
                mWebView.stopLoading();

                mHintView.setVisibility(View.VISIBLE);
                mHintView.updateState(HintView.State.NETWORK_ERROR, getString(R.string.net_error),
                        getString(R.string.click_retry));
            } catch (Throwable e) {
            }

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle persistentState) {
        mWebView = findViewById(R.id.webView1);
        title = getIntent().getStringExtra(KEY_TITLE);
        loadUrl = getIntent().getStringExtra(KEY_LOAD_URL);

        initToolbar(true, title);

        initView();

        initConfig();

        loading();
    }

    @Override
    public void onDestroy() {
        // The timeout is cancelled before the WebView is destroyed, so it cannot run against a
        // destroyed view.
        ThreadUtil.cancelMainThreadTask(mTimedout);
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed along with the activity.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    /**
     * 跳转到详情
     */
    public static void start(Context context, String url, String title) {
        // The URL and title are read back in onScreenInit under KEY_LOAD_URL and KEY_TITLE.
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(KEY_LOAD_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }
}
