/*
 * Keeps one process-wide holder for the user's login state, a web view holder made from the init
 * context, and settings for a pending login request. It also builds that request's URL by adding
 * device and user query parameters. initInstance must run before any getInstance call.
 */
package com.pellelix.main;

import android.content.Context;
import android.net.Uri;

public final class DataX32000 {
    /**
     * Set only by initInstance; getInstance returns it unchecked when assertions are disabled, so
     * it is null before init.
     */
    private static DataX32000 instance = null;

    public static DataX32000 getInstance() {
        assert instance != null;
        return instance;
    }

    /**
     * Package-private and meant to run once; with assertions enabled, a second call fails instead
     * of replacing the holder.
     */
    static void initInstance(Context context) {
        assert instance == null;
        instance = new DataX32000(context);
    }

    private boolean userLoggedIn = false;
    private String userId;
    private String userToken;

    public synchronized boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getUserToken() {
        return userToken;
    }

    /**
     * Writes all three fields under the same lock the getters use, so no getter reads a
     * half-applied update.
     */
    public synchronized void updateUser(boolean loggedIn, String userId, String userToken) {
        this.userLoggedIn = loggedIn;
        this.userId = userId;
        this.userToken = userToken;
    }

    private DataX32000(Context context) {
        webViewHolder = new WebViewHolder(context);
    }

    private WebViewHolder webViewHolder;

    public WebViewHolder getWebViewHolder() {
        return webViewHolder;
    }

    private boolean requestLogin = false;
    private String requestLoginUrl;
    private boolean requestLoginFixedTitle = false;
    private String requestLoginTitle;

    public boolean isRequestLogin() {
        return requestLogin;
    }

    public void setRequestLogin(boolean requestLogin) {
        this.requestLogin = requestLogin;
    }

    public String getRequestLoginUrl() {
        return requestLoginUrl;
    }

    public void setRequestLoginUrl(String requestLoginUrl) {
        this.requestLoginUrl = requestLoginUrl;
    }

    public boolean isRequestLoginFixedTitle() {
        return requestLoginFixedTitle;
    }

    public void setRequestLoginFixedTitle(boolean requestLoginFixedTitle) {
        this.requestLoginFixedTitle = requestLoginFixedTitle;
    }

    public String getRequestLoginTitle() {
        return requestLoginTitle;
    }

    public void setRequestLoginTitle(String requestLoginTitle) {
        this.requestLoginTitle = requestLoginTitle;
    }

    /**
     * Gives null when url is null or no user is logged in. Otherwise it keeps the url's existing
     * query and appends device, version, source, user id and token.
     */
    public String buildRequestLoginUrl(String url) {
        String result = null;

        if (url != null && isUserLoggedIn()) {
            Uri.Builder b = Uri.parse(url).buildUpon();
            final Data d = Data.getInstance();

            b.appendQueryParameter("device", d.getDeviceType());
            b.appendQueryParameter("imei", d.getDeviceId());
            b.appendQueryParameter("version", d.getVersionName());
            b.appendQueryParameter("source", d.getSource());

            b.appendQueryParameter("userid", getUserId());
            b.appendQueryParameter("token", getUserToken());

            //非必须数据

            long areaId = d.getUserAreaId();
            // Zero or negative area ids are left out, so areaid=0 never appears.
            if (areaId > 0) {
                b.appendQueryParameter("areaid", String.valueOf(areaId));
            }

            String coordinate = d.getUserCoordinate();
            // An empty or null coordinate adds no coord parameter.
            if (coordinate != null && coordinate.length() > 0) {
                b.appendQueryParameter("coord", coordinate);
            }

            result = b.build().toString();
        }

        return result;
    }

    /**
     * Uses the stored requestLoginUrl, so the result stays null until setRequestLoginUrl gives it
     * a value.
     */
    public String buildRequestLoginUrl() {
        return buildRequestLoginUrl(requestLoginUrl);
    }
}
