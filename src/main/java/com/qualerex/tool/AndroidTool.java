package com.qualerex.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

/** Device helpers of the meeting client. */
public class AndroidTool {

    public static boolean isAppForground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(packageName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** The id of a resource written as in code, e.g. "R.layout.main" or "R.id.title"; 0 if none. */
    public static int getResourceId(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[parts.length - 1], parts[parts.length - 2],
                context.getPackageName());
    }

    /** A string resource by name, or "" when there is none. */
    public static String LoadString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The folder of the app's own files, where update packages are put. */
    public static String getAppPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** Installs a package with the package manager; relaunch opens the app again afterwards. */
    public static boolean slientInstall(Context context, String path, boolean relaunch) {
        try {
            java.lang.Process install = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", path});
            boolean ok = install.waitFor() == 0;
            if (ok && relaunch) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the system installer for the package. */
    public static boolean normalInstall(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }

    public static int GetPId() {
        return Process.myPid();
    }

    /** Ends the process; exitCode is what it would report. */
    public static void TerminateProcess(int pid, int exitCode) {
        Process.killProcess(pid);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
