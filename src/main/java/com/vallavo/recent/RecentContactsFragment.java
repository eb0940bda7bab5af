/*
 * Shows the IM service's recent conversations newest first, each with avatar, title, a one-line
 * digest of the last message, its time and an unread badge. The items list is loaded once by
 * queryRecentContacts and then patched by the recent-contact observer. Every change goes through
 * refresh, which sorts, redraws and reports the summed unread count to the callback. The observers
 * are registered in onActivityCreated and removed in onDestroy; the callback, if set, handles
 * clicks, custom digests and the load notice.
 */
package com.vallavo.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.vallavo.ui.imageview.HeadImageView;
import com.vallavo.uinfo.UserInfoHelper;
import com.vallavo.uinfo.UserInfoObservable;
import com.vallavo.util.sys.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The conversations, newest first: name, last message, time and unread count. It follows the
 * IM service's changes of them.
 */
public class RecentContactsFragment extends Fragment {

    /**
     * The rows in display order; RecentAdapter and the click listener read it by position.
     */
    private final List<RecentContact> items = new ArrayList<>();
    /**
     * May be null; every use checks it first.
     */
    private RecentContactsCallback callback;
    private RecentAdapter adapter;

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_recent_contacts, container, false);
        ListView listView = (ListView) view.findViewById(R.id.recent_list);
        listView.setEmptyView(view.findViewById(R.id.recent_empty));
        adapter = new RecentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (callback != null) {
                    callback.onItemClick(items.get(position));
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the query is started, so changes that arrive meanwhile are caught by
        // the observer.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        UserInfoHelper.registerObserver(userInfoObserver);
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // A null result keeps the current rows; otherwise the query result replaces them,
                // and onRecentContactsLoaded is called either way.
                if (recents != null) {
                    items.clear();
                    items.addAll(recents);
                    refresh();
                }
                if (callback != null) {
                    callback.onRecentContactsLoaded();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onActivityCreated; false unregisters the observer.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
        UserInfoHelper.unregisterObserver(userInfoObserver);
    }

    private void refresh() {
        // Newest first: for times 100 and 200, compare(100-contact, 200-contact) returns
        // Long.compare(200, 100) = 1, so the contact at 200 sorts first.
        Collections.sort(items, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        adapter.notifyDataSetChanged();
        // The badge total is the sum of the unread counts of all rows, reported after every
        // refresh, including a refresh that brings it to zero.
        int unread = 0;
        for (RecentContact r : items) {
            unread += r.getUnreadCount();
        }
        if (callback != null) {
            callback.onUnreadCountChange(unread);
        }
    }

    private final Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recents) {
            // Each changed contact replaces the row with the same contact id and session type, or
            // is appended when new; refresh then moves it into time order.
            for (RecentContact r : recents) {
                for (int i = 0; i < items.size(); i++) {
                    if (TextUtils.equals(items.get(i).getContactId(), r.getContactId())
                            && items.get(i).getSessionType() == r.getSessionType()) {
                        items.remove(i);
                        break;
                    }
                }
                items.add(r);
            }
            refresh();
        }
    };

    private final UserInfoObservable.UserInfoObserver userInfoObserver = new UserInfoObservable.UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            // Any change of user info redraws every row, since titles and avatars are looked up
            // when each row is bound.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Order of choice: a fixed label for image and audio attachments, the callback's digest for
     * any other attachment, then callback.getDigestOfRecentMessage when still null, and finally
     * the message's own content.
     */
    String getDigest(RecentContact recent) {
        String digest = null;
        if (recent.getAttachment() instanceof ImageAttachment) {
            digest = "[图片]";
        } else if (recent.getAttachment() instanceof AudioAttachment) {
            digest = "[语音]";
        } else if (recent.getAttachment() != null && callback != null) {
            digest = callback.getDigestOfAttachment(recent.getAttachment());
        }
        if (digest == null && callback != null) {
            digest = callback.getDigestOfRecentMessage(recent);
        }
        return digest != null ? digest : recent.getContent();
    }

    private class RecentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as id, so ids change when refresh reorders the rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given; every field is set below, so nothing
            // from a reused row shows through.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.nim_recent_contact_item, parent, false);
            }
            RecentContact recent = items.get(position);
            HeadImageView head = (HeadImageView) convertView.findViewById(R.id.img_head);
            // Team conversations get a fixed group icon; others load the avatar of the contact id.
            if (recent.getSessionType() == SessionTypeEnum.Team) {
                head.setImageResource(R.drawable.message_group_nim);
            } else {
                head.loadBuddyAvatar(recent.getContactId());
            }
            ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(
                    UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
            ((TextView) convertView.findViewById(R.id.tv_message)).setText(getDigest(recent));
            ((TextView) convertView.findViewById(R.id.tv_date_time)).setText(TimeUtil.getTimeShowString(recent.getTime(), true));
            TextView unread = (TextView) convertView.findViewById(R.id.unread_number_tip);
            // The badge is hidden at zero, though its text is still set.
            unread.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(recent.getUnreadCount()));
            return convertView;
        }
    }
}
