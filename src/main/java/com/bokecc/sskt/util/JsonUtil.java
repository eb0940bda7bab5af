/*
 * Converts JSON text returned by the room service into the SDK's beans, or only confirms that a
 * reply succeeded. Most entry points first pass the text through validateJson, which rejects null
 * or empty input and can log it. Replies that carry a "result" field then go through checkResult,
 * which turns a "FAIL" or unknown result into an ApiException. Login and settings replies fill a
 * CCInteractBean; the settings reply updates an existing bean in place. Online-user lists are
 * merged with the caller's previous list so that per-user state carries over. All methods are
 * static and the class keeps no mutable state between calls.
 */
package com.bokecc.sskt.util;

import android.text.TextUtils;

import com.bokecc.sskt.bean.Announcement;
import com.bokecc.sskt.bean.CCInteractBean;
import com.bokecc.sskt.bean.ChatMsg;
import com.bokecc.sskt.bean.ChatPublic;
import com.bokecc.sskt.bean.Count;
import com.bokecc.sskt.bean.NamedInfo;
import com.bokecc.sskt.bean.NamedResult;
import com.bokecc.sskt.bean.PicToken;
import com.bokecc.sskt.bean.Room;
import com.bokecc.sskt.bean.RoomContext;
import com.bokecc.sskt.bean.User;
import com.bokecc.sskt.bean.UserSetting;
import com.bokecc.sskt.bean.UserSettingResult;
import com.bokecc.sskt.bean.Vote;
import com.bokecc.sskt.bean.VoteResult;
import com.bokecc.sskt.doc.DocInfo;
import com.bokecc.sskt.doc.RoomDocs;
import com.bokecc.sskt.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Throwing here blocks instantiation even through reflection, so the class only holds static
     * methods.
     */
    private JsonUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Log tag that validateJson uses when it prints raw payloads.
     */
    private static final String TAG = JsonUtil.class.getSimpleName();

    /**
     * 判断 json是否为合法的数据
     */
    private static void validateJson(String func, String json, boolean isPrint) throws JSONException {
        // TextUtils.isEmpty treats null and "" alike. Both fail here before any parsing, with the
        // caller's name in the message, e.g. "[ parseLogin ] json data is empty".
        if (TextUtils.isEmpty(json)) {
            throw new JSONException("[ " + func + " ] json data is empty");
        }
        // Logging is chosen per call. Callers that pass false (login, user count, delete session
        // id, picture token) keep those payloads out of the log.
        if (isPrint) {
            LogUtil.logInfo(TAG, json);
        }
    }

    /**
     * 检查 json 格式和内容是否合法
     */
    private static JSONObject checkResult(String json) throws JSONException, ApiException {
        // A missing "result" key makes getString throw JSONException rather than ApiException, so
        // callers see two kinds of failure.
        JSONObject retJson = new JSONObject(json);
        String result = retJson.getString("result");

        // Only the exact strings "OK" and "FAIL" are recognised. On "OK" the whole parsed object
        // is returned so callers can read further fields from it.
        switch (result) {
            case "OK":
                return retJson;
            case "FAIL":
                // The error text falls back in order: errorMsg, then data, then reason, then the
                // raw reply. optString yields "" for an absent key. So
                // {"result":"FAIL","data":"room closed"} gives the message "room closed", and a
                // reply with none of the three gives the full JSON text.
                String message = retJson.optString("errorMsg");
                if (TextUtils.isEmpty(message)) {
                    message = retJson.optString("data");
                }

                if (TextUtils.isEmpty(message)) {
                    message = retJson.optString("reason");
                }

                if (TextUtils.isEmpty(message)) {
                    message = json;
                }
                throw new ApiException(message);
        }

        // Any other result value, such as "CONVERT", lands here.
        throw new ApiException("unknown error");
    }

    /**
     * 获取房间信息
     */
    public static String parseRoomMsg(String json) throws JSONException, ApiException {
        // Returns the "data" object re-serialised as text, not the whole reply. A missing or
        // non-object "data" throws JSONException.
        validateJson("parseRoomMsg", json, true);
        JSONObject jsonObject = checkResult(json);
        jsonObject = jsonObject.getJSONObject("data");
        return jsonObject.toString();
    }

    /**
     * 登录房间
     */
    public static CCInteractBean parseLogin(String json) throws JSONException, ApiException {
        // Reads the login reply's "data" object into a new CCInteractBean. Most keys are read with
        // get* methods and so are required: a missing one throws JSONException and no bean is
        // returned. Only rtspurl, room_timer, live.startTime and the contents of doc_server have
        // fallbacks.
        validateJson("parseLogin", json, false);
        JSONObject jsonObject = checkResult(json);
        jsonObject = jsonObject.getJSONObject("data");
        // chart_server must be a non-empty array. Only its first entry is used, and an empty array
        // throws JSONException.
        String chatURL = jsonObject.getJSONArray("chart_server").getString(0);
        JSONArray docServerArr = jsonObject.getJSONArray("doc_server");
        // optString gives "" for a missing key, which triggers the built-in push address below.
        String pushUrl = jsonObject.optString("rtspurl");
        if (TextUtils.isEmpty(pushUrl)) {
            pushUrl = "rtmp://push.live.example/origin/";
        }
        // An empty doc_server array falls back to the built-in address. Otherwise the first entry
        // is taken and any extra entries are ignored.
        String docServer = docServerArr.length() > 0 ? jsonObject.getJSONArray("doc_server").getString(0) : "https://document.live.example/";

        //是否所有人可以开麦
        boolean isAllAllowAudio = jsonObject.getBoolean("allow_audio");

        // room_timer is optional. Without it, lastTime stays -1 and startTime stays 0, and those
        // are the values the bean receives. When room_timer is present, both last and start_time
        // are required.
        JSONObject roomTimerJson = jsonObject.optJSONObject("room_timer");
        long lastTime = -1;
        long startTime = 0;
        if (roomTimerJson != null) {
            lastTime = roomTimerJson.getLong("last");
            startTime = roomTimerJson.getLong("start_time");
        }

        JSONObject liveJson = jsonObject.getJSONObject("live");
        String liveToken = liveJson.getString("atlas_token");
        int liveStatus = liveJson.getInt("status");
        String liveTime = liveJson.optString("startTime");

        JSONObject userJson = jsonObject.getJSONObject("user");
        String userName = userJson.getString("name");
        String userId = userJson.getString("id");
        String userRole = userJson.getString("role");
        String userSessionId = userJson.getString("sessionid");
        String roomId = userJson.getString("roomid");

        int talkerBitrate = jsonObject.getInt("talker_bitrate");

        int presenterBitrate = jsonObject.getInt("publisher_bitrate");

        String roomName = jsonObject.getString("name");
        String roomDesc = jsonObject.getString("desc");
        int videoMode = jsonObject.getInt("video_mode");
        int maxStreams = jsonObject.getInt("max_streams");
        int maxUsers = jsonObject.getInt("max_users");

        String followId = jsonObject.getString("is_follow");
        boolean allowChat = jsonObject.getBoolean("allow_chat");
        // video_mode 2 maps to media mode 0 and every other value maps to 1. class_type is
        // collapsed the same way: class_type 2 gives lianmai mode 0, while 1 or 3 gives 1.
        int mediaMode = videoMode == 2 ? 0 : 1;
        int lianmaiMode = jsonObject.getInt("class_type") == 2 ? 0 : 1;

        int roomTemplate;
        // Templates 1, 2 and 4 pass through unchanged; any other value, e.g. 3 or 0, becomes 1.
        // applySettings applies the same mapping.
        int templatetype = jsonObject.getInt("template");
        if (templatetype == 1) {
            roomTemplate = 1;
        } else if (templatetype == 2) {
            roomTemplate = 2;
        } else if (templatetype == 4){
            roomTemplate = 4;
        } else {
            roomTemplate = 1;
        }

        CCInteractBean ccInteractBean = new CCInteractBean();
        ccInteractBean.setChatURL(chatURL);
        ccInteractBean.setDocServer(docServer);
        ccInteractBean.setPushUrl(pushUrl);
        ccInteractBean.setLiveToken(liveToken);
        ccInteractBean.setLiveStatus(liveStatus);
        ccInteractBean.setLiveTime(liveTime);
        ccInteractBean.setUserName(userName);
        ccInteractBean.setUserId(userId);
        ccInteractBean.setUserRole(userRole);
        ccInteractBean.setUserSessionId(userSessionId);
        // max_streams goes to the room max-mai count and max_users goes to the vunion count.
        // applySettings later updates only the former.
        ccInteractBean.setRoomMaxMaiCount(maxStreams);
        ccInteractBean.setVunionCount(maxUsers);
        ccInteractBean.setFollowId(followId);
        ccInteractBean.setAollowChat(allowChat);
        ccInteractBean.setStartTime(startTime);
        ccInteractBean.setLastTime(lastTime);

        // The logged-in user starts with a fresh UserSetting. parseRoomContext replaces it once
        // that user's settings arrive.
        ccInteractBean.setUserSetting(new UserSetting());

        Room room = new Room();
        room.setRoomId(roomId);
        room.setRoomName(roomName);
        room.setRoomDesc(roomDesc);
        ccInteractBean.setRoom(room);
        ccInteractBean.setMediaMode(mediaMode);
        ccInteractBean.setLianmaiMode(lianmaiMode);
        ccInteractBean.setTalkerBitrate(talkerBitrate);
        ccInteractBean.setPresenterBitrate(presenterBitrate);
        ccInteractBean.setTemplate(roomTemplate);
        ccInteractBean.setAllAllowAudio(isAllAllowAudio);

        return ccInteractBean;
    }

    /**
     * Success is signalled only by returning normally; the parsed object is dropped. validateJson
     * is not called here, so an empty string fails inside the JSONObject constructor with a
     * JSONException and nothing is logged.
     */
    public static void verifyResponse(String json) throws JSONException, ApiException {
        checkResult(json);
    }

    /**
     * Performs the same check as verifyResponse: it returns normally only when result is "OK".
     */
    public static void verifyStatusResponse(String json) throws JSONException, ApiException {
        checkResult(json);
    }

    /**
     * Every field of a text chat message is required. Roles map to 0 for presenter, 1 for talker
     * and 2 for any other value, and the message type is set to 0.
     */
    public static ChatPublic parseChatMsg(String json) throws JSONException {
        validateJson("parseChatMsg", json, true);
        JSONObject retObj = new JSONObject(json);
        String userId = retObj.getString("userid");
        String userName = retObj.getString("username");
        String userRole = retObj.getString("userrole");
        String userAvatar = retObj.getString("useravatar");
        String msg = retObj.getString("msg");
        String time = retObj.getString("time");


        User user = new User();
        user.setUserId(userId);
        user.setUserName(userName);
        // The comparisons are case-sensitive, so "Presenter" falls into the last branch and gets
        // role 2.
        if (userRole.equals("presenter")) {
            user.setUserRole(0);
        } else if (userRole.equals("talker")) {
            user.setUserRole(1);
        } else {
            user.setUserRole(2);
        }

        user.setUserAvatar(userAvatar);

        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setMsg(msg);
        chatMsg.setTime(time);
        chatMsg.setType(0);

        ChatPublic chatPublic = new ChatPublic();
        chatPublic.setMsg(chatMsg);
        chatPublic.setFrom(user);

        return chatPublic;
    }

    /**
     * Image messages carry "msg" as a string holding a second JSON document. That string is parsed
     * again, only its "content" field is kept, and the message type is set to 1.
     */
    public static ChatPublic parseChatImageMessage(String json) throws JSONException {
        validateJson("parseChatImageMessage", json, true);
        JSONObject retObj = new JSONObject(json);
        String userId = retObj.getString("userid");
        String userName = retObj.getString("username");
        String userRole = retObj.getString("userrole");
        String userAvatar = retObj.getString("useravatar");
        String time = retObj.getString("time");

        String msgStr = retObj.getString("msg");
        JSONObject msgObj = new JSONObject(msgStr);
        String msg = msgObj.getString("content");

        User user = new User();
        user.setUserId(userId);
        user.setUserName(userName);
        // Unlike parseChatMsg there is no fallback branch: for roles other than presenter and
        // talker, no role setter is called.
        if (userRole.equals("presenter")) {
            user.setUserRole(0);
        } else if (userRole.equals("talker")) {
            user.setUserRole(1);
        }

        user.setUserAvatar(userAvatar);

        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setMsg(msg);
        chatMsg.setTime(time);
        chatMsg.setType(1);

        ChatPublic chatPublic = new ChatPublic();
        chatPublic.setMsg(chatMsg);
        chatPublic.setFrom(user);

        return chatPublic;
    }

    /**
     * Both action and announcement are required, and the values are passed through without
     * checking the action.
     */
    public static Announcement parseAnnouncement(String json) throws JSONException {
        validateJson("parseAnnouncement", json, true);
        JSONObject retObj = new JSONObject(json);
        String action = retObj.getString("action");
        String msg = retObj.getString("announcement");

        Announcement announcement = new Announcement();
        announcement.setAction(action);
        announcement.setMsg(msg);

        return announcement;
    }

    /**
     * Each verify method below has the same shape: reject empty input, log it, then require result
     * "OK". They differ only in the name placed in the empty-input message, and the two lianmai
     * checks share one name.
     */
    public static void verifyLianmai(String json) throws JSONException, ApiException {
        validateJson("parseLianmaiJson", json, true);
        checkResult(json);
    }

    public static void verifyLianmaiAction(String json) throws JSONException, ApiException {
        validateJson("parseLianmaiJson", json, true);
        checkResult(json);
    }

    public static void verifyAnnouncementResult(String json) throws JSONException, ApiException {
        validateJson("parseAnnouncementResult", json, true);
        checkResult(json);
    }

    public static void verifyClassUpdateResult(String json) throws JSONException, ApiException {
        validateJson("parseClassUpdateResult", json, true);
        checkResult(json);
    }

    public static void verifyTalkerBitrateChangeResult(String json) throws JSONException,ApiException {
        validateJson("parseTalkerBitrateChangeResult", json, true);
        checkResult(json);
    }

    public static void verifyPresenterBitrateChangeResult(String json) throws JSONException,ApiException {
        validateJson("parsePresenterBitrateChangeResult", json, true);
        checkResult(json);
    }

    public static void verifyRoomMaxMaiChangeResult(String json) throws JSONException,ApiException {
        validateJson("parseRoomMaxMaiChangeResult", json, true);
        checkResult(json);
    }

    public static void verifyRoomTemplateModeChangeResult(String json) throws JSONException,ApiException {
        validateJson("parseRoomTemplateModeChangeResult", json, true);
        checkResult(json);
    }

    public static void verifyAllKickDownMaiResult(String json) throws JSONException,ApiException {
        validateJson("parseAllKickDownMaiResult", json, true);
        checkResult(json);
    }

    public static void verifyChangeRoomAudioStateResult(String json) throws JSONException,ApiException {
        validateJson("parseChangeRoomAudioStateResult", json, true);
        checkResult(json);
    }

    /**
     * The key here is camel-case "userId", unlike the "userid" used in chat payloads.
     */
    public static String parseUserId(String json) throws JSONException {
        validateJson("parseUserId", json, true);
        JSONObject jsonObject = new JSONObject(json);
        String userId = jsonObject.getString("userId");
        return userId;
    }

    /**
     * Builds a fresh User list from the online array and, when a previous list is given, carries
     * per-user state across. The result keeps the array's order. Users absent from the array are
     * dropped, whatever the old list held.
     */
    private static ArrayList<User> parseUsers(JSONArray onlineArr, ArrayList<User> oldOnLineUsers) throws JSONException {
        ArrayList<User> newOnLineUsers = new ArrayList<>();

        for (int i = 0; i < onlineArr.length(); i++) {
            JSONObject userJson = onlineArr.getJSONObject(i);

            String userId = userJson.getString("id");
            String userName = userJson.getString("name");
            String userRole = userJson.getString("role");
            String userIp = userJson.getString("ip");
            // streamId is optional and becomes "" when absent. Every other key read in this loop
            // is required.
            String streamId = userJson.optString("streamId");
            String platForm = userJson.getString("platform");
            int status = userJson.getInt("status");
            // 未知状态按 0 处理
            int lianmaiStatus = 0;

            // Statuses 0 to 4 pass through; any other value, e.g. 7 or -1, is treated as 0.
            if (status == 0) {
                lianmaiStatus = 0;
            } else if (status == 1) {
                lianmaiStatus = 1;
            } else if (status == 2) {
                lianmaiStatus = 2;
            } else if (status == 3) {
                lianmaiStatus = 3;
            } else if (status == 4) {
                lianmaiStatus = 4;
            }

            String requestTime = userJson.getString("requestTime");
            String publishTime = userJson.getString("publishTime");
            String socketId = userJson.getString("socketId");

            User user = new User();

            user.setUserId(userId);
            user.setUserName(userName);
            user.setUserIp(userIp);

            // Roles other than presenter and talker call no role setter.
            if (userRole.equals("presenter")) {
                user.setUserRole(0);
            } else if (userRole.equals("talker")) {
                user.setUserRole(1);
            }
            user.setStreamId(streamId);

            // Platform codes "2" and "3" become 1, and every other code, e.g. "1", becomes 0.
            if (platForm.equals("3") || platForm.equals("2")){
                user.setPlatForm(1);
            }else {
                user.setPlatForm(0);
            }

            user.setLianmaiStatus(lianmaiStatus);
            user.setRequestTime(requestTime);
            user.setPublishTime(publishTime);
            user.setSocketId(socketId);
            // Both flags start false, so a user not found in the old list never reports an up-mai
            // or down-mai edge.
            user.setUpmai(false);
            user.setDownmai(false);

            user.setUserSetting(new UserSetting());

            // Matching uses User's equals through contains and indexOf; if several entries match,
            // indexOf picks the first. If the status is unchanged, the previous pre-status is kept
            // and the flags follow the current status. If it changed, the old status becomes the
            // pre-status and both flags stay false. Trace: old status 1 and new status 2 give pre
            // 1 with upmai false. A later list still reporting 2 keeps pre 1 and sets upmai true.
            if (oldOnLineUsers != null && oldOnLineUsers.contains(user)) {
                User oldUser = oldOnLineUsers.get(oldOnLineUsers.indexOf(user));
                if (lianmaiStatus == oldUser.getLianmaiStatus()) {
                    user.setLianmaiStatusPre(oldUser.getLianmaiStatusPre());
                    user.setUpmai(lianmaiStatus == 2);
                    user.setDownmai(lianmaiStatus == 0);
                } else {
                    user.setLianmaiStatusPre(oldUser.getLianmaiStatus());
                }

                // A non-null old setting replaces the fresh one set above, so a user keeps earlier
                // permissions across list refreshes.
                if (oldUser.getUserSetting() != null){
                    user.setUserSetting(oldUser.getUserSetting());
                }
            }

            newOnLineUsers.add(user);
        }

        return newOnLineUsers;
    }

    /**
     * Returns the required "time" field as a long.
     */
    public static long parseTimestamp(String json) throws JSONException {
        validateJson("parseTimestamp", json, true);
        long timeStamp = 0;
        JSONObject jsonObject = new JSONObject(json);
        timeStamp = jsonObject.getLong("time");
        return timeStamp;
    }

    /**
     * oldOnLineUsers may be null, in which case nothing is carried over from earlier lists.
     */
    public static ArrayList<User> parseOnLineUsers(String json, ArrayList<User> oldOnLineUsers) throws JSONException {
        validateJson("parseOnLineUsers", json, true);
        JSONObject jsonObject = new JSONObject(json);
        JSONArray onlineArr = jsonObject.getJSONArray("onlineUsers");
        return parseUsers(onlineArr, oldOnLineUsers);
    }

    /**
     * Builds a RoomContext from an online-user payload and also updates ccInteractBean's setting
     * in place. ccInteractBean must therefore be non-null, and its user id must be set whenever
     * userSettings has entries.
     */
    public static RoomContext parseRoomContext(String json,RoomContext oldRoomContext, CCInteractBean ccInteractBean) throws JSONException {
        validateJson("parseRoomContext", json, true);
        JSONObject jsonObject = new JSONObject(json);
        JSONArray onlineArr = jsonObject.getJSONArray("onlineUsers");
        // A null old context behaves like a first load: parseUsers then carries nothing over.
        ArrayList<User> oldOnlineUsers = oldRoomContext == null ? null : oldRoomContext.getOnLineUsers();
        ArrayList<User> onLineUsers = parseUsers(onlineArr,oldOnlineUsers);
        RoomContext roomContext = new RoomContext();
        // optInt returns 0 for a missing key. A zero or absent count, or an empty roomId, leaves
        // the context's defaults untouched.
        int userCount = jsonObject.optInt("userCount");
        String roomId = jsonObject.optString("roomId");
        if (!TextUtils.isEmpty(roomId)) {
            roomContext.setRoomId(roomId);
        }

        if (userCount > 0) {
            roomContext.setUserCount(userCount);
        }

        // userSettings is required. Each online user ends with the map's entry for its id or a
        // fresh UserSetting, which replaces whatever parseUsers copied from the old list.
        JSONObject userSettingsJson = jsonObject.getJSONObject("userSettings");
        Map<String, UserSetting> userSettingMap = parseUserSettings(userSettingsJson);

        for (User user : onLineUsers) {
            if (userSettingMap.get(user.getUserId()) != null) {
                user.setUserSetting(userSettingMap.get(user.getUserId()));
            } else {
                user.setUserSetting(new UserSetting());
            }
        }

        // The local user's setting changes only if the map has an entry for that id; otherwise the
        // bean keeps its previous setting.
        if (userSettingMap.get(ccInteractBean.getUserId()) != null) {
            ccInteractBean.setUserSetting(userSettingMap.get(ccInteractBean.getUserId()));
        }

        // This pass rebuilds each setting from the same fields and assigns it again by id.
        // Matching users and the bean therefore end with a new object holding equal values. A key
        // with no matching online user is only compared against the bean's id.
        Iterator<String> it = userSettingsJson.keys();
        while (it.hasNext()) {
            String userId = it.next();
            JSONObject settingJson = userSettingsJson.getJSONObject(userId);
            boolean isAllowChat = settingJson.getBoolean("allow_chat");
            boolean isAllowVideo = settingJson.getBoolean("allow_video");
            boolean isAllowAudio = settingJson.getBoolean("allow_audio");
            boolean isAllowDraw = settingJson.optBoolean("allow_draw");
            UserSetting userSetting = new UserSetting(isAllowChat, isAllowVideo, isAllowAudio,isAllowDraw);

            for (User user : onLineUsers) {
                if (user.getUserId().equals(userId)) {
                    user.setUserSetting(userSetting);
                }
            }

            if (ccInteractBean.getUserId().equals(userId)) {
                ccInteractBean.setUserSetting(userSetting);
            }
        }

        // The list is stored only after every setting has been assigned.
        roomContext.setOnLineUsers(onLineUsers);
        return roomContext;
    }

    /**
     * Both counts are required ints, and this payload is not logged.
     */
    public static Count parseUserCount(String json) throws JSONException {
        validateJson("parseUserCount", json, false);
        JSONObject jsonObject = new JSONObject(json);
        Count count = new Count();
        int audienceCount = jsonObject.getInt("live_user_count");
        int classCount = jsonObject.getInt("class_user_count");
        count.setAudienceCount(audienceCount);
        count.setClassCount(classCount);
        return count;
    }

    /**
     * Returns the entries of "changed" in order; an empty array gives an empty list.
     */
    public static ArrayList<String> parseChangeAction(String json) throws JSONException {
        validateJson("parseChangeAction", json, true);
        JSONObject jsonObject = new JSONObject(json);
        JSONArray changeArr = jsonObject.getJSONArray("changed");
        ArrayList<String> changeList = new ArrayList<>();
        for (int i = 0; i < changeArr.length(); i++) {
            changeList.add(changeArr.getString(i));
        }
        return changeList;
    }

    /**
     * Updates an existing CCInteractBean in place from the "settings" object. Fields not read
     * here, such as the room, user and server addresses, keep their login values. Key names differ
     * from the login reply (classtype, templatetype), but the mode and template mappings are the
     * same. Every key is read before any setter runs, so a missing key throws and leaves the bean
     * unchanged.
     */
    public static void applySettings(String json, CCInteractBean ccInteractBean) throws JSONException {
        validateJson("parseSetting", json, true);
        JSONObject retObj = new JSONObject(json);

        JSONObject settingObj = retObj.getJSONObject("settings");
        boolean allowChat = settingObj.getBoolean("allow_chat");
        String followId = settingObj.getString("is_follow");
        int presenterBitrate = settingObj.getInt("publisher_bitrate");
        int videomode = settingObj.getInt("video_mode");
        int classType = settingObj.getInt("classtype");
        int talkerBitrate = settingObj.getInt("talker_bitrate");
        int rtType = settingObj.getInt("templatetype");
        // max_streams is stored as the room max-mai count, matching parseLogin.
        int maxUsers = settingObj.getInt("max_streams");
        boolean allowAudio = settingObj.getBoolean("allow_audio");

        int mediaMode = videomode == 2 ? 0 : 1;
        int roomTemplate;
        int mode = classType == 2 ? 0 : 1;

        if (rtType == 1) {
            roomTemplate = 1;
        } else if (rtType == 2) {
            roomTemplate = 2;
        } else if(rtType == 4) {
            roomTemplate = 4;
        } else {
            roomTemplate = 1;
        }

        ccInteractBean.setRoomMaxMaiCount(maxUsers);
        ccInteractBean.setAollowChat(allowChat);
        ccInteractBean.setFollowId(followId);
        ccInteractBean.setPresenterBitrate(presenterBitrate);
        ccInteractBean.setMediaMode(mediaMode);
        ccInteractBean.setLianmaiMode(mode);
        ccInteractBean.setTalkerBitrate(talkerBitrate);
        ccInteractBean.setTemplate(roomTemplate);
        ccInteractBean.setAllAllowAudio(allowAudio);
    }

    /**
     * Collects the ids of users who are not presenters; an absent or empty role counts as
     * non-presenter. Example: [{id:a,role:presenter},{id:b},{id:c,role:talker}] gives [b, c].
     */
    public static NamedResult parseNamedResult(String json) throws JSONException {
        validateJson("parseNamedResult", json, true);
        NamedResult namedResult;
        JSONObject rollcallJson = new JSONObject(json);
        boolean isAllowRollcall = rollcallJson.getBoolean("allowRollcall");

        JSONArray userListArray = rollcallJson.getJSONArray("userList");
        ArrayList<String> userIdList = new ArrayList<>();
        for (int j = 0; j < userListArray.length(); j++) {
            JSONObject userObj = userListArray.getJSONObject(j);
            String userRole = userObj.optString("role");
            if (TextUtils.isEmpty(userRole) || !userRole.equals("presenter")) {
                String userId = userObj.getString("id");
                userIdList.add(userId);
            }
        }

        namedResult = new NamedResult(isAllowRollcall, userIdList);

        return namedResult;
    }

    /**
     * All three fields are required, and duration is read as an int.
     */
    public static NamedInfo parseNamedInfo(String json) throws JSONException {
        validateJson("parseNamedInfo", json, true);
        JSONObject rollcallJson = new JSONObject(json);
        int duration = rollcallJson.getInt("duration");
        String rollCallId = rollcallJson.getString("rollcallId");
        String publisherId = rollcallJson.getString("publisherId");
        return new NamedInfo(duration, rollCallId, publisherId);
    }

    public static void verifyNamedStatus(String json) throws JSONException, ApiException {
        validateJson("parseNamedStatus", json, true);
        checkResult(json);
    }

    public static void verifyAccept(String json) throws JSONException, ApiException {
        validateJson("parseAccept", json, true);
        checkResult(json);
    }

    /**
     * This reply uses a boolean "success" and a "msg" instead of "result", so checkResult is not
     * used. msg is required even on success; on failure it becomes the ApiException message. On
     * success the nested datas.meta object is returned.
     */
    public static JSONObject parseDocHistoryInfo(String json) throws JSONException, ApiException {
        validateJson("parseDocHistoryInfo", json, true);

        JSONObject retObj = new JSONObject(json);
        boolean success = retObj.getBoolean("success");

        String msg = retObj.getString("msg");
        if (!success) {
            throw new ApiException(msg);
        }

        JSONObject dataObj = retObj.getJSONObject("datas");
        JSONObject metaObj = dataObj.getJSONObject("meta");
        return metaObj;
    }

    /**
     * Handles the result field itself because "CONVERT" is a third valid outcome that returns
     * null, so callers must handle a null DocInfo. "OK" needs picDomain and doc. "FAIL" builds its
     * message with the same fallback as checkResult. Any other value throws with the raw reply
     * appended.
     */
    public static DocInfo parseRoomDoc(String json) throws JSONException, ApiException {
        validateJson("parseRoomDoc", json, true);

        JSONObject retObj = new JSONObject(json);
        String result = retObj.getString("result");
        DocInfo docInfo;

        switch (result) {
            case "OK":
                String imgHost = retObj.getString("picDomain");
                JSONObject docJson = retObj.getJSONObject("doc");
                docInfo = parseDocInfo(imgHost, docJson);
                break;
            case "FAIL":
                String message = retObj.optString("errorMsg");
                if (TextUtils.isEmpty(message)) {
                    message = retObj.optString("data");
                }
                if (TextUtils.isEmpty(message)) {
                    message = retObj.optString("reason");
                }
                if (TextUtils.isEmpty(message)) {
                    message = json;
                }
                throw new ApiException(message);
            case "CONVERT":
                //上传正在转码中
                docInfo = null;
                break;
            default:
                throw new ApiException("unkown error : " + json);
        }

        return docInfo;
    }

    /**
     * Requires result "OK" plus picDomain and both the docs and undoneDocs arrays. Each entry goes
     * through parseDocInfo with the same image host, keeping array order, and empty arrays give
     * empty lists.
     */
    public static RoomDocs parseRoomDocs(String json) throws JSONException, ApiException {
        validateJson("parseRoomDocs", json, true);

        JSONObject retObj = checkResult(json);
        String imgHost = retObj.getString("picDomain");
        JSONArray jsonArr = retObj.getJSONArray("docs"); // 转换完成的doc
        ArrayList<DocInfo> doneDocList = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            DocInfo docInfo = parseDocInfo(imgHost, jsonArr.getJSONObject(i));
            doneDocList.add(docInfo);
        }

        jsonArr = retObj.getJSONArray("undoneDocs");   // 转换中的doc
        ArrayList<DocInfo> undoneDocList = new ArrayList<>();
        for (int i2 = 0; i2 < jsonArr.length(); i2++) {
            DocInfo docInfo = parseDocInfo(imgHost, jsonArr.getJSONObject(i2));
            undoneDocList.add(docInfo);
        }

        RoomDocs roomDocs = new RoomDocs();
        roomDocs.setImgHost(imgHost);
        roomDocs.setDoneDocs(doneDocList);
        roomDocs.setUndoneDocs(undoneDocList);
        return roomDocs;
    }

    /**
     * Page image URLs follow imgHost/image/roomId/docId/page.jpg, with pages numbered from 0. For
     * example, host "h", room "r", doc "d" and pageSize 3 give h/image/r/d/0.jpg through
     * h/image/r/d/2.jpg. The thumbnail is always page 0, even when pageSize is 0 and the page list
     * stays empty.
     */
    private static DocInfo parseDocInfo(String imgHost, JSONObject docJson) throws JSONException {
        String docId = docJson.getString("id");
        String docName = docJson.getString("name");
        String docMd5 = docJson.getString("md5");
        int docTotalPageNum = docJson.getInt("pageSize");
        String roomId = docJson.getString("roomId");
        long docSize = docJson.getLong("size");

        DocInfo docInfo = new DocInfo();
        docInfo.setDocId(docId);
        docInfo.setName(docName);
        docInfo.setMD5(docMd5);
        docInfo.setPageTotalNum(docTotalPageNum);
        docInfo.setRoomId(roomId);
        docInfo.setSize(docSize);

        String thumbnailsUrl = imgHost + "/image/" + roomId + "/" + docId + "/0.jpg";
        docInfo.setThumbnailsUrl(thumbnailsUrl);

        ArrayList<String> allImgUrls = new ArrayList<>();

        for (int i = 0; i < docTotalPageNum; i++) {
            String allImgUrl = imgHost + "/image/" + roomId + "/" + docId + "/" + i + ".jpg";
            allImgUrls.add(allImgUrl);
        }

        docInfo.setAllImgUrls(allImgUrls);

        return docInfo;
    }

    /**
     * Performs the same check as the other verify methods and returns normally only on result
     * "OK".
     */
    public static void verifyDelResult(String json) throws JSONException,ApiException {
        validateJson("parseDelResult", json, true);
        checkResult(json);
    }

    /**
     * Reads data.sessionid from an "OK" reply; this payload is not logged.
     */
    public static String parseDelSessionId(String json) throws JSONException,ApiException{
        validateJson("parseDelResult", json, false);
        JSONObject retObj = checkResult(json);
        JSONObject dataObj = retObj.getJSONObject("data");
        String sessionId = dataObj.getString("sessionid");
        return sessionId;
    }

    /**
     * Maps each key of the settings object, taken as a user id, to its UserSetting. allow_chat,
     * allow_video and allow_audio are required, while allow_draw defaults to false through
     * optBoolean. An empty object gives an empty map.
     */
    private static  Map<String,UserSetting> parseUserSettings(JSONObject jsonObject) throws JSONException {
        Map<String,UserSetting> userSettingMap = new HashMap<>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String userId = it.next();
            JSONObject settingJson = jsonObject.getJSONObject(userId);
            boolean isAllowChat = settingJson.getBoolean("allow_chat");
            boolean isAllowVideo = settingJson.getBoolean("allow_video");
            boolean isAllowAudio = settingJson.getBoolean("allow_audio");
            boolean isAllowDraw = settingJson.optBoolean("allow_draw");
            UserSetting userSetting = new UserSetting(isAllowChat, isAllowVideo, isAllowAudio,isAllowDraw);
            userSettingMap.put(userId,userSetting);
        }
        return userSettingMap;
    }

    /**
     * When changed is "reset", video and audio are forced to true. The || short-circuits, so
     * allow_video and allow_audio are not read and may be absent, and the three-argument
     * constructor skips allow_draw. Other changed values require both keys and read allow_draw
     * optionally. allow_chat is always required.
     */
    public static UserSettingResult parseUserSetting(String json) throws JSONException{
        validateJson("parseUserSetting", json, true);
        JSONObject retObj = new JSONObject(json);
        UserSettingResult userSettingResult = new UserSettingResult();
        String changed = retObj.getString("changed");
        String userId = retObj.getString("userId");
        userSettingResult.setChanged(changed);
        userSettingResult.setUserId(userId);

        JSONObject settingObj = retObj.getJSONObject("settings");
        boolean isAllowChat = settingObj.getBoolean("allow_chat");
        boolean isAllowVideo = changed.equals("reset") || settingObj.getBoolean("allow_video");
        boolean isAllowAudio = changed.equals("reset") || settingObj.getBoolean("allow_audio");
        UserSetting userSetting;
        if (!changed.equals("reset")) {
            boolean isAllowDraw = settingObj.optBoolean("allow_draw");
            userSetting = new UserSetting(isAllowChat, isAllowVideo, isAllowAudio, isAllowDraw);
        } else {
            userSetting = new UserSetting(isAllowChat, isAllowVideo,isAllowAudio);
        }

        userSettingResult.setUserSetting(userSetting);
        return userSettingResult;
    }

    /**
     * Every token field is a required string, and this payload is not logged.
     */
    public static PicToken parsePicToken(String json) throws JSONException{
        validateJson("parsePicToken", json, false);
        JSONObject retObj = new JSONObject(json);
        String accessid = retObj.getString("accessid");
        String callback = retObj.getString("callback");
        String dir = retObj.getString("dir");
        String expire = retObj.getString("expire");
        String host = retObj.getString("host");
        String policy = retObj.getString("policy");
        String signature = retObj.getString("signature");

        PicToken picToken = new PicToken();
        picToken.setAccessId(accessid);
        picToken.setCallback(callback);
        picToken.setDir(dir);
        picToken.setExpire(expire);
        picToken.setHost(host);
        picToken.setPolicy(policy);
        picToken.setSignature(signature);

        return picToken;
    }

    /**
     * Returns {start_time, last} in that order, the same pair parseLogin reads from room_timer.
     */
    public static long[] parseTimeRange(String json) throws JSONException{
        validateJson("parsePicToken", json, true);
        JSONObject retObj = new JSONObject(json);
        long startTime = retObj.getLong("start_time");
        long lastTime = retObj.getLong("last");
        return new long[]{startTime,lastTime};
    }

    /**
     * All four vote fields are required.
     */
    public static Vote parseVote(String json) throws JSONException {
        validateJson("parsePicToken", json, true);
        JSONObject retObj = new JSONObject(json);
        String publisherId = retObj.getString("publisherId");
        int voteCount = retObj.getInt("voteCount");
        String voteId = retObj.getString("voteId");
        int voteType = retObj.getInt("voteType");

        Vote vote = new Vote();
        vote.setPublisherId(publisherId);
        vote.setVoteCount(voteCount);
        vote.setVoteId(voteId);
        vote.setVoteType(voteType);
        return vote;
    }

    /**
     * Returns only the required voteId.
     */
    public static String parseVoteId(String json) throws JSONException{
        validateJson("parsePicToken", json, true);
        JSONObject retObj = new JSONObject(json);
        return retObj.getString("voteId");
    }

    /**
     * correctOption is either an array of option indexes or a single integer. Example: [0,2] fills
     * correctOptions with {0, 2}, and 1 gives hasCorrectOption true with correctOption 1. -1 means
     * no correct answer: hasCorrectOption becomes false while -1 is still stored.
     */
    public static VoteResult parseVoteResult(String json) throws JSONException {
        validateJson("parsePicToken", json, true);
        JSONObject retObj = new JSONObject(json);
        VoteResult voteResult = new VoteResult();
        int answerCount = retObj.getInt("answerCount");
        Object correctOption = retObj.get("correctOption");
        if (correctOption instanceof JSONArray) {
            int[] option = new int[((JSONArray) correctOption).length()];
            for (int i = 0; i < ((JSONArray) correctOption).length(); i++) {
                option[i] = ((JSONArray) correctOption).getInt(i);
            }
            voteResult.setCorrectOptions(option);
        } else {
            int correctOptionInt = (Integer) correctOption;
            voteResult.setHasCorrectOption(correctOptionInt == -1 ? false : true);
            voteResult.setCorrectOption(correctOptionInt);
        }

        int voteCount = retObj.getInt("voteCount");
        String voteId = retObj.getString("voteId");
        int voteType = retObj.getInt("voteType");
        voteResult.setAnswerCount(answerCount);
        voteResult.setVoteCount(voteCount);
        voteResult.setVoteId(voteId);
        voteResult.setVoteType(voteType);

        // The key is spelled "statisics", as the payload has it. Each entry needs count, option
        // and a percent kept as a string, and order is preserved.
        JSONArray statisicsArr = retObj.getJSONArray("statisics");

        ArrayList<VoteResult.Statisic> statisics = new ArrayList<>();
        for (int i = 0; i < statisicsArr.length(); i++) {
            JSONObject statisicJson = statisicsArr.getJSONObject(i);

            int count = statisicJson.getInt("count");
            int option = statisicJson.getInt("option");
            String percent = statisicJson.getString("percent");

            VoteResult.Statisic statisic = new VoteResult.Statisic();
            statisic.setCount(count);
            statisic.setOption(option);
            statisic.setPercent(percent);
            statisics.add(statisic);
        }
        voteResult.setStatisics(statisics);
        return voteResult;
    }

}
