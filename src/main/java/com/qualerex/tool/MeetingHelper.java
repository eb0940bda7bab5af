package com.qualerex.tool;

import android.content.Context;

import com.qualerex.CloudMeeting.MeetingApp;

/** Holds the meeting tool of the client, set up for the OEM build by init. */
public class MeetingHelper {
    private static MeetingHelper instance;
    private MeetingTool meetingTool;

    public static synchronized MeetingHelper getInstance() {
        if (instance == null) {
            instance = new MeetingHelper();
        }
        return instance;
    }

    public void init(Context context, String oemName, String packageName) {
        meetingTool = new MeetingTool(context.getApplicationContext(), packageName);
    }

    /** Before init, a tool for the default meeting manager package. */
    public MeetingTool GetMeetingTool() {
        if (meetingTool == null) {
            meetingTool = new MeetingTool(MeetingApp.getInstance(), MeetingPackageHelper.getMeetingMgrPackageName(""));
        }
        return meetingTool;
    }
}
