/*
 * Binds a ContactItem to a contact row. Type 1 contacts are shown as people: they get an
 * add-friend button, and the name and avatar come from student info, then teacher info, then the
 * cached NIM user record. Any other type is shown as a team, with a group icon and an optional
 * subject avatar read from the team's server extension JSON. The view fields used here are filled
 * by createView, which runs through attach.
 */
package com.vallavo.contact.core.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavo.ImageLoaderKit;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.model.ContactDataAdapter;
import com.vallavo.contact.core.model.IContact;
import com.vallavo.datacache.NimUserInfoCache;
import com.vallavo.datacache.TeamDataCache;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactHolder extends AbsContactViewHolder<ContactItem> {

    protected CircleImageView avatarView;
    protected TextView descView;
    protected TextView nameView;
    protected TextView addFriendView;
    protected RelativeLayout headLayout;
    protected View dividerLine;
    /**
     * The button's original background, captured in createView so that recycled rows can restore
     * it after a click has swapped in the pressed drawable.
     */
    private Drawable addFriendBackground;

    /**
     * 绑定数据
     */
    @Override
    public void bindView(ContactDataAdapter adapter, int position, final ContactItem item) {

        IContact contact = item.getContact();
        if (contact.getContactType() == 1) {
            dividerLine.setVisibility(View.VISIBLE);
            // Visibility and background are reset on every bind, because a recycled row may still
            // show the previous item's state.
            addFriendView.setVisibility(item.showAddFriend ? View.VISIBLE : View.GONE);
            addFriendView.setBackgroundDrawable(addFriendBackground);
            addFriendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.addFriendListener != null) {
                        // The button is disabled and shown as pressed before the listener is
                        // notified, so repeated taps are not sent. Setting a new listener on
                        // rebind makes the view clickable again.
                        addFriendView.setClickable(false);
                        addFriendView.setBackgroundResource(R.drawable.bg_contact_add_friend_pressed);
                        item.addFriendListener.onAddFriendClick(item);
                    }
                }
            });

            if (item.studentInfo != null) {
                Utility.displayStudentAvatar(context, item.studentInfo.pupilHeaderPic, avatarView);
                // The name falls back from alias to real name to username. For example, alias ""
                // with real name "Li" shows "Li".
                nameView.setText(!TextUtils.isEmpty(item.studentInfo.alias) ? item.studentInfo.alias : !TextUtils.isEmpty(item.studentInfo.pupilRealName) ? item.studentInfo.pupilRealName : item.studentInfo.pupilUsername);
            } else if (item.teacherInfo != null) {
                nameView.setText(!TextUtils.isEmpty(item.teacherInfo.alias) ? item.teacherInfo.alias : !TextUtils.isEmpty(item.teacherInfo.realName) ? item.teacherInfo.realName : item.teacherInfo.userName);
                // A teacher avatar is fetched from the file download address, with headUrlId
                // passed as the file_id query parameter.
                String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + item.teacherInfo.headUrlId;
                ImageLoader.getInstance().displayImage(url, avatarView, adapter.displayImageOptions);
            } else {
                nameView.setText(item.getContact().getDisplayName());
                // The default avatar is set first, so that a row with no loadable picture does not
                // keep a recycled row's image.
                avatarView.setImageResource(R.drawable.avatar_def);
                final NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(contact.getContactId());
                if (nimUserInfo != null) {
                    final Map<String, Object> extensionMap = nimUserInfo.getExtensionMap();
                    String uri = "";
                    if (null != extensionMap && !extensionMap.isEmpty()) {
                        // The student key is checked before the teacher key. The student picture
                        // code is MD5-hashed and appended to the cover address. The teacher code
                        // is passed as file_id.
                        if (extensionMap.containsKey("pupilHeaderPic")) {//是学生
                            String iconCode = getMapString(extensionMap, "pupilHeaderPic");
                            uri = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(iconCode);
                        } else if (extensionMap.containsKey("headerPicture")) {//老师
                            String iconCode = getMapString(extensionMap, "headerPicture");
                            uri = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + iconCode;
                        }
                    }
                    // When neither key is present, uri is still empty at this point, and whether
                    // anything loads is left to isImageUriValid.
                    if (ImageLoaderKit.isImageUriValid(uri)) {
                        ImageLoader.getInstance().displayImage(uri, avatarView, adapter.displayImageOptions);
                    }
                }
            }
        } else {
            // Non-person contacts are shown as teams: the add-friend button is hidden and the
            // generic group icon is the fallback.
            nameView.setText(contact.getDisplayName());
            addFriendView.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.message_group_nim);

            // The team's server extension is parsed as JSON. A non-empty subjectName chooses a
            // subject avatar. If parsing fails, the error is only logged and the group icon stays.
            String ext = TeamDataCache.getInstance().getTeamById(contact.getContactId()).getExtServer();
            if (!TextUtils.isEmpty(ext)) {
                JSONObject json;
                try {
                    json = new JSONObject(ext);
                    String avatar = json.optString("subjectName");
                    if (!TextUtils.isEmpty(avatar))
                        Utility.setSubjectAvatar(avatarView, avatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // The description line is hidden for every row type.
        descView.setVisibility(View.GONE);
    }


    /**
     * Both callers check containsKey before calling this, and the stored value is returned as a
     * String.
     */
    public String getMapString(Map<String, Object> extensionMap, String key) {
        String value = extensionMap.get(key).equals(null) ? "" : (String) extensionMap.get(key);
        return value;
    }


    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated with no parent. The lookups that follow keep the child views that bindView
        // writes to.
        View view = inflater.inflate(R.layout.nim_contacts_item, null);
        headLayout = (RelativeLayout) view.findViewById(R.id.head_layout);
        avatarView = (CircleImageView) view.findViewById(R.id.contacts_item_head);
        nameView = (TextView) view.findViewById(R.id.contacts_item_name);
        descView = (TextView) view.findViewById(R.id.contacts_item_desc);
        addFriendView = (TextView) view.findViewById(R.id.tv_contact_add_friend);
        // This is read before any bind touches the background, so it holds the layout's own
        // drawable.
        addFriendBackground = addFriendView.getBackground();
        dividerLine = view.findViewById(R.id.nim_contacts_divider_line);

        return view;
    }
}
