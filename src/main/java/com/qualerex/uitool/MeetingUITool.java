/*
 * Links native code and Android for the meeting UI: native methods receive hardware key events,
 * exit requests and meeting links. Static Java helpers install an update file on a background
 * thread and read string resources through a stored application context. The install result goes
 * back to native code through updateInstallFinish.
 */
package com.qualerex.uitool;

import android.content.Context;
import android.util.Log;

import com.qualerex.tool.AndroidTool;
import com.qualerex.tool.MeetingHelper;

public class MeetingUITool {

    /**
     * Set by initTool; getString and the install thread read it, so initTool must run first.
     */
    private static Context mContext = null;
    
   	private static final int GET_FILENAMES = 10;
   	private static final int OPEN_DIR	   = 11;
       
    /**
     * 初始化
     * @param ctx
     */
    public static void initTool(Context ctx) {
    	mContext = ctx.getApplicationContext();
    }
    
    /**
     *  音量加键按下
     */
    public static native void volumeUpKeyPressEvent();
    
    /**
     *  音量加键松开
     */
    public static native void volumeUpKeyReleaseEvent();
    
    /**
     *  音量减键按下
     */
    public static native void volumeDownKeyPressEvent();
   
    /**
     *  音量减键松开
     */
    public static native void volumeDownKeyReleaseEvent();
    
    /**
     *  麦克风键事件
     */
    public static native void micKeyEvent();
    
    
    /**
     *  拍照键事件
     */
    public static native void cameraKeyEvent();
    
    /**
     * 长按拍照键事件
     */
    public static native void cameraKeyLongClickEvent();
    
    /**
     *  退出会议应用
     */
    public static native void exitMeetingApp();
    
    /**
     * 处理会议链接
     * @param strUrl 会议URL
     */
    public static native void handMeetUrl(String strUrl);
    
    /**
     * 安装更新
     * @param filePath
     */
    public static void updateInstallFile(final String filePath) {

        // 新创建一个线程安装更新包
        new Thread(new Runnable() {
            @Override
            public void run() {

            	Log.d("", "updateInstallFile bCloudBox " + MeetingHelper.getInstance().GetMeetingTool().bCloudBox());
            	
            	boolean result = false;
            	// When bCloudBox is true the file goes through slientInstall with false as its
            	// last argument, otherwise through normalInstall.
            	if (MeetingHelper.getInstance().GetMeetingTool().bCloudBox()) {
            		result = AndroidTool.slientInstall(mContext, filePath, false);
            	} else {
            		result = AndroidTool.normalInstall(mContext, filePath);
            	}
            	
            	// 通知jni层,安装结束;
            	updateInstallFinish(result);
            }
        }).start();
    }
    /**
     * Called from the worker thread with the install result.
     */
    private static native void updateInstallFinish(boolean bSuccess);

    /**
     * 读取资源文件字符串
     * @return 读取到的字符串
     */
    public static String getString(String keyName) {
        return AndroidTool.LoadString(mContext, keyName);
    }
}
