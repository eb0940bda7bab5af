/*
 * Takes a picture file chosen through PickImageAction and sends it to the current session as a
 * standard image message, passing 10 where CameraAction passes 11.
 */
package com.vallavo.session.actions;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class ImageAction extends PickImageAction {

    public ImageAction() {
        super(R.drawable.message_more_pic, R.string.input_panel_photo, true, 10);
    }

    @Override
    protected void onPicked(File pictureFile) {
        // The file's own name serves as the image's display name.
        IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), pictureFile, pictureFile.getName());
        sendMessage(message);
    }
}
