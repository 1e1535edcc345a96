/*
 * Shows web pages in a reused WebView under a title bar and relays the page's requests for title
 * changes, login, back behaviour and events. The WebView comes from a holder in the Data
 * singleton, is attached to the container in onCreate and detached in onDestroy. Page requests
 * reach the inner Callback, which passes them to the handle methods on the UI thread; each handler
 * logs a TCAgent event before acting. For a login request from a logged-out user,
 * handleRequestLogin saves the URL and title in Data and finishes. finish then calls
 * Native.requestLogin, and a later onCreate that still sees the flag reads the saved state back
 * and clears it.
 */
package com.pellelix.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends Activity {
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_URL = "url";
    /**
     * When this extra is true, the title extra stays in place and page-supplied titles are
     * ignored.
     */
    public static final String PARAM_FIXED_TITLE = "fixed_title";

    private WebViewCallback callback;
    private TextView titleView;
    private FrameLayout webViewContainer;
    private WebView webView;
    /**
     * Number of history entries a back press moves. 0 ignores back, and a negative value closes
     * the activity. Each page start resets it to 1.
     */
    private int pageBackStep = 1;
    /**
     * Whether this instance was created to resume a pending login request; onResume uses it to run
     * the native cleanup.
     */
    private boolean lastRequestLogin = false;
    /**
     * Set only when the title is fixed; while it is non-null, updatePageTitle changes nothing.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initStatusBarColor();

        titleView = findViewById(R.id.titleView);
        webViewContainer = findViewById(R.id.webViewContainer);
        callback = new Callback();
        final Data data = Data.getInstance();

        // The callback is set before the view is attached so that page events reach this instance;
        // onDestroy clears it again.
        WebViewHolder webViewHolder = data.getWebViewHolder();
        webViewHolder.setCallback(callback);
        webView = webViewHolder.get();
        webViewContainer.addView(webView);

        // The title and fixed-title flag come from what handleRequestLogin saved. The login URL is
        // loaded only if the user is now logged in; otherwise nothing new is loaded.
        if (data.isRequestLogin()) {
            titleView.setText(data.getRequestLoginTitle());
            if (data.isRequestLoginFixedTitle()) {
                this.title = data.getRequestLoginTitle();
            }
            if (data.isUserLoggedIn()) {
                webView.loadUrl(data.buildRequestLoginUrl());
            }
        } else {
            Intent intent = getIntent();

            String title = intent.getStringExtra(PARAM_TITLE);
            String url = intent.getStringExtra(PARAM_URL);
            boolean fixedTitle = intent.getBooleanExtra(PARAM_FIXED_TITLE, false);

            titleView.setText(title);
            if (fixedTitle) {
                this.title = title;
            }
            webView.loadUrl(url);
        }

        // The flag is recorded before the shared login state is cleared, so a later onCreate takes
        // the intent branch.
        lastRequestLogin = data.isRequestLogin();
        data.setRequestLogin(false);
        data.setRequestLoginUrl(null);
        data.setRequestLoginFixedTitle(false);
        data.setRequestLoginTitle(null);

        Map<String, Object> kv = new HashMap<String, Object>();
        kv.put("request_login", lastRequestLogin ? "true" : "false");
        TCAgent.onEvent(this, "web_create", null, kv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        webView.onResume();

        // Any Throwable from the native call, Errors included, is only logged, so the screen keeps
        // running.
        if (lastRequestLogin) {
            try {
                Native.requestLoginCleanup();
            } catch (Throwable e) {
                Log.e("GH:" + Native.class.getSimpleName(),
                        "Native.requestLoginCleanup not registered", e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The view is detached from this container so it can be attached elsewhere later.
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView = null;
        }

        Data data = Data.getInstance();
        WebViewHolder webViewHolder = data.getWebViewHolder();
        webViewHolder.setCallback(null);
        // The holder is not reset while a login request is pending in Data.
        if (!data.isRequestLogin()) {
            webViewHolder.reset();
        }

        TCAgent.onEvent(this, "web_destroy");
    }

    @Override
    public void finish() {
        super.finish();

        Data data = Data.getInstance();
        // handleRequestLogin sets this flag just before it calls finish, so only that path
        // triggers Native.requestLogin and the popup animation.
        if (data.isRequestLogin()) {
            try {
                Native.requestLogin();
            } catch (Throwable e) {
                Log.e("GH:" + Native.class.getSimpleName(),
                        "Native.requestLogin not registered", e);
            }
            overridePendingTransition(R.anim.activity_popup_enter, R.anim.activity_popup_exit);
        } else {
            overridePendingTransition(R.anim.activity_pop_enter, R.anim.activity_pop_exit);
        }
    }

    public void onBackIconClick(final View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With a step of 2, back goes two pages back if the history allows it; otherwise the
        // activity closes. A step of 0 ignores back, and -1 ("close") closes at once.
        if (pageBackStep != 0) {
            if (pageBackStep < 0) {
                super.onBackPressed();
                return;
            }
            if (webView.canGoBackOrForward(-pageBackStep)) {
                webView.goBackOrForward(-pageBackStep);
            } else {
                super.onBackPressed();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initStatusBarColor() {
        // The status bar colour API exists only from Lollipop on; older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary));
        }
    }

    protected void updatePageTitle(String title) {
        // Null or empty titles are skipped, and so is every title while a fixed one is held.
        if (this.title == null && title != null && title.length() > 0) {
            titleView.setText(title);
        }
    }

    protected void updatePageBackStep(int step) {
        pageBackStep = step;
    }

    protected void handleChangeTitle(String title) {
        Map<String, Object> kv = new HashMap<String, Object>();
        kv.put("arg", title);
        TCAgent.onEvent(this, "web_interface", "change_title", kv);

        updatePageTitle(title);
    }

    protected void handleRequestLogin(String url) {
        Map<String, Object> kv = new HashMap<String, Object>();
        kv.put("arg", url);
        TCAgent.onEvent(this, "web_interface", "request_login", kv);

        Data data = Data.getInstance();
        // A logged-in user gets the built login URL loaded in place. Otherwise the request is
        // saved for a later onCreate and this screen finishes with RESULT_OK.
        if (data.isUserLoggedIn()) {
            webView.loadUrl(data.buildRequestLoginUrl(url));
        } else {
            data.setRequestLogin(true);
            data.setRequestLoginUrl(url);
            // A fixed title stays fixed after the login round trip; otherwise the currently shown
            // text is saved as a non-fixed title.
            if (title != null) {
                data.setRequestLoginFixedTitle(true);
                data.setRequestLoginTitle(title);
            } else {
                data.setRequestLoginFixedTitle(false);
                CharSequence title = titleView.getText();
                data.setRequestLoginTitle(title == null ? null : title.toString());
            }

            setResult(RESULT_OK);
            finish();
        }
    }

    protected void handleSetBackMethod(String backMethod) {
        Map<String, Object> kv = new HashMap<String, Object>();
        kv.put("arg", backMethod);
        TCAgent.onEvent(this, "web_interface", "set_back_method", kv);

        // "close" becomes -1 and "back:3" becomes 3. A bad number such as "back:x" is logged and
        // leaves the step unchanged; any other string is ignored.
        if (backMethod != null) {
            if (backMethod.equals("close")) {
                updatePageBackStep(-1);
            } else if (backMethod.startsWith("back:")) {
                String stepText = backMethod.substring(5);
                try {
                    int step = Integer.parseInt(stepText);
                    updatePageBackStep(step);
                } catch (NumberFormatException e) {
                    Log.e("GH:Web", "set_back_method bad format", e);
                }
            }
        }
    }

    protected void handleNewEvent(String event) {
        Map<String, Object> kv = new HashMap<String, Object>();
        kv.put("arg", event);
        TCAgent.onEvent(this, "web_interface", "new_event", kv);

        // The native call takes no arguments, so the event text only reaches the analytics log; a
        // null event does nothing more.
        if (event != null) {
            try {
                Native.newEvent();
            } catch (Throwable e) {
                Log.e("GH:" + Native.class.getSimpleName(), "Native.newEvent not registered", e);
            }
        }
    }

    /**
     * Page-driven calls go through runOnUiThread so the handlers touch views and the WebView on
     * the UI thread.
     */
    private class Callback implements WebViewCallback {
        @Override
        public void onSetPageTitle(String title) {
            updatePageTitle(title);
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            boolean processed = false;
            // tel: links open through the system's ACTION_VIEW handler. Returning true stops the
            // WebView from loading them; every other URL returns false.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                processed = true;
            }
            return processed;
        }

        @Override
        public void onPageStarted(String url) {
            // The back step resets on each new page so a setting from the previous page does not
            // carry over.
            updatePageBackStep(1);

            Map<String, Object> kv = new HashMap<String, Object>();
            // The listed parameters are removed before logging. "p?token=x&b=1" becomes "p?b=1",
            // and "p?b=1&token=x" becomes "p?b=1&" and then "p?b=1". "p?token=x" leaves "p?".
            kv.put("url", url.replaceAll("(?<=[?&])(device|imei|version|source|userid|token|phone|coord)=[^&]*&?", "")
                    .replaceAll("&$", ""));
            TCAgent.onEvent(WebActivity.this, "web_url", null, kv);
        }

        @Override
        public void onPageFinished(String url) {
        }

        @Override
        public void onChangeTitle(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleChangeTitle(title);
                }
            });
        }

        @Override
        public void onRequestLogin(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleRequestLogin(url);
                }
            });
        }

        @Override
        public void onSetBackMethod(final String backMethod) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleSetBackMethod(backMethod);
                }
            });
        }

        @Override
        public void onNewEvent(final String event) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleNewEvent(event);
                }
            });
        }
    }
}
