// Stand-in for Qt for Android's QtApplication (ships with the Qt SDK, not served by any registry).
// The Qt host runtime is not rebuilt; this is a plain android.app.Application that MeetingApp extends.
package org.qtproject.qt5.android.bindings;

import android.app.Application;

public class QtApplication extends Application {
}
