/*
 * Checks that installAudioPlugin hands the plugin file in the app's files directory to the
 * installer as a content URI with read permission granted.
 */
package com.qualerex.tool;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meeting client's audio plugin, put in the app's files on a device where the app is no system app. */
@RunWith(RobolectricTestRunner.class)
public class MeetingToolTest {

    @Test
    public void audioPluginGoesToTheInstallerAsAUriItMayRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty file is enough, since the test needs only a file under this name.
        new FileOutputStream(new File(app.getFilesDir(), "AudioPlugin.apk")).close();
        new MeetingTool(app, app.getPackageName()).installAudioPlugin(app);
        Intent install = shadowOf(app).getNextStartedActivity();
        // A content URI with FLAG_GRANT_READ_URI_PERMISSION lets the installer read the file
        // through this app rather than by a file path.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
