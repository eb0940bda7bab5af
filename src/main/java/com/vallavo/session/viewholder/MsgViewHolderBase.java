/*
 * Provides the shared frame for every chat message row. It inflates one outer layout and places a
 * subclass's content layout inside contentContainer. bindData stores the message in a field that
 * every setup step and listener reads. It then configures the time label, avatar, nickname,
 * status, listeners, body placement and read label, and calls the subclass's bindContentView last,
 * so a subclass can override any visibility set earlier. Subclasses steer the layout through
 * overridable hooks: isCentered, shouldShowHead, shouldLayoutBody, the bubble background getters,
 * interceptLongClick and onItemClick. Taps and long presses are forwarded to the adapter's event
 * listener and to the NimUIKit session listener when those are set.
 */
package com.vallavo.session.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.common.adapter.TAdapter;
import com.vallavo.common.adapter.TViewHolder;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.datacache.TeamDataCache;
import com.vallavo.module.list.MsgAdapter;
import com.vallavo.ui.imageview.HeadImageView;
import com.vallavo.util.sys.TimeUtil;

public abstract class MsgViewHolderBase extends TViewHolder {

    protected TextView timeText; // 时间标签

    // 头像控件
    private HeadImageView leftHead; // 左侧头像
    private HeadImageView rightHead; // 右侧头像

    // 发送消息后的几种状态
    protected View alertView; // 消息发送错误状态图标
    protected ProgressBar progressBar; // 消息发送中...

    // 内容显示
    protected TextView nameText; // 昵称
    protected FrameLayout contentContainer; // 内容父容器
    protected LinearLayout nameLayout;

    /**
     * Assigned at the start of each bind. It is null until the first bind, which refresh checks
     * for.
     */
    protected IMMessage message;
    /**
     * Rebuilt on every bind. Because the field is protected, subclasses can attach the same
     * handler to their own views.
     */
    protected View.OnLongClickListener longClickListener;//item长点击事件

    @Override
    protected TAdapter getAdapter() {
        return getMsgAdapter();
    }

    protected final MsgAdapter getMsgAdapter() {
        // Requires the holder's adapter to be a MsgAdapter; any other adapter makes this cast
        // throw ClassCastException.
        return (MsgAdapter) adapter;
    }

    // 已读回执标签
    protected TextView alreadyReadText;
    public ImageView nameIcon;

    // 内容部分的布局
    protected abstract int getLayoutId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /**
     * 内容点击，由子类处理
     */
    protected void onItemClick() {

    }

    /**
     * 下载文件类型的附件
     */
    protected void downloadAttachment2() {
        IMMessage msg = this.message;
        // Only file-type attachments are downloaded. Other attachments, and a missing attachment,
        // are ignored.
        if (msg.getAttachment() != null && msg.getAttachment() instanceof FileAttachment) {
            NIMClient.getService(MsgService.class).downloadAttachment(this.message, true);
        }
    }

    protected <T extends View> T findViewById(int id) {
        // Returns the view as the type the caller expects. A type mismatch fails with
        // ClassCastException at the call site.
        return view.findViewById(id);
    }

    @Override
    protected final int getResId() {
        // Final, so every message type shares this outer layout and subclasses supply only the
        // inner content through getLayoutId.
        return R.layout.nim_message_item;
    }

    @Override
    protected final void inflate() {
        timeText = (TextView) findViewById(R.id.message_item_time);
        leftHead = (HeadImageView) findViewById(R.id.message_item_portrait_left);
        rightHead = (HeadImageView) findViewById(R.id.message_item_portrait_right);
        alertView = findViewById(R.id.message_item_alert);
        progressBar = (ProgressBar) findViewById(R.id.message_item_progress);
        nameText = (TextView) findViewById(R.id.message_item_nickname);
        contentContainer = (FrameLayout) findViewById(R.id.message_item_content);
        nameIcon = (ImageView) findViewById(R.id.message_item_name_icon);
        nameLayout = (LinearLayout) findViewById(R.id.message_item_name_layout);

        alreadyReadText = (TextView) findView(R.id.textViewAlreadyRead);

        // Attaches the subclass layout as a child of contentContainer. This must run before
        // inflateContentView, because that method's lookups search inside this layout.
        View.inflate(view.getContext(), getLayoutId(), contentContainer);
        inflateContentView();
    }

    /**
     * 绑定消息数据
     */
    @Override
    protected final void bindData(Object o) {
        IMMessage m = (IMMessage) o;
        // Assigned first, because every setup call below reads the field.
        message = m;
        setupAvatar();
        setupNickname();

        setupTimeText();
        // Runs before bindContentView, so a subclass may override the spinner and alert state; the
        // audio holder does this.
        setupStatus();
        setupClickListeners();
        setupLongClickListeners();

        // Body placement and bubble backgrounds are set before the subclass binds its content.
        setupBodyLayout();
        setupReadIndicator();
        bindContentView();
    }

    /**
     * 用当前消息重新绑定
     */
    public void refresh() {
        // Does nothing before the first bind.
        if (message != null) {
            bindData(message);
        }
    }

    private void setupTimeText() {
        // The adapter decides, message by message, whether a timestamp is shown.
        if (getMsgAdapter().needShowTime(message)) {
            timeText.setVisibility(View.VISIBLE);
            String time = TimeUtil.getTimeShowString(message.getTime(), false);
            timeText.setText(time);
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    private void setupStatus() {
        MsgStatusEnum status = message.getStatus();
        switch (status) {
            case fail:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.VISIBLE);
                break;
            case sending:
                progressBar.setVisibility(View.VISIBLE);
                alertView.setVisibility(View.GONE);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.GONE);
                break;
        }
    }

