package com.vallavo.datacache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts of the user's friends, kept in step with the IM friend service; observers hear of
 * every change.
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

    private final List<String> friendAccounts = new ArrayList<>();
    private final List<FriendDataChangedObserver> observers = new ArrayList<>();

    void buildCache() {
        friendAccounts.clear();
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        if (accounts != null) {
            friendAccounts.addAll(accounts);
        }
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendChangedNotifyObserver, true);
    }

    void clear() {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendChangedNotifyObserver, false);
        friendAccounts.clear();
    }

    public List<String> getMyFriendAccounts() {
        return new ArrayList<>(friendAccounts);
    }

    public int getFriendCount() {
        return friendAccounts.size();
    }

    public boolean isMyFriend(String account) {
        return friendAccounts.contains(account);
    }

    public Friend getFriend(String account) {
        return NIMClient.getService(FriendService.class).getFriendByAccount(account);
    }

    public void registerFriendDataChangedObserver(FriendDataChangedObserver o, boolean register) {
        if (register) {
            if (!observers.contains(o)) {
                observers.add(o);
            }
        } else {
            observers.remove(o);
        }
    }

    private final Observer<FriendChangedNotify> friendChangedNotifyObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify notify) {
            List<String> added = new ArrayList<>();
            for (Friend f : notify.getAddedOrUpdatedFriends()) {
                added.add(f.getAccount());
                if (!friendAccounts.contains(f.getAccount())) {
                    friendAccounts.add(f.getAccount());
                }
            }
            List<String> deleted = notify.getDeletedFriends();
            friendAccounts.removeAll(deleted);
            for (FriendDataChangedObserver o : new ArrayList<>(observers)) {
                if (!added.isEmpty()) {
                    o.onAddedOrUpdatedFriends(added);
                }
                if (!deleted.isEmpty()) {
                    o.onDeletedFriends(deleted);
                }
            }
        }
    };
}
