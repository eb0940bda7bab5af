/*
 * Shows a voice message as a bubble whose width grows with clip length, along with a duration
 * label, an unread dot and a frame animation, and starts playback through a MessageAudioControl.
 * On each bind it lays the row out by direction and refreshes the status views. It then either
 * attaches this holder's listener, if the control is playing this message, or shows the clip's
 * full duration. The audioListener field is the link between the control and this row. It is
 * handed to the control on bind or tap and detached on reclaim or when the row is rebound to a
 * different message, so progress callbacks reach the row that shows the playing message.
 */
package com.vallavo.session.viewholder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.media.audioplayer.BaseAudioControl;
import com.vallavo.media.audioplayer.Playable;
import com.vallavo.session.audio.MessageAudioControl;
import com.vallavo.util.sys.ScreenUtil;
import com.vallavo.util.sys.TimeUtil;

public class MsgViewHolderAudio extends MsgViewHolderBase {


    private View unreadIndicator;

    private View containerView;

    private TextView durationText;

    private ImageView playingAnimation;


    /**
     * Passed as the first argument to startPlayAudioDelay on every tap.
     */
    public static final int PLAY_PROGRESS_INTERVAL = 500;

    /**
     * The clip length, in seconds, at which the width curve ends. Clips longer than this get the
     * maximum width.
     */
    public static int maxDurationSeconds = 120;

