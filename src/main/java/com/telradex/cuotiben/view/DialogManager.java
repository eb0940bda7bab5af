/*
 * Shows a recording prompt dialog whose icon, volume image and label change with the recording
 * state. show builds a new Dialog from the recorder layout and keeps references to its three
 * views. Every other method does nothing unless that dialog exists and is showing, so calls before
 * show or after dismiss are ignored. updateVoiceLevel picks the volume drawable by name from the
 * level.
 */
package com.telradex.cuotiben.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;

/**
 * 实现添加录音时，界面的提示：
 * 1.更新麦克风大小
 * 2.长度提示
 * 3.手指是否触摸屏幕且释放提示
 *
 */
public class DialogManager  {
    private Dialog dialog;
    private ImageView iconView;
    private ImageView volumeView;
    private TextView labelView;
    private Context context;

    //构造方法
    public  DialogManager(Context context){
        this. context = context;
    }

    /**
     * 显示录音时，对话框的效果
     */
    public void show(){
        dialog = new Dialog(context,R.style.Theme_AudioDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.video_dialog_recorder, null);

        dialog.setContentView(view);

        iconView = (ImageView) view.findViewById(R.id.talkImgIcon);
        volumeView = (ImageView) view.findViewById(R.id.talkImgVoice);
        labelView = (TextView) view.findViewById(R.id.talkTvLable);

        // Touches outside the dialog do not close it; it closes through dismiss here or through
        // the Dialog's own cancellation.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //手指上滑
    public void showWantToCancel(){

        // This state is the only one that shows the volume image; the cancel, too-short and
        // too-long states hide it.
        if(dialog!=null&&dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            volumeView.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.voice_rcd_hint);
            labelView.setText("手指上滑，取消发送");
        }
    }

    //松开手指取消发送
    public void showReleaseToCancel(){

        if(dialog!=null&&dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            volumeView.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.rcd_cancel_icon);
            labelView.setText("松开手指，取消发送");
        }
    }
    //录制时间过短
    public void showTooShort(){
        if(dialog!=null&&dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            volumeView.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            // Shares its icon with showTooLong; only the label differs.
            iconView.setImageResource(R.drawable.voice_to_short);
            labelView.setText("录音时间过短");
        }
    }
    //录制时间太长
    public void showTooLong(){

        if(dialog!=null&&dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            volumeView.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.voice_to_short);
            labelView.setText("录制时间太长");
        }

    }

    //关闭当前Dialog
    public void dismiss(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    //update the voice level
    public void updateVoiceLevel(int level){
        if(dialog!=null&&dialog.isShowing()) {

            //通过level动态确定获取哪个图片
            int resID = context.getResources().getIdentifier("amp" + level,"drawable", context.getPackageName());

            volumeView.setImageResource(resID);//更新volume ImageView
        }

    }
}
