/*
 * Creates the shared Data instance at application start, before any activity runs.
 */
package com.pellelix.main;

import org.qtproject.qt5.android.bindings.QtApplication;

public class MainApplication extends QtApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        Data.initInstance(this);
    }
}
