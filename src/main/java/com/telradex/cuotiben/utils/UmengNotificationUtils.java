/*
 * Builds and posts status-bar notifications whose tap opens an activity, and adds two display
 * helpers: a system-window alert dialog and a toast. Each notify method gets the
 * NotificationManager and fills a Notification.Builder with the launcher icon and the app name as
 * ticker. It wraps an Intent in a PendingIntent, takes the Notification from getNotification, sets
 * FLAG_AUTO_CANCEL and posts it under nfId, so posting again with the same nfId replaces the
 * earlier notification. The class and topic methods use nfId as the PendingIntent request code,
 * while the main and login methods always use 0.
 */
package com.telradex.cuotiben.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.AnswerDetailActivityNew;
import com.telradex.cuotiben.activity.BaseActivity;
import com.telradex.cuotiben.activity.LoginActivity;
import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.view.CustomAlertDialog;

/**
 * 消息提示
 */
public class UmengNotificationUtils {
	/**notify from message**/
	public static <T extends BaseActivity> void showClassNotification(Context context, int nfId, String content,String flag,Class<T> classT) {
		 	// 获得NotificationManager 
	        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	       
	        Notification.Builder nb ;
	        nb	=new Notification.Builder(context);
	        // The activity to open is chosen by the caller through classT; flag only decides the
	        // title, the content and one extra.
	        Intent it = new Intent(context, classT);
	        PendingIntent contentIntent=null;
	        String title = "";
	        // flag chooses the text. For "learnMenu" the content becomes a name prefix plus the
	        // given content. For "teacherCommentForStudyPlan" the content is replaced with fixed
	        // text. "course" and "study_plan" set only the title. Any other flag, including null
	        // (equals is called on the literal), leaves the title empty and the content unchanged.
	        if ("learnMenu".equals(flag)) {// 学习单
	        	// Both the learnMenu and the teacher-comment branches store the flag under the key
	        	// "learnMenu", so the opened activity tells them apart by the value, not the key.
	        	it.putExtra("learnMenu", flag);
	        	title = "您有一个新的学习单";
	        	content = "学习单名称："+content;
		        
			}else if ("teacherCommentForStudyPlan".equals(flag)) {// 教师反馈
				it.putExtra("learnMenu", flag);
				title = "您有新的消息";
				content = "教师反馈";
			}else if("course".equals(flag)){// 微课
				title = "您有一个新的微课";
			}else if ("study_plan".equals(flag)) {// study_plan 学习单
				title = "您有一个新的学习单";
			}
	        
	        // The "data" and "study" extras are added on every path, whatever the flag.
	        Bundle bundle = new Bundle();
            bundle.putString("data", "data");
            it.putExtras(bundle);
            it.putExtra("study", "study");
            
	        // Lets the activity be started as a new task when the notification is tapped.
	        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // With nfId as the request code, each notification id keeps its own PendingIntent. A
	        // later call with the same nfId overwrites that intent's extras because of
	        // FLAG_UPDATE_CURRENT.
	        contentIntent = PendingIntent.getActivity(context, nfId, it, PendingIntent.FLAG_UPDATE_CURRENT);
	        nb.setSmallIcon(R.drawable.ic_launcher).setTicker(context.getString(R.string.app_name)).setContentTitle(title).setContentText(content)
	                .setContentIntent(contentIntent).build();
	        Notification notification = nb.getNotification();
	        // Plain assignment replaces any defaults the builder set, so only the default sound is
	        // requested.
	        notification.defaults = Notification.DEFAULT_SOUND;
	        // Assignment also replaces any flags the builder set; auto-cancel removes the
	        // notification once it is tapped.
	        notification.flags = Notification.FLAG_AUTO_CANCEL;
	        // 发动通知
	        nm.notify(nfId, notification);
	}
	/**notify with topic detail**/
	public static void showTopicNotification(Context context, int nfId, String content ,CreateTopicInfo topicInfo) {
		// 获得NotificationManager 
		  NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		  Notification.Builder nb ;
		nb	=new	Notification.Builder(context);
		// 使用显式的Intent ，当用户按下Notification时，便开启、您指定的Activity 
		Intent it = new Intent(context, AnswerDetailActivityNew.class);
        // The topic goes to the detail screen as a Serializable under "topicInfo", with
        // isAddToList fixed to false.
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicInfo", topicInfo);
        bundle.putBoolean("isAddToList", false);
        it.putExtras(bundle);
	    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // The request code is nfId, so topic notifications with different ids each keep their own
	    // topicInfo instead of sharing the latest one.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, nfId, it, PendingIntent.FLAG_UPDATE_CURRENT);
	    nb.setSmallIcon(R.drawable.ic_launcher).setTicker(context.getString(R.string.app_name)).setContentTitle(context.getString(R.string.app_name)).setContentText(content)
	          .setContentIntent(contentIntent);
	  Notification notification = nb.getNotification();
	  notification.defaults = Notification.DEFAULT_SOUND;
	  notification.flags = Notification.FLAG_AUTO_CANCEL;
	  // 发动通知
	  nm.notify(nfId, notification);
	}
	/**
	 * main activity notification
	 * @param context
	 * @param nfId
	 * @param content
	 */
	public static void showMainNotification(Context context, int nfId, String content) {
		// 获得NotificationManager 
		  NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		  Notification.Builder nb ;
		nb	=new	Notification.Builder(context);
		PendingIntent contentIntent=null;
		// 使用显式的Intent ，当用户按下Notification时，便开启、您指定的Activity 
		Intent it = new Intent(context, MainActivity.class);
	    // Request code 0 means every main notification shares one PendingIntent. Nothing is lost
	    // by this, because the intent carries no extras.
	    contentIntent = PendingIntent.getActivity(context,0, it, PendingIntent.FLAG_UPDATE_CURRENT);
	    nb.setSmallIcon(R.drawable.ic_launcher).setTicker(context.getString(R.string.app_name)).setContentTitle(context.getString(R.string.app_name)).setContentText(content)
	    .setContentIntent(contentIntent).build();
	  Notification notification = nb.getNotification();
	  // No defaults are set here, so unlike the class and topic notifications no sound is
	  // requested.
	  notification.flags = Notification.FLAG_AUTO_CANCEL;
	  // 发动通知
	  nm.notify(nfId, notification);
	}
	
	
	