    private MessageAudioControl audioControl;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_audio;
    }

    @Override
    protected void inflateContentView() {
        durationText = (TextView) findViewById(R.id.message_item_audio_duration);
        containerView = findViewById(R.id.message_item_audio_container);
        unreadIndicator = findViewById(R.id.message_item_audio_unread_indicator);
        playingAnimation = (ImageView) findViewById(R.id.message_item_audio_playing_animation);
        // Fetched once at inflate and then used by every later bind, tap and reclaim of this
        // holder.
        audioControl = MessageAudioControl.getInstance(context);
    }

    @Override
    protected void bindContentView() {
        layoutByDirection();
        refreshStatus();
        controlPlaying();
    }

    @Override
    protected void onItemClick() {
        if (audioControl == null) {
            return;
        }

        // Incoming clips play only after their attachment has downloaded. Outgoing clips skip this
        // check.
        if (message.getDirect() == MsgDirectionEnum.In) {
            if (message.getAttachStatus() != AttachStatusEnum.transferred) {
                // 下载完才能播放
                return;
            }
        }

        // This only hides the dot. The message's status is not changed here.
        if (message.getStatus() != MsgStatusEnum.read) {
            unreadIndicator.setVisibility(View.GONE);
        }

        audioControl.startPlayAudioDelay(PLAY_PROGRESS_INTERVAL, message, audioListener);
        audioControl.setPlayNext(true, adapter, message);
    }

    @Override
    public void reclaim() {
        super.reclaim();
        // Clears the control's listener only when it is this holder's own listener. Recycling this
        // row therefore never detaches another row that is showing the playing message.
        if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener().equals(audioListener)) {
            audioControl.setAudioControlListener(null);
        }
    }

    private BaseAudioControl.AudioControlListener audioListener = new BaseAudioControl.AudioControlListener() {

        @Override
        public void updatePlayingProgress(Playable playable, long playCurrentTime) {
            // Progress past the clip's duration is ignored, so the label never shows more than the
            // clip length.
            if (playCurrentTime <= playable.getDuration()) {
                updateDurationText(playCurrentTime);
            }
        }

        @Override
        public void onAudioControllerReady(Playable playable) {
            playAudioAnimation();
        }

        @Override
        public void onEndPlay(Playable playable) {
            // When playback ends, the label resets to the full duration and the animation stops.
            updateDurationText(playable.getDuration());
            stopAudioAnimation();
        }
    };

    private void layoutByDirection() {
        // setViewGravity casts the layout params to FrameLayout.LayoutParams, so both views must
        // sit in a FrameLayout. Incoming padding is 15dp on the left and 10dp on the right;
        // outgoing rows mirror it.
        if (isIncoming()) {
            setViewGravity(playingAnimation, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setViewGravity(durationText, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            containerView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            playingAnimation.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
            durationText.setTextColor(Color.BLACK);
        } else {
            setViewGravity(playingAnimation, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setViewGravity(durationText, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Outgoing clips never show the unread dot.
            unreadIndicator.setVisibility(View.GONE);
            containerView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            playingAnimation.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
            durationText.setTextColor(Color.WHITE);
        }
    }

    private void refreshStatus() {
        final AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        MsgStatusEnum status = message.getStatus();
        AttachStatusEnum attachStatus = message.getAttachStatus();

        // The alert icon is changed only when the local path is empty. Otherwise it keeps the
        // state that setupStatus set earlier in bindData.
        if (TextUtils.isEmpty(attachment.getPath())) {
            if (attachStatus == AttachStatusEnum.fail || status == MsgStatusEnum.fail) {
                alertView.setVisibility(View.VISIBLE);
            } else {
                alertView.setVisibility(View.GONE);
            }
        }

        // progress
        if (status == MsgStatusEnum.sending || attachStatus == AttachStatusEnum.transferring) {
            // The spinner also shows while the attachment transfers, which overrides the base
            // class's sending-only spinner state.
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // unread indicator
        if (isIncoming()
                && attachStatus == AttachStatusEnum.transferred
                && status != MsgStatusEnum.read) {
            // The dot shows only for an incoming clip that has finished downloading and is not yet
            // marked read.
            unreadIndicator.setVisibility(View.VISIBLE);
        } else {
            unreadIndicator.setVisibility(View.GONE);
        }
    }

    private void controlPlaying() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        long duration = attachment.getDuration();

        // The width is recomputed on every bind, because a recycled row may have held a clip of a
        // different length.
        updateContainerWidth(duration);

        // When the control is playing this message, the listener is reattached so a rebound row
        // resumes its animation and progress updates. Otherwise the row shows the static duration
        // with the animation stopped.
        if (isCurrentMessage(audioControl, message)) {
            audioControl.setAudioControlListener(audioListener);
            playAudioAnimation();
        } else {
            if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener().equals(audioListener)) {
                audioControl.setAudioControlListener(null);
            }
            updateDurationText(duration);
            stopAudioAnimation();
        }
    }

    public static int getAudioMaxEdge() {
        // With a screen width of 1080, this gives 648 pixels. The minimum edge gives 202, because
        // 202.5 is truncated.
        return (int) (ScreenUtil.screenWidth * 0.60);
    }

    public static int getAudioMinEdge() {
        return (int) (ScreenUtil.screenWidth * 0.1875);
    }

    private void updateContainerWidth(long duration) {
        long durationTime = TimeUtil.getSecondsByMilliseconds(duration);
        int newWidth = calculateBubbleWidth(durationTime, maxDurationSeconds);
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        params.width = newWidth;
        containerView.setLayoutParams(params);
    }

    /**
     * 按时长计算气泡的宽度，结果介于最小宽度和最大宽度之间
     *
     * @param timeSeconds 时间（秒）
     * @param maxSeconds  最大时间（秒）
     */
    private int calculateBubbleWidth(long timeSeconds, int maxSeconds) {
        int maxWidth = getAudioMaxEdge();
        int minWidth = getAudioMinEdge();
        int realWidth;
        // Widths follow min + (max − min)·(2/π)·atan(t/10). With min 202 and max 648, 10 s gives
        // 202 + 446·0.5 = 425, and 120 s gives about 624. Above maxSeconds the width jumps to the
        // maximum, and zero or negative time gets the minimum.
        if (timeSeconds <= 0) {
            realWidth = minWidth;
        } else if (timeSeconds > 0 && timeSeconds <= maxSeconds) {
            realWidth = (int) ((maxWidth - minWidth) * (2 / Math.PI)
                    * Math.atan(timeSeconds / 10.0) + minWidth);
        } else {
            realWidth = maxWidth;
        }
        // The clamp keeps the result between the minimum and the maximum width.
        if (realWidth < minWidth) {
            realWidth = minWidth;
        } else if (realWidth > maxWidth) {
            realWidth = maxWidth;
        }
        return realWidth;
    }

    private void updateDurationText(long duration) {
        long durationTime = TimeUtil.getSecondsByMilliseconds(duration);
        // A negative value clears the label. Otherwise the label shows the seconds followed by a
        // double-quote mark; for example, 7 is shown as 7".
        if (durationTime >= 0) {
            durationText.setText(durationTime + "\"");
        } else {
            durationText.setText("");
        }
    }

    protected boolean isCurrentMessage(MessageAudioControl audioControl, IMMessage message) {
        // When nothing is playing, getPlayingAudio returns null and this method returns false.
        return audioControl.getPlayingAudio() != null && audioControl.getPlayingAudio().isTheSame(message);
    }

    // 开始播放动画
    private void playAudioAnimation() {
        // Starts the animation only if the background set in layoutByDirection is an
        // AnimationDrawable; otherwise it does nothing.
        if (playingAnimation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) playingAnimation
                    .getBackground();
            animationDrawable.start();
        }
    }

    // 停止播放动画
    private void stopAudioAnimation() {
        if (playingAnimation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) playingAnimation
                    .getBackground();
            // After stopping, frame index 2 is selected, so the icon rests on that frame rather
            // than on the frame where the animation stopped.
            animationDrawable.stop();
            animationDrawable.selectDrawable(2);
        }
    }
}
