/*
 * Drives MainActivity's startWebActivity forms and the WebActivity each one starts. Each recorded
 * start intent is rebuilt into a WebActivity, and the one WebView is read from the Data
 * singleton's holder. Page events are simulated by calling the WebView's client objects directly,
 * and the page's JavaScript bridge by reflection on the object registered under the interface
 * name. ShadowNative records what would reach native code, and ShadowHistoryWebView makes the back
 * checks see real history. The tests cover titles, tel links, logged URLs with credentials
 * removed, back handling, and the login round trip that keeps the WebView alive.
 */
package com.pellelix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The web page screen as MainActivity opens it, the page's calls, and the login round trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNative.class, WebActivityTest.ShadowHistoryWebView.class})
public class WebActivityTest
{
    /** Robolectric's WebView answers canGoBackOrForward with false; this one reads its history. */
    @Implements(WebView.class)
    public static class ShadowHistoryWebView extends ShadowWebView
    {
        /**
         * Steps count from the current entry. With three entries and current index 2, steps -2
         * gives index 0, which is in range, so the result is true. Steps -3 gives -1, so the
         * result is false.
         */
        @Implementation
        protected boolean canGoBackOrForward(int steps)
        {
            int index = copyBackForwardList().getCurrentIndex() + steps;
            return index >= 0 && index < copyBackForwardList().getSize();
        }
    }
    
    // A fresh MainActivity is launched before each test; opened() reads the activities it started.
    private MainActivity main;
    
    @Before
    public void setUp()
    {
        // calls is static, so leftovers from an earlier test would break the exact list
        // comparisons below.
        ShadowNative.calls.clear();
        main = StartTest.launch(new Intent());
    }
    
    /** Opens the WebActivity that MainActivity last started. */
    private ActivityController<WebActivity> opened()
    {
        // Each call takes the next recorded start-for-result, so repeated calls walk through the
        // starts in order. It gives null when MainActivity started nothing for a result.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the returned screen is already showing and its
        // handlers are in place.
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }
    
    private static WebView webView()
    {
        // The WebView is held by Data rather than by WebActivity. This is how the login test finds
        // the same instance after the screen is destroyed.
        return Data.getInstance().getWebViewHolder().get();
    }
    
    private static String title(WebActivity web)
    {
        return ((TextView)web.findViewById(R.id.titleView)).getText().toString();
    }
    
    /** A call of the page's JavaScript. */
    private static void js(String method, String arg) throws Exception
    {
        // This fetches the object registered as the page's JavaScript interface. A method is found
        // by name taking one String, and setAccessible allows the call even if the object's class
        // is not public. An exception thrown by the method arrives wrapped in
        // InvocationTargetException.
        Object page = shadowOf(webView()).getJavascriptInterface(WebViewHolder.JS_INTERFACE_NAME);
        Method call = page.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(page, arg);
    }
    
    @Test
    public void startWebActivityShowsTitleAndLoadsUrlInHeldWebView()
    {
        main.startWebActivity("News", "http://localhost/news");
        ShadowActivity shadowMain = shadowOf(main);
        // The two-argument form sets the push-enter animation. The Immediately forms below instead
        // leave the value at 0.
        assertEquals(R.anim.activity_push_enter, shadowMain.getPendingTransitionEnterAnimationResourceId());
        
        WebActivity web = opened().get();
        
        assertEquals("News", title(web));
        FrameLayout container = web.findViewById(R.id.webViewContainer);
        // assertSame shows the container holds the very WebView kept in Data, not a new one.
        assertSame(webView(), container.getChildAt(0));
        assertEquals("http://localhost/news", shadowOf(webView()).getLastLoadedUrl());
    }
    
    @Test
    public void otherFormsCarryFixedTitleAndSkipAnimation()
    {
        // The three-argument form adds fixed_title=true; here only its exit animation is checked.
        main.startWebActivity("A", "http://localhost/a", true);
        assertEquals(R.anim.activity_push_exit, shadowOf(main).getPendingTransitionExitAnimationResourceId());
        assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getBooleanExtra("fixed_title", false));
        
