/*
 * Checks that the view holder factory maps every listed custom attachment type to a holder other
 * than the unknown one.
 */
package com.vallavo.session;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.vallavo.session.extension.CustomAttachParser;
import com.vallavo.session.viewholder.MsgViewHolderFactory;
import com.vallavo.session.viewholder.MsgViewHolderUnknown;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotEquals;

/** Each custom message the parser knows, as the server or a friend sends it, shows with its own view holder. */
@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest {

    @Test
    public void everyCustomMessageHasItsViewHolder() {
        // These are the type codes the parser is expected to know; a code that gets no holder
        // fails with the message "type N".
        int[] types = {1, 2, 5, 6, 7, 8, 9, 11, 12, 13, 14, 16, 17, 18, 19, 20, 21, 22, 120};
        for (int type : types) {
            // Each attachment is parsed from JSON with an empty data object, e.g. type 5 gives
            // {"type":5,"data":{}}.
            MsgAttachment attachment = new CustomAttachParser().parse("{\"type\":" + type + ",\"data\":{}}");
            assertNotEquals("type " + type, MsgViewHolderUnknown.class,
                    MsgViewHolderFactory.getViewHolder(MessageBuilder.createCustomMessage("student_2", SessionTypeEnum.P2P, attachment)));
        }
    }
}
