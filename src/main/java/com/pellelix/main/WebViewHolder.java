/*
 * Lazily builds one WebView with JavaScript enabled and three hooks: a WebViewClient, a
 * WebChromeClient and a JavaScript interface. Each hook forwards to whichever WebViewCallback is
 * set at that moment. setCallback can swap or clear the target at any time without touching the
 * WebView. reset destroys the WebView, and the next get builds a new one with fresh hooks.
 */
package com.pellelix.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps one WebView across WebActivity instances, so a page survives the login round trip. Its
 * events go to the callback that is set; with none they are dropped.
 */
public class WebViewHolder
{
    public WebViewHolder(Context context)
    {
        this.context = context;
    }
    
    /**
     * Makes the WebView when there is none.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebView get()
    {
        // Repeated calls return the same instance until reset, so the hooks are installed once per
        // WebView.
        if (webView == null) {
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new Client());
            webView.setWebChromeClient(new ChromeClient());
            // Exposes the four JsInterface methods to page scripts under the name
            // JS_INTERFACE_NAME.
            webView.addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
        }
        
        return webView;
    }
    
    public void setCallback(WebViewCallback callback)
    {
        this.callback = callback;
    }
    
    /**
     * Destroys the WebView, so the next get() starts afresh.
     */
    public void reset()
    {
        if (webView != null) {
            // The field is cleared so that get never hands out a destroyed WebView.
            webView.destroy();
            webView = null;
        }
    }
    
    private class Client extends WebViewClient
    {
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // callback is read once into a local because the JavaScript methods run on another
            // thread, and a setCallback(null) between the null check and the call would otherwise
            // throw. Without a callback every url loads normally.
            WebViewCallback cb = callback;
            return cb != null && cb.shouldOverrideUrlLoading(url);
        }
        
        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebViewCallback cb = callback;
            if (cb != null) {
                cb.onPageStarted(url);
            }
        }
        
        @Override public void onPageFinished(WebView view, String url) {
            WebViewCallback cb = callback;
            if (cb != null) {
                cb.onPageFinished(url);
            }
        }
    }
    
    private class ChromeClient extends WebChromeClient
    {
        @Override public void onReceivedTitle(WebView view, String title) {
            WebViewCallback cb = callback;
            if (cb != null) {
                cb.onSetPageTitle(title);
            }
        }
    }
    
    /**
     * Called by the page's JavaScript as window.android.changeTitle(...) and so on.
     */
    private class JsInterface
    {
        @JavascriptInterface public void changeTitle(String title) {
            WebViewCallback cb = callback;
            if (cb != null) {
                cb.onChangeTitle(title);
            }
        }
        
        @JavascriptInterface public void requestLogin(String url) {
            WebViewCallback cb = callback;
            if (cb != null) {
                cb.onRequestLogin(url);
            }
        }
        
        @JavascriptInterface public void setBackMethod(String backMethod) {
            WebViewCallback cb = callback;
            if (cb != null) {
                cb.onSetBackMethod(backMethod);
            }
        }
        
        @JavascriptInterface public void newEvent(String event) {
            WebViewCallback cb = callback;
            if (cb != null) {
                cb.onNewEvent(event);
            }
        }
    }
    
    public static final String JS_INTERFACE_NAME = "android";
    
    private final Context context;
    private WebView webView;
    /**
     * Volatile because it is written from the activities and read from the WebView's JavaScript
     * thread.
     */
    private volatile WebViewCallback callback;
}