        main.startWebActivityImmediately("B", "http://localhost/b");
        // The test expects 0 even after the animated start above. Robolectric keeps the last
        // pending transition, so the Immediately form must set it to 0 itself.
        assertEquals(0, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        assertEquals("http://localhost/b", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("url"));
        
        main.startWebActivityImmediately("C", "http://localhost/c", true);
        assertEquals(0, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getBooleanExtra("fixed_title", false));
    }
    
    @Test
    public void pageTitleReplacesTitleUnlessFixedOrEmpty() throws Exception
    {
        main.startWebActivity("Start", "http://localhost/");
        ActivityController<WebActivity> first = opened();
        WebActivity web = first.get();
        
        // An empty page title leaves the title taken from the intent, "Start".
        shadowOf(webView()).getWebChromeClient().onReceivedTitle(webView(), "");
        assertEquals("Start", title(web));
        shadowOf(webView()).getWebChromeClient().onReceivedTitle(webView(), "Page");
        assertEquals("Page", title(web));
        js("changeTitle", "Changed");
        assertEquals("Changed", title(web));
        
        // The first screen is torn down first, so the clients read from the held WebView below
        // belong to the fixed-title screen.
        first.pause().stop().destroy();
        main.startWebActivity("Fixed", "http://localhost/", true);
        WebActivity fixed = opened().get();
        shadowOf(webView()).getWebChromeClient().onReceivedTitle(webView(), "Page");
        js("changeTitle", "Changed");
        // With fixed_title set, neither the page's title nor changeTitle alters the shown text.
        assertEquals("Fixed", title(fixed));
    }
    
