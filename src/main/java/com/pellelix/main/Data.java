/*
 * Holds process-wide app state in one instance. The state covers the signed-in user, the push
 * client ID, the push that launched the app, a pending login request and the shared WebViewHolder.
 * MainApplication creates it through initInstance at start-up. After that, push handling and
 * MainActivity read and write it through getInstance. Push, device and user fields are read and
 * written under the instance lock, while the login-request fields use plain accessors.
 */
package com.pellelix.main;

import android.content.Context;
import android.net.Uri;

public final class Data
{
    /**
     * Set by initInstance and null until then.
     */
    private static Data instance = null;
    
    private boolean userLoggedIn = false;
    private String userToken;
    private String userPhone;
    
    private String deviceToken;
    private String initialPushId;
    private String initialPushType;
    private String initialPushUserPhone;
    
    private WebViewHolder webViewHolder;
    
    private boolean requestLogin = false;
    private String requestLoginUrl;
    private boolean requestLoginFixedTitle = false;
    private String requestLoginTitle;
    
    /**
     * The assert runs only when assertions are enabled, so otherwise a call made before
     * initInstance just returns null.
     */
    public static Data getInstance()
    {
        assert instance != null;
        
        return instance;
    }
    
    /**
     * Package-private, and called from MainApplication.onCreate with the application as context. A
     * second call trips the assert when assertions are on and otherwise replaces the instance.
     */
    static void initInstance(Context context)
    {
        assert instance == null;
        
        instance = new Data(context);
    }
    
    private Data(Context context)
    {
        webViewHolder = new WebViewHolder(context);
    }
    
    public synchronized String getDeviceToken()
    {
        return deviceToken;
    }
    
    public synchronized void setDeviceToken(String deviceToken)
    {
        this.deviceToken = deviceToken;
    }
    
    public synchronized String getInitialPushId()
    {
        return initialPushId;
    }
    
    public synchronized String getInitialPushType()
    {
        return initialPushType;
    }
    
    public synchronized String getInitialPushUserPhone()
    {
        return initialPushUserPhone;
    }
    
    /**
     * Sets all three values in one locked step. MainActivity stores its launch intent's push
     * extras here, and these are null when the activity was not started from a notification.
     */
    public synchronized void updateInitialPush(String id, String type, String userPhone)
    {
        this.initialPushId = id;
        this.initialPushType = type;
        this.initialPushUserPhone = userPhone;
    }
    
    public synchronized boolean isUserLoggedIn()
    {
        return userLoggedIn;
    }
    
    public synchronized String getUserToken()
    {
        return userToken;
    }
    
    public synchronized String getUserPhone()
    {
        return userPhone;
    }
    
    /**
     * Reached through MainActivity.updateUserStatus. The three values are replaced together in one
     * locked step.
     */
    public synchronized void updateUser(boolean loggedIn,
                                        String userToken,
                                        String userPhone)
    {
        this.userLoggedIn = loggedIn;
        this.userToken = userToken;
        this.userPhone = userPhone;
    }
    
    public WebViewHolder getWebViewHolder()
    {
        return webViewHolder;
    }
    
    public boolean isRequestLogin()
    {
        return requestLogin;
    }
    
    public void setRequestLogin(boolean requestLogin)
    {
        this.requestLogin = requestLogin;
    }
    
    public String getRequestLoginUrl()
    {
        return requestLoginUrl;
    }
    
    public void setRequestLoginUrl(String requestLoginUrl)
    {
        this.requestLoginUrl = requestLoginUrl;
    }
    
    public boolean isRequestLoginFixedTitle()
    {
        return requestLoginFixedTitle;
    }

    public void setRequestLoginFixedTitle(boolean requestLoginFixedTitle)
    {
        this.requestLoginFixedTitle = requestLoginFixedTitle;
    }

    public String getRequestLoginTitle()
    {
        return requestLoginTitle;
    }
    
    public void setRequestLoginTitle(String requestLoginTitle)
    {
        this.requestLoginTitle = requestLoginTitle;
    }
    
    /**
     * Returns null when url is null or no user is logged in. Otherwise it appends token and phone
     * after any query the url already has. For example, "page?a=1" with token T and phone P
     * becomes "page?a=1&token=T&phone=P".
     */
    public String buildRequestLoginUrl(String url)
    {
        String result = null;
        
        if (url != null && isUserLoggedIn()) {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            uriBuilder.appendQueryParameter("token", getUserToken());
            uriBuilder.appendQueryParameter("phone", getUserPhone());
            result = uriBuilder.build().toString();
        }
        
        return result;
    }
    
    /**
     * Uses the stored requestLoginUrl, so it returns null until setRequestLoginUrl has been given
     * a non-null value.
     */
    public String buildRequestLoginUrl()
    {
        return buildRequestLoginUrl(requestLoginUrl);
    }
}
