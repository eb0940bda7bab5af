/*
 * Looks up micro-courses for one topic and, when they arrive, opens a similarity-answer dialog
 * activity and stops itself. onStartCommand takes the serialized CreateTopicInfo from the intent
 * and sends a ReqGetMicFromAnswerTeacher for its id through RequestManager. reqListener stores the
 * courses and forwards the result code to uiHandler, which launches the dialog for 314 and only
 * stops the service for 315. topicInfo and microCourses carry state between these steps.
 */
package com.telradex.cuotiben.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.telradex.cuotiben.activity.SimilarityAnswerDialogActivity;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetMicFromAnswerTeacher;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class AnswerService extends Service{
    private CreateTopicInfo topicInfo;
    private ArrayList<MicroCourseInfo> microCourses;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, which
     * for an Android service is the main thread, so the activity launch and the stop run there on
     * whatever thread the listener is called.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 314:
                    // Launches with the courses stored by reqListener before it sent this message;
                    // microCourses stays null if that result was not a ReqGetMicFromAnswerTeacher.
                    SimilarityAnswerDialogActivity.launch(AnswerService.this,topicInfo,microCourses);
                    stopSelfService();
                    break;
                case 315:
                    stopSelfService();
                    break;
                default:
                    break;
            }
        }
    };




    @Override
    public void onCreate() {
        super.onCreate();
        Log.debug("-------------onCreate()");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.debug("-------------onStartCommand()");
        // Only the first start that carries a topic sends a request; later starts while topicInfo
        // is set, and starts with a null intent, do nothing.
        if(intent!=null&&topicInfo==null){
            topicInfo= (CreateTopicInfo) intent.getSerializableExtra("topicInfo");
            if(topicInfo!=null){
                Log.debug("-----------mTopicInfo.mTopUrlKey = "+topicInfo.mTopUrlKey);
                ReqGetMicFromAnswerTeacher request
                        = new ReqGetMicFromAnswerTeacher(String.valueOf(topicInfo.id));
                sendRequest(request,reqListener);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Codes other than 314 and 315 are ignored and leave the service running.
     */
    ReqListener reqListener = new ReqListener() {
        @Override
        public void onUpdate(int what, Request result) {
            Log.debug("-------------mReqListener");
            switch (what) {
                case 314:
                    if (result instanceof ReqGetMicFromAnswerTeacher) {
                        microCourses = ((ReqGetMicFromAnswerTeacher) result).getCourses();
                    }
                    uiHandler.sendEmptyMessage(314);
                    break;
                case 315:
                    uiHandler.sendEmptyMessage(315);
                    break;
                default:
                    break;
            }
        }
    };

    public void sendRequest(Request request, ReqListener listener) {
        // The listener is attached before the request is handed to RequestManager.
        request.addListener(listener);
        RequestManager.getInstance().execute(request);
    }
    private void stopSelfService(){
        // Stopping through an explicit intent for this class ends the service no matter how many
        // starts it received.
        Intent service= new Intent(this,AnswerService.class);
        stopService(service);
    }

    /**
     * 判断程序是否在后台运行
     *
     * @param context
     * @return 程序进程处于后台时返回true
     */
    private boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.debug("---------appProcess.importance = "+appProcess.importance);
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.debug("---------后台--app in backGround = " + appProcess.processName);
                    return true;
                } else {
                    Log.debug("---------前台--app in foreGround = " + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前顶部的Activity是否不属于本程序
     *
     * @param context
     * @return 顶部Activity属于其他程序时返回true
     */
    public static boolean isOtherAppOnTop(Context context) {

        // Only the top task is read, through getRunningTasks(1); an empty list gives false,
        // otherwise the result is true when the top activity's package differs from this app's.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

        return !runningTaskInfos.isEmpty() &&
                !runningTaskInfos.get(0).topActivity.getPackageName()
                        .equals(context.getPackageName());
        }

    /**
     * Returning null from onBind means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.debug("-------------onDestroy()");

    }

}
