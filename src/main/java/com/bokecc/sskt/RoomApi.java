/*
 * Wraps the room-related HTTP calls. Each request method fills a map of string form fields and
 * passes it, with a URL, to OKHttpUtil.request. The URL comes from ApiUrls, from a server base the
 * caller supplies, or from a fixed address. Each method then adapts the OKHttpStatusListener
 * result into a Callback2. A transport error goes straight to onFailure with the listener's
 * message. A successful response goes through a JsonUtil parser or verifier, and any parse
 * exception it throws also becomes onFailure. Joining is a two-request chain: auth gets a session
 * id, which getInteractInfo uses to fetch the CCInteractBean. The room-setting updates share
 * postRoomParams, and the speak and announcement calls share buildRequestOptions or
 * buildTalkerOptions.
 */
package com.bokecc.sskt;

import android.content.Context;
import android.util.Log;

import com.bokecc.sskt.bean.CCInteractBean;
import com.bokecc.sskt.bean.PicToken;
import com.bokecc.sskt.doc.DocInfo;
import com.bokecc.sskt.doc.RoomDocs;
import com.bokecc.sskt.exception.ApiException;
import com.bokecc.sskt.net.OKHttpOptions;
import com.bokecc.sskt.net.OKHttpStatusListener;
import com.bokecc.sskt.net.OKHttpUtil;
import com.bokecc.sskt.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间相关的请求接口
 */
class RoomApi {
    /**
     * Log tag, used only by getRoomDocs to record transport and parse failures before they reach
     * the callback.
     */
    private static final String TAG = RoomApi.class.getSimpleName();

    /**
     * Result sink for every request here. The listeners report a transport error or a failed parse
     * through onFailure with the message text, and a parsed value through onSuccess. Requests that
     * return no payload use Void and pass null to onSuccess. A null callback makes the outcome
     * silently dropped, but the request is still sent.
     */
    interface Callback2<Result> {
        void onSuccess(Result result);
        void onFailure(String errorMsg);
    }

    /**
     * Private so the class is only used through its static methods and never instantiated.
     */
    private RoomApi() { }