    @Test
    public void telLinkOpensDialerAndPageStartIsReported()
    {
        main.startWebActivity("T", "http://localhost/");
        WebActivity web = opened().get();
        
        // true means WebActivity handled tel: itself by starting ACTION_VIEW on the URL. The http
        // URL below returns false and is left to the WebView.
        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "tel:10086"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertFalse(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "http://localhost/x"));
        
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), "http://localhost/p?a=1&token=T&userid=9", null);
        assertTrue(ShadowLog.getLogsForTag("TCAgent").stream()
                .anyMatch(log -> log.msg.equals("event web_url label null {url=http://localhost/p?a=1}")));
        // phone is removed too, and a=1 survives even when it comes after the removed parameters.
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), "http://localhost/q?token=T&phone=P&a=1", null);
        assertTrue(ShadowLog.getLogsForTag("TCAgent").stream()
                .anyMatch(log -> log.msg.equals("event web_url label null {url=http://localhost/q?a=1}")));
    }
    
    @Test
    public void backMethodDecidesWhatBackDoes() throws Exception
    {
        main.startWebActivity("T", "http://localhost/");
        WebActivity web = opened().get();
        // The three pushes give history indices 0 to 2 with the current index at 2, so back:2
        // below lands on 0.
        for (String page : Arrays.asList("http://localhost/1", "http://localhost/2", "http://localhost/3")) {
            shadowOf(webView()).pushEntryToHistory(page);
        }
        
        js("setBackMethod", "back:2");
        web.onBackPressed();
        assertEquals(0, webView().copyBackForwardList().getCurrentIndex());
        assertFalse(web.isFinishing());
        
        // After back:0 and then the malformed back:x, a press does not finish the screen. The bad
        // value is only logged under GH:Web.
        js("setBackMethod", "back:0");
        js("setBackMethod", "back:x");
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("GH:Web").stream().anyMatch(log -> log.msg.equals("set_back_method bad format")));
        
        // A new page start drops the page's back method. At index 0 there is nothing to go back
        // to, so the press finishes the screen.
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), "http://localhost/1", null);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
    
    @Test
    public void closeBackMethodClosesAtOnce() throws Exception
    {
        main.startWebActivity("T", "http://localhost/");
        WebActivity web = opened().get();
        shadowOf(webView()).pushEntryToHistory("http://localhost/1");
        shadowOf(webView()).pushEntryToHistory("http://localhost/2");
        
        js("setBackMethod", "close");
        web.onBackPressed();
        
        assertTrue(web.isFinishing());
        // close finishes at once without moving back, so the index stays at 1, the last pushed
        // entry.
        assertEquals(1, webView().copyBackForwardList().getCurrentIndex());
    }
    
    @Test
    public void newEventReachesNative() throws Exception
    {
        main.startWebActivity("T", "http://localhost/");
        opened();
        
        js("newEvent", "e1");
        
        // The argument e1 is not passed on; Native.newEvent takes none, so only the bare name is
        // recorded.
        assertEquals(Arrays.asList("newEvent"), ShadowNative.calls);
    }
    
    @Test
    public void requestLoginWithoutUserRoundTripsThroughNativeLogin() throws Exception
    {
        main.startWebActivity("Shop", "http://localhost/shop");
        ActivityController<WebActivity> first = opened();
        WebView kept = webView();
        
        // With no user, requestLogin hands off to native login. WebActivity closes with the popup
        // animation, and Data keeps the URL, the title and the fixed-title flag to return to.
        js("requestLogin", "http://localhost/order");
        
        assertTrue(first.get().isFinishing());
        assertEquals(R.anim.activity_popup_enter, shadowOf(first.get()).getPendingTransitionEnterAnimationResourceId());
        assertEquals(Arrays.asList("requestLogin"), ShadowNative.calls);
        Data data = Data.getInstance();
        assertTrue(data.isRequestLogin());
        assertEquals("http://localhost/order", data.getRequestLoginUrl());
        assertEquals("Shop", data.getRequestLoginTitle());
        assertFalse(data.isRequestLoginFixedTitle());
        first.pause().stop().destroy();
        // While a login is pending, destroying the screen leaves the held WebView alive, unlike in
        // closingWithNoLoginPendingResetsWebView.
        assertFalse(shadowOf(kept).wasDestroyCalled());
        
        main.updateUserStatus(true, "T", "P");
        // Ending the request reopens WebActivity with the stored title and sends
        // requestLoginCleanup to native. It also clears the stored request, as the checks below
        // show.
        main.requestLoginEnd();
        assertEquals(R.anim.activity_unpopup_enter, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        WebActivity second = opened().get();
        
        assertSame(kept, webView());
        assertEquals("Shop", title(second));
        // The stored URL has no query, so "?token=T&phone=P" is appended.
        assertEquals("http://localhost/order?token=T&phone=P", shadowOf(kept).getLastLoadedUrl());
        assertEquals(Arrays.asList("requestLogin", "requestLoginCleanup"), ShadowNative.calls);
        assertFalse(data.isRequestLogin());
        assertNull(data.getRequestLoginUrl());
    }
    
    @Test
    public void requestLoginWithUserLoadsUrlWithTokenAndPhone() throws Exception
    {
        main.updateUserStatus(true, "T", "P");
        main.startWebActivity("Shop", "http://localhost/shop");
        WebActivity web = opened().get();
        
        js("requestLogin", "http://localhost/order?x=1");
        
        // An existing query gets "&token=T&phone=P", giving "...?x=1&token=T&phone=P". The page
        // reloads in place and nothing reaches native.
        assertEquals("http://localhost/order?x=1&token=T&phone=P", shadowOf(webView()).getLastLoadedUrl());
        assertFalse(web.isFinishing());
        assertTrue(ShadowNative.calls.isEmpty());
    }
    
    @Test
    public void closingWithNoLoginPendingResetsWebView()
    {
        main.startWebActivity("T", "http://localhost/");
        ActivityController<WebActivity> web = opened();
        WebView old = webView();
        
        web.get().finish();
        assertEquals(R.anim.activity_pop_enter, shadowOf(web.get()).getPendingTransitionEnterAnimationResourceId());
        web.pause().stop().destroy();
        
        // With no login pending, destroying the screen destroys the held WebView, and Data then
        // holds a new instance.
        assertTrue(shadowOf(old).wasDestroyCalled());
        assertNotSame(old, webView());
    }
}
