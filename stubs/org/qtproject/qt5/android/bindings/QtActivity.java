/*
 * Stand-in for Qt's QtActivity, the host that loads the Qt C++ layer and draws the app's UI. That
 * layer is not in this repo: here it is a plain Activity.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity
{
}
