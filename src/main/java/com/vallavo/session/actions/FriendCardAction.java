/*
 * Lets the user pick one contact and sends that contact's profile as a friend-card custom message.
 * onClick opens the contact selector, and onActivityResult reads the chosen account id from its
 * answer. It then looks up that account's profile in NimUserInfoCache and converts it to an
 * ImUserInfo using the profile's extension map. The card is sent with push enabled. Student and
 * non-student profiles keep their fields under different extension keys, so the conversion
 * branches on which kind it has.
 */
package com.vallavo.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ImUserInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.vallavo.contact_selector.activity.ContactSelectActivity;
import com.vallavo.datacache.NimUserInfoCache;
import com.vallavo.session.extension.FriendCardAttachment;

import java.util.ArrayList;
import java.util.Map;

public class FriendCardAction extends BaseAction {

    public FriendCardAction() {
        super(R.drawable.message_recommend_friend, R.string.text_recommend_friend);
    }

    @Override
    public void onClick() {
        int requestCode = makeRequestCode(8);
        Intent intent = new Intent(getActivity(), ContactSelectActivity.class);
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        // The selector is asked for a single choice of at most one contact and a confirmation
        // dialog before it returns, because only the first returned account is used below.
        option.multi = false;
        option.title = "选择好友";
        option.maxSelectNum = 1;
        option.showContactSelectArea = false;
        option.isShowDialog = true;
        option.dialogContent = "是否发送名片？";
        // The options travel under "EXTRA_DATA", and the selector's answer is read back from
        // "RESULT_DATA".
        intent.putExtra("EXTRA_DATA", option);
        getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            ArrayList<String> selected = (ArrayList<String>) data.getSerializableExtra("RESULT_DATA");
            // An empty selection sends nothing; otherwise only the first account id is turned into
            // a card.
            if (!selected.isEmpty()) {
                String contactId = selected.get(0);
                NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(contactId);
                ImUserInfo imUserInfo = getImUserInfo(nimUserInfo);
                FriendCardAttachment friendCardAttachment = new FriendCardAttachment(imUserInfo);
                IMMessage message = MessageBuilder.createCustomMessage(
                        getAccount(), getSessionType(), friendCardAttachment);
                message.setPushContent("好友推荐的名片");
                // A new config with enablePush on is attached so that the card can produce a
                // notification carrying the push text set above.
                CustomMessageConfig config = new CustomMessageConfig();
                config.enablePush = true;
                message.setConfig(config);
                sendMessage(message);
            }
        }
    }

    private ImUserInfo getImUserInfo(NimUserInfo nimUserInfo){
        ImUserInfo imUserInfo = new ImUserInfo();
        imUserInfo.account = nimUserInfo.getAccount();
        Map<String, Object> extensionMap = nimUserInfo.getExtensionMap();
        // With an empty extension map, only the account is filled in, and the other fields are
        // left unset by this method.
        if(!extensionMap.isEmpty()){
            // Any non-empty map without this key is read with the teacher-style keys instead.
            if(extensionMap.containsKey("pupilId")){ //是否是学生
                initStuInfo(imUserInfo, extensionMap);
            }else{
                initTeaInfo(imUserInfo, extensionMap);
            }
        }
        return imUserInfo;
    }

    private void initStuInfo(ImUserInfo imUserInfo, Map<String, Object> extensionMap){
        // Student profiles carry no user type entry, so the type is fixed here rather than read
        // from the map.
        imUserInfo.userType = "student";
        imUserInfo.realName = getValue(extensionMap, "pupilName");
        imUserInfo.userName = getValue(extensionMap, "pupilUsername");
        imUserInfo.headerUrl = getValue(extensionMap, "pupilHeaderPic");
    }

    private void initTeaInfo(ImUserInfo imUserInfo, Map<String, Object> extensionMap) {
        // Non-student profiles supply their own user type through the extension map.
        imUserInfo.userType = getValue(extensionMap, "userType");
        imUserInfo.realName = getValue(extensionMap, "realname");
        imUserInfo.userName = getValue(extensionMap, "username");
        imUserInfo.headerUrl = getValue(extensionMap, "headerPicture");
    }

    private String getValue(Map<String, Object> extensionMap, String key){
        Object obj = extensionMap.get(key);
        // An absent key yields an empty string rather than null. For example, a map without
        // "headerPicture" gives headerUrl = "".
        return obj == null ? "" : obj.equals(null) ? "" : (String) obj;
    }

}
