/*
 * Stand-in for Qt's QtApplication, the application class of the Qt host. Here it is a plain
 * Application.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Application;

public class QtApplication extends Application
{
}