    private void setupAvatar() {
        HeadImageView headImageView;
        if (isIncoming()) {
            headImageView = leftHead;
        } else {
            headImageView = rightHead;
        }
        (isIncoming() ? rightHead : leftHead).setVisibility(View.GONE);

        if (!shouldShowHead()) {
            headImageView.setVisibility(View.GONE);
        } else if (isCentered()) {
            headImageView.setVisibility(View.GONE);
        } else {
            headImageView.setVisibility(View.VISIBLE);
            headImageView.loadBuddyAvatar(message.getFromAccount());
        }
    }

    // 重发/重收按钮响应
    private void setupClickListeners() {
        // The retry/receive tap on the alert icon is wired only when the adapter has an event
        // listener.
        if (getMsgAdapter().getEventListener() != null) {
            alertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the message field at tap time, so it acts on the message currently
                    // bound to this row.
                    getMsgAdapter().getEventListener().onFailedButtonClick(message);
                }
            });
        }

        // 内容点击
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });

        // Avatar taps go to the session listener, and only when one is registered.
        if (NimUIKit.getSessionListener() != null) {
            // 头像点击
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NimUIKit.getSessionListener().onAvatarClicked(context, message);
                }
            };
            leftHead.setOnClickListener(listener);
            rightHead.setOnClickListener(listener);
        }
    }

    /**
     * 处理item长按事件
     */
    private void setupLongClickListeners() {
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false, leaving the long press unconsumed, when a subclass intercepts it
                // or no event listener exists. Otherwise it notifies the listener with the content
                // view, the whole row and the message, and returns true to consume the press.
                if (interceptLongClick() || getMsgAdapter().getEventListener() == null) {
                    return false;
                }

                getMsgAdapter().getEventListener().onViewHolderLongClick(
                        contentContainer, view, message);
                return true;
            }
        };

        // 内容长按
        contentContainer.setOnLongClickListener(longClickListener);

        if (NimUIKit.getSessionListener() != null) {
            View.OnLongClickListener listener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NimUIKit.getSessionListener().onAvatarLongClicked(context, message);
                    // Once a session listener exists, avatar long presses are always consumed.
                    return true;
                }
            };
            leftHead.setOnLongClickListener(listener);
            rightHead.setOnLongClickListener(listener);
        }
    }

    /**
     * 由子类决定是否拦截长按事件
     */
    protected boolean interceptLongClick() {
        return false;
    }

    /**
     * 在群消息中显示名称
     */
    public void setupNickname() {
        // Names appear only on incoming, non-centered messages in team sessions. The name is
        // looked up by session id and sender account.
        if (message.getSessionType() == SessionTypeEnum.Team && isIncoming() && !isCentered()) {
            nameText.setVisibility(View.VISIBLE);
            String name = TeamDataCache.getInstance().getTeamMemberDisplayName(message.getSessionId(),
                    message.getFromAccount());
            nameText.setText(name);
        } else {
            nameText.setVisibility(View.GONE);
        }
    }

    // 调整消息内容的位置和气泡背景
    private void setupBodyLayout() {
        if (shouldLayoutBody() || isCentered()) {
            LinearLayout bodyLayout = (LinearLayout) view.findViewById(R.id.message_item_body);
            // Incoming content goes to child index 0 and outgoing content to index 3. Index 3
            // requires the body to hold at least three other children after the container is
            // removed.
            int i = isIncoming() ? 0 : 3;
            // The container is moved only when it is in the wrong place, so it is not detached and
            // re-added on every bind.
            if (bodyLayout.getChildAt(i) != contentContainer) {
                bodyLayout.removeView(contentContainer);
                bodyLayout.addView(contentContainer, i);
            }

            // Centered rows keep their current background. Other rows get the left or right bubble
            // from the overridable getters.
            if (isCentered()) {
                setViewGravity(bodyLayout, Gravity.CENTER);
            } else if (isIncoming()) {
                setViewGravity(bodyLayout, Gravity.LEFT);
                contentContainer.setBackgroundResource(getLeftBackground());
            } else {
                setViewGravity(bodyLayout, Gravity.RIGHT);
                contentContainer.setBackgroundResource(getRightBackground());
            }
        }

    }

    // 是否为接收到的消息
    protected boolean isIncoming() {
        // A direction of In means the message was received.
        return message.getDirect() == MsgDirectionEnum.In;
    }

    // 左边消息气泡背景
    protected int getLeftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    // 右边消息气泡背景
    protected int getRightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }

    // 设置控件在父布局中的对齐方式
    protected final void setViewGravity(View view, int gravity) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
    }

    protected boolean isCentered() {
        // When true, the avatar and nickname are hidden and the body is centered.
        return false;
    }

    // show head image or not
    protected boolean shouldShowHead() {
        return true;
    }

    // layout bubble in LinerLayout or not
    protected boolean shouldLayoutBody() {
        // When this returns false and isCentered also returns false, setupBodyLayout leaves the
        // body untouched.
        return true;
    }

    // 调整控件大小
    protected void setViewSize(int width, int height, View... views) {
        // Applies the same width and height to each given view. An empty argument list does
        // nothing.
        for (View view : views) {
            ViewGroup.LayoutParams maskParams = view.getLayoutParams();
            maskParams.width = width;
            maskParams.height = height;
            view.setLayoutParams(maskParams);
        }
    }

    // 已读回执
    private void setupReadIndicator() {
        // Shows the read label only on the message whose uuid matches the adapter's read-receipt
        // uuid. A null or empty receipt uuid hides the label on every row.
        if (!TextUtils.isEmpty(getMsgAdapter().getReadReceiptUuid())
                && message.getUuid().equals(getMsgAdapter().getReadReceiptUuid())) {
            alreadyReadText.setVisibility(View.VISIBLE);

        } else {
            alreadyReadText.setVisibility(View.GONE);
        }
    }

}
