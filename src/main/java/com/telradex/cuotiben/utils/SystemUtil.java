/*
 * Finds the name of the running process by matching Process.myPid against the ActivityManager's
 * list of running app processes.
 */
package com.telradex.cuotiben.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

public class SystemUtil {

    /**
     * 获取当前活动的进程的名字
     */
    public static final String getCurrentProcessName(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String currentProcName = null;
        // Rescans every 100 ms until a non-empty name is found. There is no retry limit, so the
        // calling thread blocks until its process shows up in the list. An interrupt is only
        // logged and the loop keeps going.
        while(true){
            for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                if (procInfo.pid == Process.myPid()) {
                    currentProcName = procInfo.processName;
                    // Leaves only the inner for loop; the outer while then checks whether a name
                    // was found.
                    break;
                }
            }
            if (!TextUtils.isEmpty(currentProcName))
                break;
            try {
                Thread.sleep(100);//休眠100ms
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return currentProcName;

    }


}
