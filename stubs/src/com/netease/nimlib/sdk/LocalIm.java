// Stand-in for the NetEase IM SDK (com.netease.nimlib): its service is a sign-in and messaging cloud that
// can't be had here. LocalIm keeps this device's IM state in memory and answers every service the app
// asks NIMClient for: a login succeeds for the account and token that the app's backend issued
// (im/getToken.json gives an account the token md5(account + "@im")), messages this device sends are stored and returned per session, recent contacts and unread
// counts follow them, teams are what the app stored through these services, and the registered
// observers are told of each change. No message from another person is invented. Profiles and
// friends are those of the app's backend, which issued the accounts: a profile is its
// im/user.json, the friends its friend/findAll.json (deleting one goes to its friend/delete.json, and the
// friends made or dropped there are told to the friend observers);
// its teams the backend's im/team/findAll.json beside those made here; a friend's alias is kept here.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Scanner;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LocalIm implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        SystemMessageService, SystemMessageObserver, UserService, FriendService, FriendServiceObserve, TeamService {

    private static final LocalIm INSTANCE = new LocalIm();

    Context context;
    SDKOptions options = new SDKOptions();
    StatusCode status = StatusCode.UNLOGIN;
    boolean notificationOn = true;
    private String account;
    private MsgAttachmentParser parser;

    private final Map<String, Msg> messages = new LinkedHashMap<>();
    private final Map<String, Recent> recents = new LinkedHashMap<>();
    private final Map<String, NimUserInfo> users = new HashMap<>();
    private final Map<String, Friend> friends = new LinkedHashMap<>();
    private final Map<String, TeamInfo> teams = new LinkedHashMap<>();
    private final List<SystemMessage> systemMessages = new ArrayList<>();
    private final Map<String, List<Observer>> observers = new HashMap<>();

    public static LocalIm get() {
        return INSTANCE;
    }

    void init(Context context, LoginInfo info, SDKOptions options) {
        this.context = context;
        if (options != null) {
            this.options = options;
        }
        if (info != null) {
            login(info);
        }
    }

    public static Msg newMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String content, MsgAttachment attachment) {
        Msg message = new Msg();
        message.uuid = UUID.randomUUID().toString();
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.msgType = type;
        message.content = content;
        message.attachment = attachment;
        message.fromAccount = INSTANCE.account;
        message.time = System.currentTimeMillis();
        return message;
    }

    // ---- observers

    private synchronized void observe(String event, Observer observer, boolean register) {
        List<Observer> list = observers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(event, list);
        }
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    @SuppressWarnings("unchecked")
    private void tell(String event, Object value) {
        List<Observer> list;
        synchronized (this) {
            list = observers.get(event) == null ? new ArrayList<Observer>() : new ArrayList<>(observers.get(event));
        }
        for (Observer observer : list) {
            observer.onEvent(value);
        }
    }

    private void setStatus(StatusCode code) {
        status = code;
        tell("online", code);
    }

    // ---- AuthService, AuthServiceObserver

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        // The result is decided at once, with no server: status observers hear PWD_ERROR, or
        // LOGINING then LOGINED, before this returns. The SDK logs in asynchronously and reports
        // the outcome later.
        if (info == null || TextUtils.isEmpty(info.getAccount()) || !tokenFor(info.getAccount()).equals(info.getToken())) {
            setStatus(StatusCode.PWD_ERROR);
            return new Done<>(ResponseCode.RES_EUIDPASS, null);
        }
        setStatus(StatusCode.LOGINING);
        account = info.getAccount();
        setStatus(StatusCode.LOGINED);
        syncedFriends = getFriendAccounts();
        syncHandler.removeCallbacks(friendSync);
        syncHandler.postDelayed(friendSync, 2000);
        return new Done<>(ResponseCode.RES_SUCCESS, info);
    }

    // The token the backend issues for an account.
    private static String tokenFor(String account) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((account + "@im").getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void logout() {
        // The app's own logout is not told to the online-status observers (MainActivity logs out on their call)
        account = null;
        status = StatusCode.UNLOGIN;
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe("online", observer, register);
    }

    // ---- MsgService

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // Nothing is sent anywhere. The message is only stored on this device and marked success
        // at once when logged in, or fail otherwise. The SDK instead reports it as sending and
        // then reports the cloud's answer.
        Msg msg = (Msg) message;
        msg.fromAccount = account;
        msg.direct = MsgDirectionEnum.Out;
        if (status != StatusCode.LOGINED) {
            msg.status = MsgStatusEnum.fail;
            tell("msgStatus", msg);
            return new Done<>(ResponseCode.RES_EXCEPTION, null);
        }
        msg.status = MsgStatusEnum.success;
        store(msg, true);
        tell("msgStatus", msg);
        return new Done<>(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        Msg msg = (Msg) message;
        if (msg.fromAccount == null) {
            msg.fromAccount = account;
        }
        store(msg, notify);
        return new Done<>(ResponseCode.RES_SUCCESS, null);
    }

    private void store(Msg msg, boolean notify) {
        synchronized (this) {
            msg.attachJson = msg.attachment == null ? null : msg.attachment.toJson(false);
            messages.put(msg.uuid, msg);
        }
        CustomMessageConfig config = msg.config;
        if (config != null && !config.enableHistory) {
            return;
        }
        String key = msg.sessionType + "/" + msg.sessionId;
        Recent recent = recents.get(key);
        if (recent == null) {
            recent = new Recent();
            recent.contactId = msg.sessionId;
            recent.sessionType = msg.sessionType;
            recents.put(key, recent);
        }
        recent.last = msg;
        if (msg.direct == MsgDirectionEnum.In && (config == null || config.enableUnreadCount)) {
            recent.unread++;
        }
        if (notify) {
            tell("recent", Collections.singletonList((RecentContact) recent));
        }
    }

    // A stored message as it would be read back: a custom attachment is parsed again from its JSON.
    private Msg load(Msg stored) {
        Msg copy = stored.copy();
        if (stored.msgType == MsgTypeEnum.custom && parser != null && stored.attachJson != null) {
            copy.attachment = parser.parse(stored.attachJson);
        }
        return copy;
    }

    @Override
    public synchronized void deleteChattingHistory(IMMessage message) {
        messages.remove(message.getUuid());
    }

    @Override
    public InvocationFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        // No file is transferred. The download succeeds only when the attachment already has a
        // local path, whereas the SDK fetches the file from the cloud.
        if (!(message.getAttachment() instanceof FileAttachment)
                || ((FileAttachment) message.getAttachment()).getPath() == null) {
            message.setAttachStatus(AttachStatusEnum.fail);
            tell("msgStatus", message);
            return new Done<>(ResponseCode.RES_ENONEXIST, null);
        }
        message.setAttachStatus(AttachStatusEnum.transferred);
        tell("msgStatus", message);
        return new Done<>(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (Recent recent : recents.values()) {
            count += recent.unread;
        }
        return count;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list;
        synchronized (this) {
            list = new ArrayList<RecentContact>(recents.values());
        }
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return new Done<>(ResponseCode.RES_SUCCESS, list);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (String uuid : uuids) {
            Msg msg = messages.get(uuid);
            if (msg != null) {
                list.add(load(msg));
            }
        }
        return list;
    }

    // The session's stored messages, oldest first: the latest `limit` of them after skipping the
    // `offset` newest.
    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit) {
        List<IMMessage> session = new ArrayList<>();
        for (Msg msg : messages.values()) {
            if (msg.sessionId.equals(account) && msg.sessionType == sessionType) {
                session.add(load(msg));
            }
        }
        int end = (int) Math.max(0, session.size() - offset);
        return new Done<>(ResponseCode.RES_SUCCESS, new ArrayList<>(session.subList(Math.max(0, end - limit), end)));
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        Recent recent = recents.get(sessionType + "/" + account);
        if (recent != null && recent.unread > 0) {
            recent.unread = 0;
            tell("recent", Collections.singletonList((RecentContact) recent));
        }
    }

    // ---- MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        // Nothing here ever tells "receive", "recentDeleted" or "customNotification", so observers
        // registered for them here or in the next two methods are never called. The SDK calls them
        // when such events occur.
        observe("receive", observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe("msgStatus", observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe("recent", observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        observe("recentDeleted", observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe("customNotification", observer, register);
    }

    // ---- SystemMessageService, SystemMessageObserver

    @Override
    public synchronized int querySystemMessageUnreadCountBlock() {
        // Nothing ever adds to systemMessages, so this count and the one by type are always 0, and
        // observers of "system" are never told. The SDK receives friend and team system messages
        // from the cloud.
        int count = 0;
        for (SystemMessage message : systemMessages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized int querySystemMessageUnreadCountByType(List<SystemMessageType> types) {
        int count = 0;
        for (SystemMessage message : systemMessages) {
            if (message.isUnread() && types.contains(message.getType())) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void resetSystemMessageUnreadCountByType(List<SystemMessageType> types) {
        synchronized (this) {
            for (SystemMessage message : systemMessages) {
                if (types.contains(message.getType())) {
                    message.setUnread(false);
                }
            }
        }
        tell("systemUnread", querySystemMessageUnreadCountBlock());
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        observe("system", observer, register);
    }

    @Override
    public void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
        observe("systemUnread", observer, register);
    }

    // ---- UserService

    @Override
    public NimUserInfo getUserInfo(String account) {
        // The SDK answers only from its local cache and gives null for an account not yet fetched.
        // Here a miss posts to the backend on the calling thread, and a failed fetch is not
        // cached, so the next call tries again.
        synchronized (this) {
            if (users.containsKey(account)) {
                return users.get(account);
            }
        }
        return fetchUser(account);
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo user = fetchUser(account);
            if (user != null) {
                list.add(user);
            }
        }
        return new Done<>(ResponseCode.RES_SUCCESS, list);
    }

    private NimUserInfo fetchUser(String account) {
        JSONObject answer = backend("im/user.json", "accid", account);
        JSONObject data = answer == null ? null : answer.optJSONObject("data");
        if (data == null) {
            return null;
        }
        Map<String, Object> ex = new HashMap<>();
        JSONObject json = data.optJSONObject("ex");
        for (Iterator<String> keys = json == null ? Collections.<String>emptyIterator() : json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            ex.put(key, json.isNull(key) ? null : json.opt(key));
        }
        User user = new User(account, data.optString("name"), data.optString("icon"), ex);
        synchronized (this) {
            users.put(account, user);
        }
        return user;
    }

    // The backend's answer to a form post, or null when it fails (flag other than 0) or can't be reached.
    private static JSONObject backend(String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(String.valueOf(form[i + 1]), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("https://api.example/LoginServer/" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                JSONObject answer = new JSONObject(scanner.useDelimiter("\\A").next());
                return answer.optInt("flag", 1) != 0 ? null : answer;
            }
        } catch (Exception e) {
            return null;
        }
    }

    // ---- FriendService

    @Override
    public synchronized Friend getFriendByAccount(String account) {
        if (!getFriendAccounts().contains(account)) {
            return null;
        }
        if (!friends.containsKey(account)) {
            friends.put(account, new Friend(account));
        }
        return friends.get(account);
    }

    @Override
    public boolean isMyFriend(String account) {
        return getFriendAccounts().contains(account);
    }

    // The friends the backend lists for the logged-in account ("student_1": a student, id 1).
    @Override
    public List<String> getFriendAccounts() {
        // The SDK answers from its local friend store. Here each call, and so each isMyFriend and
        // getFriendByAccount, posts to the backend on the calling thread. An account not split by
        // one underscore, or a failed request, gives an empty list.
        List<String> accounts = new ArrayList<>();
        String[] me = account == null ? new String[0] : account.split("_");
        JSONObject answer = me.length == 2 ? backend("friend/findAll.json", "userId", me[1], "userType", me[0]) : null;
        JSONArray rows = answer == null || answer.optJSONObject("data") == null ? null : answer.optJSONObject("data").optJSONArray("pupils");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject im = rows.optJSONObject(i).optJSONObject("im");
            if (im != null) {
                accounts.add(im.optString("accid"));
            }
        }
        return accounts;
    }

    @Override
    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        Friend friend = getFriendByAccount(account);
        if (friend == null) {
            return new Done<>(ResponseCode.RES_ENONEXIST, null);
        }
        // Only the alias is applied, and only in memory, and any other field in the map is
        // ignored. The SDK saves such changes to the cloud.
        if (fields.containsKey(FriendFieldEnum.ALIAS)) {
            friend.setAlias((String) fields.get(FriendFieldEnum.ALIAS));
        }
        tell("friend", new FriendChangedNotify(Collections.singletonList(friend), Collections.<String>emptyList()));
        return new Done<>(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        String[] me = this.account == null ? new String[0] : this.account.split("_");
        String[] friend = account.split("_");
        if (me.length != 2 || friend.length != 2
                || backend("friend/delete.json", "userId", me[1], "userType", me[0], "fUserId", friend[1], "fUserType", friend[0]) == null) {
            return new Done<>(ResponseCode.RES_ENONEXIST, null);
        }
        synchronized (this) {
            friends.remove(account);
            syncedFriends.remove(account);
        }
        tell("friend", new FriendChangedNotify(Collections.<Friend>emptyList(), Collections.singletonList(account)));
        return new Done<>(ResponseCode.RES_SUCCESS, null);
    }

    // The IM cloud tells a logged-in device of the friends made or dropped on the app's backend (a request
    // passed there, a friend deleted from a page): the backend's friends are looked at every two seconds.
    private final Handler syncHandler = new Handler(Looper.getMainLooper());
    private List<String> syncedFriends = new ArrayList<>();
    private final Runnable friendSync = new Runnable() {
        @Override
        public void run() {
            if (status != StatusCode.LOGINED) {
                return;
            }
            List<String> now = getFriendAccounts();
            List<Friend> added = new ArrayList<>();
            for (String friend : now) {
                if (!syncedFriends.contains(friend)) {
                    added.add(getFriendByAccount(friend));
                }
            }
            List<String> deleted = new ArrayList<>(syncedFriends);
            deleted.removeAll(now);
            syncedFriends = now;
            if (!added.isEmpty() || !deleted.isEmpty()) {
                tell("friend", new FriendChangedNotify(added, deleted));
            }
            syncHandler.postDelayed(this, 2000);
        }
    };

    @Override
    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        observe("friend", observer, register);
    }

    // ---- TeamService

    @Override
    public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members) {
        if (status != StatusCode.LOGINED) {
            return new Done<>(ResponseCode.RES_EXCEPTION, null);
        }
        TeamInfo team = new TeamInfo();
        synchronized (this) {
            // The SDK's server assigns the team id and invites the members, with the postscript as
            // the invitation. Here the id is the number of stored teams plus one, the postscript
            // is ignored and each member joins at once.
            team.id = String.valueOf(teams.size() + 1);
            team.name = (String) fields.get(TeamFieldEnum.Name);
            team.announcement = (String) fields.get(TeamFieldEnum.Announcement);
            team.type = type;
            team.creator = account;
            team.members.add(new Member(team.id, account, TeamMemberType.Owner));
            for (String member : members) {
                if (!member.equals(account)) {
                    team.members.add(new Member(team.id, member, TeamMemberType.Normal));
                }
            }
            teams.put(team.id, team);
        }
        return new Done<Team>(ResponseCode.RES_SUCCESS, team);
    }

    // The teams the backend keeps the logged-in account in (im/team/findAll.json), beside those made here.
    private synchronized void syncTeams() {
        String[] me = account == null ? new String[0] : account.split("_");
        JSONObject answer = me.length == 2 ? backend("im/team/findAll.json", "userId", me[1], "userType", me[0]) : null;
        JSONArray rows = answer == null ? null : answer.optJSONArray("data");
        if (rows == null) {
            return;
        }
        Map<String, TeamInfo> server = new LinkedHashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            TeamInfo team = new TeamInfo();
            team.fromServer = true;
            team.id = row.optString("tid");
            team.name = row.optString("tname");
            team.announcement = row.optString("announcement");
            team.type = TeamTypeEnum.Advanced;
            team.creator = row.optString("userType") + "_" + row.optInt("userId");
            team.mute = teams.containsKey(team.id) && teams.get(team.id).mute;
            JSONArray members = row.optJSONArray("members");
            for (int j = 0; members != null && j < members.length(); j++) {
                String member = members.optString(j);
                team.members.add(new Member(team.id, member, member.equals(team.creator) ? TeamMemberType.Owner : TeamMemberType.Normal));
            }
            server.put(team.id, team);
        }
        for (Iterator<TeamInfo> it = teams.values().iterator(); it.hasNext(); ) {
            if (it.next().fromServer) {
                it.remove();
            }
        }
        teams.putAll(server);
    }

    @Override
    public synchronized InvocationFuture<Team> queryTeam(String teamId) {
        TeamInfo team = teams.get(teamId);
        return new Done<Team>(team == null ? ResponseCode.RES_ENONEXIST : ResponseCode.RES_SUCCESS, team);
    }

    @Override
    public synchronized Team queryTeamBlock(String teamId) {
        syncTeams();
        return teams.get(teamId);
    }

    @Override
    public synchronized List<Team> queryTeamListBlock() {
        syncTeams();
        return new ArrayList<Team>(teams.values());
    }

    @Override
    public synchronized InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        syncTeams();
        TeamInfo team = teams.get(teamId);
        return team == null ? new Done<List<TeamMember>>(ResponseCode.RES_ENONEXIST, null)
                : new Done<List<TeamMember>>(ResponseCode.RES_SUCCESS, new ArrayList<TeamMember>(team.members));
    }

    @Override
    public synchronized int queryTeamCountByTypeBlock(TeamTypeEnum type) {
        syncTeams();
        int count = 0;
        for (TeamInfo team : teams.values()) {
            if (team.type == type) {
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized InvocationFuture<Void> muteTeam(String teamId, boolean mute) {
        TeamInfo team = teams.get(teamId);
        if (team == null) {
            return new Done<>(ResponseCode.RES_ENONEXIST, null);
        }
        // Set only in memory, while the SDK stores it on the server. syncTeams carries it over
        // when it rebuilds a backend team with the same id.
        team.mute = mute;
        return new Done<>(ResponseCode.RES_SUCCESS, null);
    }

    // ---- models

    static final class Done<T> implements InvocationFuture<T> {
        private final int code;
        private final T result;

        Done(int code, T result) {
            this.code = code;
            this.result = result;
        }

        @Override
        public void setCallback(RequestCallback<T> callback) {
            // The callback runs at once, on the caller's thread, inside this call, and gets only
            // onSuccess or onFailed with the stored code. The SDK calls back later and can also
            // call onException.
            if (callback == null) {
                return;
            }
            if (code == ResponseCode.RES_SUCCESS) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        }
    }

    public static final class Msg implements IMMessage {
        String uuid;
        String sessionId;
        SessionTypeEnum sessionType;
        String fromAccount;
        MsgTypeEnum msgType;
        MsgDirectionEnum direct = MsgDirectionEnum.Out;
        MsgStatusEnum status = MsgStatusEnum.sending;
        AttachStatusEnum attachStatus = AttachStatusEnum.def;
        String content;
        public long time;
        MsgAttachment attachment;
        String attachJson;
        String pushContent;
        CustomMessageConfig config;

        Msg copy() {
            Msg copy = new Msg();
            copy.uuid = uuid;
            copy.sessionId = sessionId;
            copy.sessionType = sessionType;
            copy.fromAccount = fromAccount;
            copy.msgType = msgType;
            copy.direct = direct;
            copy.status = status;
            copy.attachStatus = attachStatus;
            copy.content = content;
            copy.time = time;
            copy.attachment = attachment;
            copy.attachJson = attachJson;
            copy.pushContent = pushContent;
            copy.config = config;
            return copy;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public MsgDirectionEnum getDirect() {
            return direct;
        }

        @Override
        public MsgStatusEnum getStatus() {
            return status;
        }

        @Override
        public void setStatus(MsgStatusEnum status) {
            this.status = status;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public AttachStatusEnum getAttachStatus() {
            return attachStatus;
        }

        @Override
        public void setAttachStatus(AttachStatusEnum status) {
            attachStatus = status;
        }

        @Override
        public void setPushContent(String pushContent) {
            this.pushContent = pushContent;
        }

        @Override
        public CustomMessageConfig getConfig() {
            return config;
        }

        @Override
        public void setConfig(CustomMessageConfig config) {
            this.config = config;
        }

        // Set only by a sender's server-side extension, which does not reach here.
        @Override
        public Map<String, Object> getRemoteExtension() {
            return null;
        }

        @Override
        public boolean isTheSame(IMMessage message) {
            return message != null && uuid.equals(message.getUuid());
        }
    }

    static final class User implements NimUserInfo {
        private final String account;
        private final String name;
        private final String avatar;
        private final Map<String, Object> extension;

        User(String account, String name, String avatar, Map<String, Object> extension) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
            this.extension = extension;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public Map<String, Object> getExtensionMap() {
            return extension;
        }
    }

    static final class Recent implements RecentContact {
        String contactId;
        SessionTypeEnum sessionType;
        Msg last;
        int unread;

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getFromAccount() {
            return last.fromAccount;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getRecentMessageId() {
            return last.uuid;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last.msgType;
        }

        @Override
        public MsgStatusEnum getMsgStatus() {
            return last.status;
        }

        @Override
        public void setMsgStatus(MsgStatusEnum status) {
            last.status = status;
        }

        @Override
        public int getUnreadCount() {
            return unread;
        }

        @Override
        public String getContent() {
            return last.content;
        }

        @Override
        public long getTime() {
            return last.time;
        }

        @Override
        public MsgAttachment getAttachment() {
            return last.attachment;
        }
    }

    static final class TeamInfo implements Team {
        String id;
        String name;
        String creator;
        String announcement;
        TeamTypeEnum type;
        boolean mute;
        boolean fromServer;
        final List<TeamMember> members = new ArrayList<>();

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getCreator() {
            return creator;
        }

        @Override
        public String getAnnouncement() {
            return announcement;
        }

        @Override
        public TeamTypeEnum getType() {
            return type;
        }

        @Override
        public boolean mute() {
            return mute;
        }

        // The server extension is set only by the app's own server, which does not reach here.
        @Override
        public String getExtServer() {
            return null;
        }
    }

    static final class Member implements TeamMember {
        private final String tid;
        private final String account;
        private final TeamMemberType type;

        Member(String tid, String account, TeamMemberType type) {
            this.tid = tid;
            this.account = account;
            this.type = type;
        }

        @Override
        public String getTid() {
            return tid;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public TeamMemberType getType() {
            return type;
        }

        @Override
        public String getTeamNick() {
            // Always null here, whereas the SDK returns the member's nickname in the team when one
            // is set.
            return null;
        }
    }
}
