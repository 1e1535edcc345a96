package com.pellelix.main;

/**
 * What WebViewHolder's WebView reports to the screen showing it. The page's JavaScript calls
 * (onChangeTitle, onRequestLogin, onSetBackMethod, onNewEvent) arrive off the UI thread.
 */
public interface WebViewCallback
{
    void onSetPageTitle(String title);
    
    /**
     * Returns true when the url was handled and must not be loaded.
     */
    boolean shouldOverrideUrlLoading(String url);
    
    void onPageStarted(String url);
    
    void onPageFinished(String url);
    
    void onChangeTitle(String title);
    
    void onRequestLogin(String url);
    
    void onSetBackMethod(String backMethod);
    
    void onNewEvent(String event);
}
