package com.qualerex.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.util.Log;

import java.io.File;

/**
 * The meeting client's link to the device: the broadcast actions it shares with the meeting
 * manager app, audio output and volume, and whether the meeting libraries are on the device.
 */
public class MeetingTool {
    private static final String TAG = "MeetingTool";

    public enum LOG_LEVEL {
        DEBUG, INFO, WARN, ERROR, CRIT
    }

    public final String ACTION_START_MEETING;
    public final String ACTION_STOP_MEETING;
    public final String ACTION_MONITOR;
    public final String ACTION_MONITOR_RSP;
    public final String ACTION_MEETING_RSP;
    public final String ACTION_MEETING_RUNNING;
    public final String ACTION_MEETING_LOGGING;
    public final String ACTION_MEETING_END;

    private final Context context;

    /** packageName: the meeting manager app whose actions these are. */
    MeetingTool(Context context, String packageName) {
        this.context = context;
        ACTION_START_MEETING = packageName + ".ACTION_START_MEETING";
        ACTION_STOP_MEETING = packageName + ".ACTION_STOP_MEETING";
        ACTION_MONITOR = packageName + ".ACTION_MONITOR";
        ACTION_MONITOR_RSP = packageName + ".ACTION_MONITOR_RSP";
        ACTION_MEETING_RSP = packageName + ".ACTION_MEETING_RSP";
        ACTION_MEETING_RUNNING = packageName + ".ACTION_MEETING_RUNNING";
        ACTION_MEETING_LOGGING = packageName + ".ACTION_MEETING_LOGGING";
        ACTION_MEETING_END = packageName + ".ACTION_MEETING_END";
    }

    public void javaLog(LOG_LEVEL level, String message) {
        switch (level) {
            case DEBUG:
                Log.d(TAG, message);
                break;
            case INFO:
                Log.i(TAG, message);
                break;
            case WARN:
                Log.w(TAG, message);
                break;
            default:
                Log.e(TAG, message);
                break;
        }
    }

    /** Meetings play through the voice-call stream. */
    public int getAudioStreanType() {
        return AudioManager.STREAM_VOICE_CALL;
    }

    public void setStreamVolume(int volume, boolean showUi) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(getAudioStreanType());
        audioManager.setStreamVolume(getAudioStreanType(), Math.max(0, Math.min(max, volume)),
                showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }

    /** Sound goes to the loudspeaker unless a headset is plugged in. */
    public void resetAudioOutput() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(!audioManager.isWiredHeadsetOn());
    }

    /** A meeting box runs the client as a system app, which may install packages silently. */
    public boolean bCloudBox() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** Installs the audio plugin package when it has been put in the app's folder. */
    public void installAudioPlugin(Context context) {
        File plugin = new File(AndroidTool.getAppPath(context), "AudioPlugin.apk");
        if (plugin.exists()) {
            if (bCloudBox()) {
                AndroidTool.slientInstall(context, plugin.getPath(), false);
            } else {
                AndroidTool.normalInstall(context, plugin.getPath());
            }
        }
    }

    /** The Qt meeting libraries ship in the app's native library folder. */
    public boolean isMeetLibsLoad() {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        return dir != null && new File(dir, "libQt5Core.so").exists();
    }

    /** cruise: -1 no meeting, 0 in a meeting, 2 in a meeting run in the background. */
    public boolean isMeeting(int cruise) {
        return cruise >= 0 && isMeetLibsLoad();
    }
}
