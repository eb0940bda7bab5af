/*
 * Sets up the chat screens: init registers the custom attachment parser, maps each custom
 * attachment class to the view holder that draws it, builds the shared list of actions under "+",
 * and sets what avatar taps do. The resulting customization is held in a static field.
 * startTeamSession hands it to team chats and getCustomization to other callers, so init must run
 * before either, or they get null.
 */
package com.vallavo.session;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.session.actions.BaseAction;
import com.vallavo.session.actions.CameraAction;
import com.vallavo.session.actions.FriendCardAction;
import com.vallavo.session.actions.GuessAction;
import com.vallavo.session.actions.ImageAction;
import com.vallavo.session.actions.LocationAction;
import com.vallavo.session.actions.MicroCourseAction;
import com.vallavo.session.actions.SnapChatAction;
import com.vallavo.session.actions.TopicAction;
import com.vallavo.session.activity.TeamMessageActivity;
import com.vallavo.session.extension.AnswerQuestionAttachment;
import com.vallavo.session.extension.ChargeClassAttachment;
import com.vallavo.session.extension.ClassMicroCourseAttachment;
import com.vallavo.session.extension.CompleteAnswerAttachment;
import com.vallavo.session.extension.CustomAttachParser;
import com.vallavo.session.extension.ExerciseAttachment;
import com.vallavo.session.extension.FriendCardAttachment;
import com.vallavo.session.extension.GuessAttachment;
import com.vallavo.session.extension.HomeworkAttachment;
import com.vallavo.session.extension.LearnReportAttachment;
import com.vallavo.session.extension.MicroCourseAttachment;
import com.vallavo.session.extension.QuitQuestionAttachment;
import com.vallavo.session.extension.RecommendClassAttachment;
import com.vallavo.session.extension.SmallClassAttachment;
import com.vallavo.session.extension.SmallClassConsultAttachment;
import com.vallavo.session.extension.SmallClassPayAttachment;
import com.vallavo.session.extension.SnapChatAttachment;
import com.vallavo.session.extension.TopicAttachment;
import com.vallavo.session.viewholder.MsgViewHolderAnswer;
import com.vallavo.session.viewholder.MsgViewHolderCard;
import com.vallavo.session.viewholder.MsgViewHolderChargeClass;
import com.vallavo.session.viewholder.MsgViewHolderClass;
import com.vallavo.session.viewholder.MsgViewHolderClassMic;
import com.vallavo.session.viewholder.MsgViewHolderCompleteAnswer;
import com.vallavo.session.viewholder.MsgViewHolderExercise;
import com.vallavo.session.viewholder.MsgViewHolderFactory;
import com.vallavo.session.viewholder.MsgViewHolderGuess;
import com.vallavo.session.viewholder.MsgViewHolderHomework;
import com.vallavo.session.viewholder.MsgViewHolderLearnReport;
import com.vallavo.session.viewholder.MsgViewHolderMicroCourse;
import com.vallavo.session.viewholder.MsgViewHolderQuitAnswer;
import com.vallavo.session.viewholder.MsgViewHolderSmallClass;
import com.vallavo.session.viewholder.MsgViewHolderSmallClassConsult;
import com.vallavo.session.viewholder.MsgViewHolderSmallClassPay;
import com.vallavo.session.viewholder.MsgViewHolderSnapChat;
import com.vallavo.session.viewholder.MsgViewHolderTip;
import com.vallavo.session.viewholder.MsgViewHolderTopic;

import java.util.ArrayList;

/**
 * Sets up the chats: the parser of the custom messages, a view holder for each of them, the
 * actions under "+", and avatar clicks that open the user's page.
 */
public class SessionHelper {

    /**
     * Shared by every chat that uses it; null until init runs.
     */
    private static SessionCustomization customization;

    /**
     * Each call registers the parser and view holders again and replaces customization with a
     * fresh one holding new action instances.
     */
    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        registerViewHolders();
        customization = new SessionCustomization();
        // A new list holding one instance of each action, so every chat given this customization
        // shares these same instances and their container and index.
        customization.actions = new ArrayList<BaseAction>();
        customization.actions.add(new ImageAction());
        customization.actions.add(new CameraAction());
        customization.actions.add(new LocationAction());
        customization.actions.add(new TopicAction());
        customization.actions.add(new MicroCourseAction());
        customization.actions.add(new FriendCardAction());
        customization.actions.add(new SnapChatAction());
        customization.actions.add(new GuessAction());
        NimUIKit.setSessionListener(new NimUIKit.SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // An avatar tap is handled like a tap on that sender in a contact list: the
                // contact event listener gets the sender's account, so getContactEventListener
                // must return a listener by the first tap.
                NimUIKit.getContactEventListener().onItemClick(context, message.getFromAccount());
            }

            // A long press on an avatar has no effect.
            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }
        });
    }

    /** The actions of a chat opened without its own customization. */
    public static SessionCustomization getCustomization() {
        // Returns the same instance to every caller, so a change to its action list reaches every
        // chat that uses it.
        return customization;
    }

    public static void startTeamSession(Context context, String teamId) {
        // Opens a team chat with the shared customization; before init this passes null.
        TeamMessageActivity.start(context, teamId, customization, null);
    }

    /**
     * Each custom attachment class is mapped to the view holder class MsgViewHolderFactory uses
     * for it, so a new custom message type needs a line here as well.
     */
    private static void registerViewHolders() {
        MsgViewHolderFactory.register(GuessAttachment.class, MsgViewHolderGuess.class);
        MsgViewHolderFactory.register(SnapChatAttachment.class, MsgViewHolderSnapChat.class);
        MsgViewHolderFactory.register(FriendCardAttachment.class, MsgViewHolderCard.class);
        MsgViewHolderFactory.register(TopicAttachment.class, MsgViewHolderTopic.class);
        MsgViewHolderFactory.register(MicroCourseAttachment.class, MsgViewHolderMicroCourse.class);
        MsgViewHolderFactory.register(RecommendClassAttachment.class, MsgViewHolderClass.class);
        MsgViewHolderFactory.register(ChargeClassAttachment.class, MsgViewHolderChargeClass.class);
        MsgViewHolderFactory.register(AnswerQuestionAttachment.class, MsgViewHolderAnswer.class);
        MsgViewHolderFactory.register(QuitQuestionAttachment.class, MsgViewHolderQuitAnswer.class);
        MsgViewHolderFactory.register(CompleteAnswerAttachment.class, MsgViewHolderCompleteAnswer.class);
        MsgViewHolderFactory.register(HomeworkAttachment.class, MsgViewHolderHomework.class);
        MsgViewHolderFactory.register(LearnReportAttachment.class, MsgViewHolderLearnReport.class);
        MsgViewHolderFactory.register(ClassMicroCourseAttachment.class, MsgViewHolderClassMic.class);
        MsgViewHolderFactory.register(SmallClassAttachment.class, MsgViewHolderSmallClass.class);
        MsgViewHolderFactory.register(ExerciseAttachment.class, MsgViewHolderExercise.class);
        MsgViewHolderFactory.register(SmallClassPayAttachment.class, MsgViewHolderSmallClassPay.class);
        MsgViewHolderFactory.register(SmallClassConsultAttachment.class, MsgViewHolderSmallClassConsult.class);
        // Sets one view holder class apart from the per-attachment mappings above.
        MsgViewHolderFactory.setTipViewHolder(MsgViewHolderTip.class);
    }
}