    /**
     * Fetches the room description and hands on the string that JsonUtil.parseRoomMsg extracts
     * from the response. No method(...) is set, so the builder's default method is used, unlike
     * the update calls that set method(1).
     */
    static void getRoomMsg(final Context context, final String roomId, final Callback2<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomid", roomId);
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().url(ApiUrls.roomDescUrl).params(params).build(), new OKHttpStatusListener() {
            // errorCode is ignored in every listener of this class; only the message text reaches
            // the caller.
            @Override public void onError(int errorCode, String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override public void onSuccess(String succMsg) {
                // The parse runs before the null check, so without a callback the result or the
                // exception is still produced but then discarded.
                try {
                    String name = JsonUtil.parseRoomMsg(succMsg);
                    if(callback != null) {
                        callback.onSuccess(name);
                    }
                } catch (JSONException | ApiException e) {
                    if(callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * First half of joinRoom. It sends the credentials with role as its decimal string and a fixed
     * client value of "1". On success it chains straight into getInteractInfo with the session id
     * taken from the reply. The same callback is passed along, so the caller hears either the bean
     * from the second request or the first failure from either one.
     */
    private static void auth(final Context context, final String roomId, final String userId,
                         final int role, final String userName, final String password,
                         final Callback2<CCInteractBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        params.put("role", String.valueOf(role));
        params.put("name", userName);
        params.put("password", password);
        params.put("client", "1");
        // The fields live in a HashMap, so unlike the ConcurrentHashMap-based calls below, a null
        // name or password is not rejected by the map itself.
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().url(ApiUrls.authUrl).params(params).build(), new OKHttpStatusListener() {
            @Override public void onError(int errorCode, final String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                try {
                    // The second request needs this id, so a parse failure here ends the chain and
                    // getInteractInfo is never called. The chain proceeds even with a null
                    // callback; only getInteractInfo then skips its own parse.
                    String del_sessionid = JsonUtil.parseDelSessionId(succMsg);
                    getInteractInfo(context, userId, del_sessionid, callback);
                } catch (JSONException | ApiException e) {
                    if(callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Second half of joinRoom. It sends the session id from auth, together with the user id, to
     * the join URL. JsonUtil.parseLogin turns the reply into the CCInteractBean delivered to the
     * caller.
     */
    private static void getInteractInfo(final Context context, String userId, String del_sessionid, final Callback2<CCInteractBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", del_sessionid);
        params.put("userid", userId);
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().url(ApiUrls.joinRoomUrl).params(params).build(), new OKHttpStatusListener() {
            @Override public void onError(int errorCode, String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override public void onSuccess(String succMsg) {
                // Unlike getRoomMsg, parsing is skipped entirely when there is no callback, so a
                // malformed reply goes unnoticed in that case.
                if(callback != null) {
                    try {
                        CCInteractBean bean = JsonUtil.parseLogin(succMsg);
                        callback.onSuccess(bean);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Entry point for joining. It delegates to auth, which then calls getInteractInfo, so one call
     * issues two requests in sequence. The callback reports only after the second completes, or
     * when either request fails.
     */
    static void joinRoom(final Context context, final String roomId, final String userId, final int role,
                  String userName, String password, final Callback2<CCInteractBean> callback) {
        auth(context, roomId, userId, role, userName, password, callback);
    }

    /**
     * Reports the outcome of publishing a stream. The session id goes out under the field name
     * published, along with a millisecond timestamp. The map is a ConcurrentHashMap, which throws
     * NullPointerException on a null value. So roomId, userId, sessionId and streamId must all be
     * non-null, or the call throws before any request is built.
     */
    static void sendSpeakResult(Context context, String roomId, String userId, String sessionId, String streamId,
                  final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        // Timestamp as the decimal string of System.currentTimeMillis, read fresh on each call, so
        // two calls never share a value unless made within the same millisecond.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("published", sessionId);
        params.put("streamid", streamId);
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().method(1)
                .params(params).url(ApiUrls.speakResultUrl).build(), new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        // verifyLianmai only validates the reply and extracts nothing, so success
                        // is signalled with null.
                        JsonUtil.verifyLianmai(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Shared builder for the speak and announcement requests that need only room, user and a fresh
     * timestamp, always with method(1). Because the map is a ConcurrentHashMap, a null roomId or
     * userId throws NullPointerException here, before OKHttpUtil is ever reached.
     */
    private static OKHttpOptions buildRequestOptions(String roomId, String userId, String url) {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        return new OKHttpOptions.OKHttpOptionsBuilder().method(1).params(
                params).url(url).build();
    }

    /**
     * Asks to speak. If the server's reply fails verification, the failure is reported first. Then
     * a cancelSpeak is sent with a null callback, so the outcome of that follow-up request is
     * never observed by anyone.
     */
    static void requestSpeak(Context context, String roomId, final String userId, final Callback2<Void> callback) {
        OKHttpUtil.request(context, buildRequestOptions(roomId, userId, ApiUrls.speakRequestUrl),
                new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    // Verification and the follow-up cancel both sit inside the callback null
                    // check, so a caller passing null gets neither. A transport error reaching
                    // onError never sends a cancel either.
                    try {
                        JsonUtil.verifyLianmai(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                        // 申请失败时撤销申请
                        cancelSpeak(context, roomId, userId, null);
                    }
                }
            }
        });
    }

    /**
     * Withdraws a pending speak request using the same room, user and timestamp fields as
     * requestSpeak. requestSpeak also calls it internally with a null callback after a rejected
     * request.
     */
    static void cancelSpeak(Context context, String roomId, String userId, final Callback2<Void> callback) {
        OKHttpUtil.request(context, buildRequestOptions(roomId, userId, ApiUrls.speakCancelUrl),
                new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyLianmai(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Sends the room, user and timestamp fields to the speak-down URL. Verification matches
     * cancelSpeak, so the URL is the only difference between the two.
     */
    static void speakDown(Context context, String roomId, String userId, final Callback2<Void> callback) {
        OKHttpUtil.request(context, buildRequestOptions(roomId, userId, ApiUrls.speakDownUrl),
                new OKHttpStatusListener() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String succMsg) {
                        if (callback != null) {
                            try {
                                JsonUtil.verifyLianmai(succMsg);
                                callback.onSuccess(null);
                            } catch (JSONException | ApiException e) {
                                callback.onFailure(e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Publishes an announcement text under the announcement field. Unlike removeAnnouncement, it
     * builds its own map and sends no timestamp. msg, roomId and userId must be non-null, because
     * ConcurrentHashMap rejects null values.
     */
    static void releaseAnnouncement(Context context, String roomId, String userId, String msg, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        params.put("announcement", msg);
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().method(1)
                .url(ApiUrls.releaseLiveUrl)
                .params(params)
                .build(), new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyAnnouncementResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * Clears the announcement through buildRequestOptions, so it carries a timestamp that
     * releaseAnnouncement does not. It checks the reply with the same verifier as the release
     * call.
     */
    static void removeAnnouncement(Context context, String roomId, String userId, final Callback2<Void> callback) {
        OKHttpUtil.request(context, buildRequestOptions(roomId, userId, ApiUrls.removeLiveUrl), new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyAnnouncementResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Shared sender for room-setting updates. It adds userid and live_roomid to the caller's map,
     * mutating it, then posts to the update URL with method(1). The parameter order is userId
     * before roomId, the reverse of the speak methods, and the room id goes out as live_roomid
     * rather than roomid. Every caller passes a ConcurrentHashMap, so both ids must be non-null.
     */
    private static void postRoomParams(Context context, String userId, String roomId, Map<String
            , String> params, OKHttpStatusListener httpStatusListener) {
        params.put("userid", userId);
        params.put("live_roomid", roomId);
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().method(1).params(params).url(ApiUrls.updateRoomUrl).build(), httpStatusListener);
    }

    /**
     * Sends video_mode through postRoomParams, and verifyClassUpdateResult checks the reply.
     */
    static void updateVideoMode(Context context, String userId, String roomId, int videoMode, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        // The mode is inverted onto the wire: 0 sends "2" and every other value sends "1". So 0
        // gives "2", while 1 and 5 both give "1".
        params.put("video_mode", videoMode == 0 ? "2" : "1");
        postRoomParams(context, userId, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyClassUpdateResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Toggles chat for the room through postRoomParams. The reply is checked by
     * verifyRoomTemplateModeChangeResult, the same verifier updateTemplateType uses.
     */
    static void updateAllowChat(Context context, String userId, String roomId, boolean allowChat, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        // The boolean is sent in its string form, "true" or "false".
        params.put("allow_chat", String.valueOf(allowChat));
        postRoomParams(context, userId, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyRoomTemplateModeChangeResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Sends classtype through postRoomParams and checks the reply with the class update verifier.
     */
    static void updateClassType(Context context, String userId, String roomId, int mode, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        // Same inversion as video_mode: mode 0 sends "2", and anything else, such as 1 or 3, sends
        // "1".
        params.put("classtype", mode == 0 ? "2" : "1");
        postRoomParams(context, userId, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyClassUpdateResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    static void updateTalkerBitrate(Context context, String userId, String roomId, int maxTalkerChangeBitrate, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        // The bitrate is sent as a plain decimal string with no range check here, so 500 becomes
        // "500" and a negative value goes out unchanged.
        params.put("talker_bitrate", String.valueOf(maxTalkerChangeBitrate));
        postRoomParams(context, userId, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyTalkerBitrateChangeResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    static void updatePublisherBitrate(Context context, String userId, String roomId, int maxPublisherChangeBitrate, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        // Same encoding as talker_bitrate: the int becomes its decimal string, for example 800
        // becomes "800", with no bounds applied.
        params.put("publisher_bitrate", String.valueOf(maxPublisherChangeBitrate));
        postRoomParams(context, userId, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyPresenterBitrateChangeResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    static void updateFollow(Context context, String userId, String roomId, String classTempletId, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        // A null id is replaced with an empty string. This is required because ConcurrentHashMap
        // throws NullPointerException on null values. Any other string is sent unchanged.
        params.put("is_follow", classTempletId == null ? "" : classTempletId);
        postRoomParams(context, userId, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyPresenterBitrateChangeResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    static void updateTemplateType(Context context, String userId, String roomId, int classTempletId, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        // templatetype is the decimal string of the int, so 3 becomes "3".
        params.put("templatetype", String.valueOf(classTempletId));
        postRoomParams(context, userId, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyRoomTemplateModeChangeResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    static void updateRoomName(Context context, String userId, String roomId, String roomName, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        // roomName must be non-null; the ConcurrentHashMap would throw before any request is made.
        params.put("name", roomName);
        postRoomParams(context, userId, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyClassUpdateResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    static void updateRoomDesc(Context context, String userId, String roomId, String desc, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        // desc must be non-null for the same reason as the room name: a null value makes this put
        // throw.
        params.put("desc", desc);
        postRoomParams(context, userId, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyClassUpdateResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    static void disallowSpeak(Context context, String userId, String roomId, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        // allow_speak is always sent as "false", and the reply is checked with
        // verifyAllKickDownMaiResult.
        params.put("allow_speak", String.valueOf(false));
        postRoomParams(context, userId, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyAllKickDownMaiResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    static void updateAllowAudio(Context context, String userId, String roomId, boolean allowAudio, final Callback2<Void> callback) {
        Map<String, String> params = new ConcurrentHashMap<>();
        // allow_audio carries "true" or "false", and the reply goes through
        // verifyChangeRoomAudioStateResult.
        params.put("allow_audio", String.valueOf(allowAudio));
        postRoomParams(context, userId, roomId, params, new OKHttpStatusListener() {
            @Override public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyChangeRoomAudioStateResult(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Starts the live session using a plain HashMap and the builder's default method. Success
     * needs only JsonUtil.verifyResponse to pass.
     */
    static void startLive(Context context, final String roomId, final String userId, final Callback2<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().url(ApiUrls.startLiveUrl).params(params).build(), new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if(callback != null) {
                    try {
                        JsonUtil.verifyResponse(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Stops the live session. On top of room and user it sends loginid, and it checks the reply
     * with verifyStatusResponse rather than verifyResponse.
     */
    static void stopLive(Context context, String roomId, String userId, String loginId, final Callback2<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        params.put("loginid", loginId);
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().url(ApiUrls.stopLiveUrl).params(params).build(), new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                if (callback != null) {
                    try {
                        JsonUtil.verifyStatusResponse(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Builds the presenter-to-talker request. presenterId goes out as presenter and talkerId as
     * talker, with a fresh millisecond timestamp and method(1). A HashMap is used here, so null
     * ids are not rejected at this point.
     */
    private static OKHttpOptions buildTalkerOptions(String roomId, String presenterId, String talkerId, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("presenter", presenterId);
        params.put("talker", talkerId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        return new OKHttpOptions.OKHttpOptionsBuilder().method(1).url(url).params
                (params).build();
    }

    /**
     * Sends an invitation from the presenter to the talker, and validates the reply with
     * verifyLianmaiAction.
     */
    static void inviteSpeak(Context context, String roomId, String presenterId, String talkerId,
                  final Callback2<Void> callback) {
        OKHttpUtil.request(context, buildTalkerOptions(roomId, presenterId, talkerId,
                ApiUrls.speakInviteUrl), new OKHttpStatusListener() {
            @Override public void onError(int errorCode, String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override public void onSuccess(String succMsg) {
                if(callback != null) {
                    try {
                        JsonUtil.verifyLianmaiAction(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Same fields as inviteSpeak sent to a different URL, but the reply is checked by
     * verifyNamedStatus instead.
     */
    static void certainSpeak(Context context, String roomId, String presenterId, String talkerId,
                  final Callback2<Void> callback) {
        OKHttpUtil.request(context, buildTalkerOptions(roomId, presenterId, talkerId,
                ApiUrls.speakCertainUrl), new OKHttpStatusListener() {
            @Override public void onError(int errorCode, String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override public void onSuccess(String succMsg) {
                if(callback != null) {
                    try {
                        JsonUtil.verifyNamedStatus(succMsg);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Accepts, using the room, user and timestamp fields. Unlike the other speak calls,
     * verifyAccept runs even with a null callback, so a bad reply is still detected, though no one
     * is told.
     */
    static void acceptSpeak(Context context, String roomId, String userId, final Callback2<Void> callback) {
        OKHttpUtil.request(context, buildRequestOptions(roomId, userId, ApiUrls.speakAcceptUrl),
                new OKHttpStatusListener() {
            @Override public void onError(int errorCode, String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override public void onSuccess(String succMsg) {
                try {
                    JsonUtil.verifyAccept(succMsg);
                    if(callback != null) {
                        callback.onSuccess(null);
                    }
                } catch (JSONException | ApiException e) {
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Fetches document history from a fixed address rather than from ApiUrls. It sends roomid,
     * userid and the given key under the field key, and hands over the parsed JSONObject as it is.
     */
    static void getHistoryDocInfo(Context context, String userId, String roomId, String yuanxun_key,
                  final Callback2<JSONObject> callback) {
        Map<String, String> parasMap = new HashMap<>();
        parasMap.put("roomid", roomId);
        parasMap.put("userid", userId);
        parasMap.put("key", yuanxun_key);
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().method(1).url
                ("https://view.docs-service.example/api/view/info").params(parasMap).build(), new OKHttpStatusListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                try {
                    JSONObject data = JsonUtil.parseDocHistoryInfo(succMsg);
                    if(callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (JSONException | ApiException e) {
                    if(callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Loads one document's info from the caller's server. The path servlet/doc is appended with no
     * separator, so externalServer must already end with a slash: a base ending in /api/ yields
     * /api/servlet/doc.
     */
    static void getRoomDoc(Context context, String externalServer, final String roomId, final String docId, final Callback2<DocInfo> callback) {
        Map<String, String> parasMap = new HashMap<>();
        parasMap.put("roomid", roomId);
        parasMap.put("docid", docId);
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().method
                (1).url(externalServer + "servlet/doc").params(parasMap).build(),
                new OKHttpStatusListener() {
            @Override public void onError(int errorCode, String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                try {
                    DocInfo info = JsonUtil.parseRoomDoc(succMsg);
                    if(callback != null) {
                        callback.onSuccess(info);
                    }
                } catch (JSONException | ApiException e) {
                    if(callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Lists all documents of a room from the caller's server. roomid is attached with addParam
     * instead of a prebuilt map. Transport and parse failures are both written to the log under
     * TAG before reaching the callback.
     */
    static void getRoomDocs(Context context, String externalServerUrl, String roomId, final Callback2<RoomDocs> callback) {
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().method
                (1).url(externalServerUrl + "servlet/docs").addParam("roomid",
                roomId).build(), new OKHttpStatusListener() {
            @Override public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "onFailed: " + errorMsg);
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                try {
                    RoomDocs info = JsonUtil.parseRoomDocs(succMsg);
                    if(callback != null) {
                        callback.onSuccess(info);
                    }
                } catch (JSONException | ApiException e) {
                    Log.e(TAG, "onSuccessed: " + e.getMessage());
                    if(callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Deletes one document by roomid and docid through servlet/delete on the caller's server, with
     * the same slash rule for the base URL as getRoomDoc. verifyDelResult runs whether or not a
     * callback exists.
     */
    static void deleteDoc(Context context, String externalServerUrl, String roomId, String docId, final
    Callback2<Void> callback) {
        Map<String, String> parasMap = new HashMap<>();
        parasMap.put("roomid", roomId);
        parasMap.put("docid", docId);
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().method
                (1).url(externalServerUrl + "servlet/delete").params(parasMap)
                .build(), new OKHttpStatusListener() {
            @Override public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override public void onSuccess(String succMsg) {
                try {
                    JsonUtil.verifyDelResult(succMsg);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } catch (JSONException | ApiException e) {
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Requests an upload token for chat images: the type field is fixed to chatimg, and the reply
     * is turned into a PicToken.
     */
    static void getPicToken(Context context, String userId, String roomId, final Callback2<PicToken> callback) {
        Map<String, String> parasMap = new HashMap<>();
        parasMap.put("roomid", roomId);
        parasMap.put("userid", userId);
        parasMap.put("type", "chatimg");
        OKHttpUtil.request(context, new OKHttpOptions.OKHttpOptionsBuilder().method
                (1).url(ApiUrls.ossTokenUrl).params(parasMap).build(), new
                OKHttpStatusListener() {
            @Override public void onError(int errorCode, String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(String succMsg) {
                try {
                    // parsePicToken runs only when a callback exists, since the parse is the
                    // argument to onSuccess. A JSONException it throws is reported through
                    // onFailure.
                    if(callback != null) {
                        callback.onSuccess(JsonUtil.parsePicToken(succMsg));
                    }
                } catch (JSONException e) {
                    if(callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }
}