	/**
	 * 单点登录通知
	 * @param context
	 * @param nfId
	 * @param content
	 */
	public static void showLoginNotification(Context context,int nfId,String content){
		// 获得NotificationManager 
		  NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		  Notification.Builder nb ;
		nb	=new	Notification.Builder(context);
		Intent intent = new Intent(context, LoginActivity.class);
		// SINGLE_TOP reuses LoginActivity if it is already at the top instead of stacking a second
		// copy.
		intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT cancels the existing PendingIntent for this same intent and request
        // code 0 before creating a new one. An older login notification's tap therefore stops
        // working once a newer one is posted.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        nb.setSmallIcon(R.drawable.ic_launcher).setTicker(context.getString(R.string.app_name)).setContentTitle(context.getString(R.string.app_name)).setContentText(content)
        .setContentIntent(pendingIntent).build();
        Notification notification = nb.getNotification();
        // 使用自定义布局显示通知内容
        RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.layout_push_show_info);
    	contentView.setTextViewText(R.id.tv_school_name, content);
    	notification.contentView = contentView;
    	notification.flags = Notification.FLAG_AUTO_CANCEL;
    	  // 发动通知
		    nm.notify(nfId, notification);
	}
	
	
	
	/**
	 * 显示系统级弹出框
	 * @param context
	 * @param string
	 */
	public static void showAlertDialog(Context context, String string) {
		// Both buttons only dismiss the dialog; it shows the message and has no other effect.
		CustomAlertDialog alertDialog = new CustomAlertDialog.Builder(context).setTitle("提示").setMessage(string).setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						paramDialogInterface.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						paramDialogInterface.dismiss();
					}
				}).create();
			// The window type must be set before show(). TYPE_SYSTEM_ALERT lets the dialog appear
			// without an activity window, but it needs the system alert window permission.
			alertDialog .getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
			alertDialog.show();
	}
	
	
	
	/**
	 * 显示Toast，使用Application的context
	 * @param context
	 * @param string
	 */
	public static void showToast(Context context,String string){
		// Uses the application context so the toast does not keep a finished activity referenced
		// while it is still showing.
		Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
	}
	
	
}
