/*
 * Takes the picture file handed over by PickImageAction and sends it to the current session as a
 * standard image message, passing 11 where ImageAction passes 10.
 */
package com.vallavo.session.actions;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class CameraAction extends PickImageAction {

    public CameraAction() {
        super(R.drawable.message_more_camera, R.string.input_panel_camera, true, 11);
    }

    @Override
    protected void onPicked(File pictureFile) {
        // The file's own name serves as the image's display name.
        IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), pictureFile, pictureFile.getName());
        sendMessage(message);
    }
}
