package com.pellelix.main;

//C++层的classpath必须与此一致
public final class NativeX32000 {
    /* C++接口 */
    public static native void requestLogin();

    public static native void requestLoginCleanup();

    public static native void newEvent();
}
