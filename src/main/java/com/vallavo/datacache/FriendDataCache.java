/*
 * Holds the friend list from the app's server and tells observers what changed. buildCache
 * registers for IM friend changes and sends a list request; its listener posts the result to the
 * main looper, where the list is replaced and observers are called. Each IM friend change simply
 * calls buildCache again, and clear unregisters and empties the list without notifying anyone.
 * Lookups scan the current list; getFriend alone asks the IM friend service.
 */
package com.vallavo.datacache;

import android.os.Handler;
import android.os.Looper;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqGetFriendList;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.RequestManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's friends, pupils and teachers, as the app's server lists them (friend/findAll). The
 * list is fetched again by buildCache and whenever IM tells of a friend added or deleted; observers
 * hear when it has arrived.
 */
public class FriendDataCache {

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> accounts);

        void onRemoveUserFromBlackList(List<String> accounts);
    }

    private static final FriendDataCache instance = new FriendDataCache();

    public static FriendDataCache getInstance() {
        return instance;
    }

    /**
     * Main-looper handler, so the list swap and every observer callback happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<UserInfo> friends = new ArrayList<>();
    private final List<FriendDataChangedObserver> observers = new ArrayList<>();

    /** Held here, since a request keeps its listeners only weakly. */
    private final ReqListener friendListListener = new ReqListener() {
        @Override
        public void onUpdate(int event, Request request) {
            // Any event other than 233 is ignored.
            if (event != 233) {
                return;
            }
            List<UserInfo> list = ((ReqGetFriendList) request).getFriends();
            // A null list is treated as no friends, so all current accounts then count as deleted.
            final List<UserInfo> loaded = list == null ? new ArrayList<UserInfo>() : list;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Old accounts minus new ones: old [a, b] and new [b, c] give deleted [a].
                    // onAddedOrUpdatedFriends then gets all current accounts, [b, c], not just the
                    // new c.
                    List<String> deleted = getMyFriendAccounts();
                    friends = loaded;
                    deleted.removeAll(getMyFriendAccounts());
                    // Iterates a copy so an observer may unregister during its callback.
                    for (FriendDataChangedObserver o : new ArrayList<>(observers)) {
                        o.onAddedOrUpdatedFriends(getMyFriendAccounts());
                        if (!deleted.isEmpty()) {
                            o.onDeletedFriends(deleted);
                        }
                    }
                }
            });
        }
    };

    /** Kept as a field so the same instance is passed to both register and unregister. */
    private final Observer<FriendChangedNotify> friendChangedObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify notify) {
            buildCache();
        }
    };

    public void buildCache() {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendChangedObserver, true);
        // With no logged-in user nothing is requested and the list stays as it was, though the IM
        // observer is already registered.
        UserInfo user = ClientApplication.getInstance2().getApplicationModel().getLoginUser(NimUIKit.getContext());
        if (user == null) {
            return;
        }
        // Each call sends a fresh request, and each response that arrives replaces the list.
        ReqGetFriendList request = new ReqGetFriendList(user.pupilId, "student", ReqGetFriendList.TYPE_ALL);
        request.addListener(friendListListener);
        RequestManager.getInstance().execute(request);
    }

    void clear() {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendChangedObserver, false);
        friends = new ArrayList<>();
    }

    public List<UserInfo> getFriends() {
        // A copy, so changing it leaves the cache alone.
        return new ArrayList<>(friends);
    }

    public UserInfo getFriendInfo(String account) {
        for (UserInfo u : friends) {
            // A null account matches nothing.
            if (account != null && account.equals(u.account)) {
                return u;
            }
        }
        return null;
    }

    public List<String> getMyFriendAccounts() {
        List<String> accounts = new ArrayList<>();
        for (UserInfo u : friends) {
            accounts.add(u.account);
        }
        return accounts;
    }

    public int getFriendCount() {
        return friends.size();
    }

    public boolean isMyFriend(String account) {
        return getFriendInfo(account) != null;
    }

    /** The IM friend record of the account, which holds the alias given to it. */
    public Friend getFriend(String account) {
        return NIMClient.getService(FriendService.class).getFriendByAccount(account);
    }

    /**
     * Registering twice keeps one entry; removing an unknown observer does nothing.
     */
    public void registerFriendDataChangedObserver(FriendDataChangedObserver o, boolean register) {
        if (register) {
            if (!observers.contains(o)) {
                observers.add(o);
            }
        } else {
            observers.remove(o);
        }
    }
}
