// Stand-in for Qt for Android's QtActivity (ships with the Qt SDK, not served by any registry).
// The Qt application libraries are not here, so loading them fails and the activity's
// LoadAppCallback is told, as the real activity does when its libraries can't be loaded.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;

public class QtActivity extends Activity {

    public interface LoadAppCallback {
        void appLoadFail();
    }

    private LoadAppCallback loadAppCallback;

    public void setLoadAppCallback(LoadAppCallback callback) {
        loadAppCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (loadAppCallback != null) {
            loadAppCallback.appLoadFail();
        }
    }
}
