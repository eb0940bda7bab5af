/*
 * Maintains a Socket.IO link to a conference server and turns its events into calls on a
 * SocketClientObserver. ConnectToRoom reads the host and secure flag from the base64 JSON token,
 * then starts a Looper thread that builds the socket, registers the listeners and connects. Each
 * connect event logs in with the stored login info the first time, or logs in again with the saved
 * reconnection ticket once logged in. Tickets are kept fresh by a Timer that is rebuilt on every
 * connect and cancelled on disconnect. The reconnectAttempts and loggedIn fields, shared by the
 * listeners, decide when a reconnect or a failure is reported.
 */
package com.intel.webrtc.conference;

import android.os.Looper;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;

import com.intel.webrtc.base.RemoteCameraStream;
import com.intel.webrtc.base.RemoteScreenStream;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.WoogeenException;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import okhttp3.OkHttpClient;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SocketClient{

    /**
     * Callbacks through which room, user, stream and signaling events reach the owner. They run on
     * the socket library's event threads, not on the caller's thread.
     */
    interface SocketClientObserver{

        public void onUserJoined(User user);

        public void onUserLeft(User user);

        public void onStreamAdded(RemoteStream stream);

        public void onStreamUpdated(String streamId, String event, String message);

        public void onStreamRemoved(String streamId);

        public void onSignalingMessage(boolean isStream, String peerId, String message);

        public void onCustomMessage(String from, String to, boolean toAll);

        public void onStreamError(String peerId, String status);

        public void onReconnecting();

        public void onRoomConnected(User user);

        public void onRoomConnectFailed(String message);

        public void onRoomDisconnected();

    }

    private final static String TAG = "WooGeen-SocketClient";
    /**
     * Set once in the constructor; every listener calls it without a null check.
     */
    private SocketClientObserver socketClientObserver = null;
    private Socket socketClient;
    /**
     * Equals the reconnectionAttempts value passed to IO.Options, so the counter reaches this
     * value on the last retry the library makes.
     */
    private final int MAX_RECONNECT_ATTEMPTS = 5;
    /**
     * Counts reconnecting events since the last successful connect. It is reset to zero by connect
     * and by triggerDisconnected, and forced to the maximum by a drop event.
     */
    private int reconnectAttempts = 0;
    private JSONObject loginInfo;
    /**
     * Last ticket received from login, relogin or a refresh; relogin sends it to resume the
     * session after the socket reconnects.
     */
    private String reconnectionTicket;
    /**
     * Non-null only between a connect event and a disconnect. refreshReconnectionTicket does
     * nothing while it is null, and it is guarded by timerLock.
     */
    private Timer refreshTimer;
    private final Object timerLock = new Object();
    /**
     * Chooses between login and relogin on connect, and gates the onReconnecting and disconnect
     * reports.
     */
    private boolean loggedIn = false;

    /**
     * Reports onReconnecting once per outage: only the first attempt after a logged-in session
     * triggers it, and later attempts just raise the counter.
     */
    private Emitter.Listener reconnectingCallback = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.v(TAG, "Socket event reconnecting");
            reconnectAttempts++;

            if(loggedIn && reconnectAttempts == 1)
                socketClientObserver.onReconnecting();
        }
    };

    private Emitter.Listener disconnectedCallback = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.v(TAG, "Socket event disconnect");
            triggerDisconnected();
        }
    };

    /**
     * Connection errors during early retries are only logged. Failure is reported once the counter
     * has reached MAX_RECONNECT_ATTEMPTS, for example after the fifth reconnecting event or right
     * after a drop.
     */
    private Emitter.Listener connectionErrorCallback = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            String errorMsg = extractMsg(0, args);
            Log.v(TAG, "Socket event connection error: " + errorMsg);
            if(reconnectAttempts == MAX_RECONNECT_ATTEMPTS){
                socketClientObserver.onRoomConnectFailed("Socket.IO connected failed: " + errorMsg);
                // A failure before login only reports the connect failure; after login it also
                // clears state and reports the room as disconnected.
                if(loggedIn) triggerDisconnected();
            }
        }
    };

    /**
     * A connect, first or after retries, zeroes the retry counter and swaps in a fresh Timer.
     * Cancelling the old one discards refresh tasks scheduled before the outage, so only the
     * ticket from the coming login or relogin is scheduled.
     */
    private Emitter.Listener connectedCallback = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            Log.v(TAG, "Socket event connect");
            reconnectAttempts = 0;
            synchronized(timerLock) {
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
                refreshTimer = new Timer();
            }
            // The first connect joins the room with loginInfo; any later connect while logged in
            // resumes with the ticket instead of joining again.
            if(!loggedIn)
                login();
            else
                relogin();
        }
    };

    /**
     * Reports a server-side failure for the stream named in the payload's "streamId"; a payload
     * without that field is only logged.
     */
    private Emitter.Listener connectionFailedCallback = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            if(args != null && args[0] != null){
                try {
                    JSONObject msg = new JSONObject(extractMsg(0, args));
                    String streamId = msg.getString("streamId");
                    socketClientObserver.onStreamError(streamId, "Server reported error.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else{
                Log.e(TAG, "connection_failed callback replied with unexpected message.");
            }
        }
    };

    /**
     * After a drop, the next connect_error is treated as the final one, so onRoomConnectFailed
     * fires without waiting for more retries.
     */
    private Emitter.Listener dropCallback = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            reconnectAttempts = MAX_RECONNECT_ATTEMPTS;
        }
    };

    /**
     * Signaling payloads carry either "streamId" or "peerId". The presence of "streamId" picks the
     * id and tells the observer whether the message concerns a stream. The "mess" field is passed
     * on as the message body.
     */
    private Emitter.Listener signalingMessageErizoCallback = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            try {
                if(args != null && args[0] != null){
                    JSONObject msg = new JSONObject(extractMsg(0, args));
                    boolean isStream = msg.has("streamId");
                    String peerId = (isStream) ? msg.getString("streamId") : msg.getString("peerId");
                    String data = msg.getString("mess");
                    socketClientObserver.onSignalingMessage(isStream, peerId, data);
                }
                else{
                    Log.e(TAG, "signaling_message_erizo callback replied with unexpected message.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a User from the payload's "user" object and reports the departure. A malformed
     * payload or a User that fails to build is logged and dropped.
     */
    private Emitter.Listener clientLeaveCallback = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            if(args != null && args[0] != null){
                try {
                    JSONObject msg = new JSONObject(extractMsg(0, args));
                    Log.d(TAG, "ClientLeave Receive event: " + msg.toString());
                    JSONObject userModel = msg.getJSONObject("user");
                    try {
                        User user = new User(userModel);
                        socketClientObserver.onUserLeft(user);
                    } catch (WoogeenException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else{
                Log.e(TAG, "client leave callback replied with unexpected message.");
            }
        }
    };

    /**
     * Same parsing as the leave handler, reporting a join; either exception drops the event after
     * logging it.
     */
    private Emitter.Listener clientJoinCallback = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            if(args != null && args[0] != null){
                User user = null;
                try {
                    JSONObject msg = new JSONObject(extractMsg(0, args));
                    Log.d(TAG, "ClientJoin Receive event: " + msg.toString());
                    JSONObject userModel = msg.getJSONObject("user");
                    user = new User(userModel);
                    socketClientObserver.onUserJoined(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (WoogeenException e) {
                    e.printStackTrace();
                }
            }
            else{
                Log.e(TAG, "client join callback replied with unexpected message.");
            }
        }
    };

    /**
     * Forwards a custom message to the observer, flagging a broadcast when "to" is exactly "all".
     * If any of "from", "data" or "to" is missing, the message is dropped.
     */
    private Emitter.Listener messageCallback = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            if(args != null && args[0] != null){
                try {
                    JSONObject msg = new JSONObject(extractMsg(0, args));
                    Log.d(TAG, "Received custom message." + msg.toString());
                    String data = msg.getString("from");
                    String from = msg.getString("data");
                    String to = msg.getString("to");
                    socketClientObserver.onCustomMessage(data, from, to.equals("all"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else{
                Log.e(TAG, "message callback replied with unexpected message.");
            }
        }
    };

    /**
     * Turns the payload into a RemoteStream with buildRemoteStream. A null result becomes a
     * WoogeenException, so an unparsable stream is logged and never reaches the observer.
     */
    private Emitter.Listener addStreamCallback = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            if(args != null && args[0] != null){
                try {
                    JSONObject msg = new JSONObject(extractMsg(0, args));
                    Log.d(TAG, "Receive addStream : " + msg.toString());
                    String id = msg.getString("id");
                    RemoteStream remoteStream = buildRemoteStream(msg);
                    if (remoteStream == null)
                        throw new WoogeenException("received unknown stream");
                    socketClientObserver.onStreamAdded(remoteStream);
                } catch (JSONException | WoogeenException e) {
                    e.printStackTrace();
                }
            }
            else{
                Log.e(TAG, "add stream callback replied with unexpected message.");
            }
        }
    };

    /**
     * Only the stream "id" is needed; the observer matches it against streams it already knows.
     */
    private Emitter.Listener removeStreamCallback = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            if(args != null && args[0] != null){
                try {
                    JSONObject msg = new JSONObject(extractMsg(0, args));
                    Log.d(TAG, "Receive removeStream : " + msg.toString());
                    String id = msg.getString("id");
                    socketClientObserver.onStreamRemoved(id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else{
                Log.e(TAG, "remove stream callback replied with unexpected message.");
            }
        }
    };

    /**
     * Passes the stream id, event name and data string on unchanged; a missing field drops the
     * whole update.
     */
    private Emitter.Listener updateStreamCallback = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            if(args != null && args[0] != null){
                String streamId;
                String event;
                String data;
                Log.d(TAG, "Receive updateStream");
                try {
                    JSONObject msg = new JSONObject(extractMsg(0, args));
                    streamId = msg.getString("id");
                    event = msg.getString("event");
                    data = msg.getString("data");
                    socketClientObserver.onStreamUpdated(streamId, event, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else{
                Log.e(TAG, "update stream callback replied with unexpected message.");
            }
        }
    };

    /**
     * Storing a ConferenceClient as the observer compiles only because ConferenceClient implements
     * SocketClientObserver.
     */
    SocketClient(ConferenceClient observer){
        socketClientObserver = observer;
    }

    /**
     * Returns as soon as the socket thread starts; the outcome arrives later through
     * onRoomConnected or onRoomConnectFailed. A missing "token", or a token whose decoded JSON
     * lacks "host" or "secure", throws JSONException here before any thread starts.
     */
    void ConnectToRoom(JSONObject loginInfo, ConnectionOptions options) throws JSONException {
        this.loginInfo = loginInfo;
        String tokenBase64 = (String)loginInfo.get("token");
        byte[] tokenContent = Base64.decode(tokenBase64, android.util.Base64.DEFAULT);
        String token = new String(tokenContent);
        JSONObject tokenObj = new JSONObject(token);
        String host = tokenObj.getString("host");
        final boolean isSecure = tokenObj.getBoolean("secure");
        String scheme = isSecure?"https":"http";
        final String url = scheme + "://" + host;
        // A dedicated thread with its own Looper keeps the socket's creation and connect off the
        // caller's thread, and Looper.loop keeps that thread alive afterwards.
        Thread socketThread = new Thread(){
            public void run() {
                Looper.prepare();
                Log.d(TAG, "Socket thread is started.");
                IO.Options ioOpt = new IO.Options();
                // forceNew gives each call its own connection rather than reusing a shared manager
                // for the same URL.
                ioOpt.forceNew = true;
                ioOpt.reconnection = true;
                ioOpt.reconnectionAttempts = 5;
                ioOpt.secure = isSecure;
                // The socket's HTTP and WebSocket traffic go through one OkHttp client, which
                // carries the given SSL context and host name verifier.
                OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
                if(options != null && options.getSslContext() != null)
                    httpBuilder.sslSocketFactory(options.getSslContext().getSocketFactory());
                if(options != null && options.getHostnameVerifier() != null)
                    httpBuilder.hostnameVerifier(options.getHostnameVerifier());
                OkHttpClient httpClient = httpBuilder.build();
                ioOpt.callFactory = httpClient;
                ioOpt.webSocketFactory = httpClient;
                try {
                    // An invalid URL ends the thread right away and is reported as a connect
                    // failure; no listeners are bound and socketClient stays null.
                    socketClient = IO.socket(url, ioOpt);
                } catch (URISyntaxException e) {
                    socketClientObserver.onRoomConnectFailed(e.getMessage());
                    return;
                }
                bindCallbacks();
                socketClient.connect();
                Looper.loop();
            }
        };
        socketThread.start();
    }

    /**
     * Listeners are bound before connect so the first connect event reaches connectedCallback.
     * "disconnect" is left out here and bound only by disconnect().
     */
    private void bindCallbacks(){
        socketClient.on("add_stream", addStreamCallback)
                .on("remove_stream", removeStreamCallback)
                .on("update_stream", updateStreamCallback)
                .on("user_join", clientJoinCallback)
                .on("user_leave", clientLeaveCallback)
                .on("custom_message", messageCallback)
                .on("signaling_message_erizo", signalingMessageErizoCallback)
                .on("drop", dropCallback)
                .on("connection_failed", connectionFailedCallback)
                .on("connect_error", connectionErrorCallback)
                .on("connect", connectedCallback)
                .on("reconnecting", reconnectingCallback);
    }

    /**
     * Sends loginInfo and handles the reply in the Ack. Streams are reported first, then users,
     * then onRoomConnected with the user whose id equals "clientId", and last the first ticket is
     * scheduled.
     */
    private void login(){
        if(!checkSocketClient()){
            Log.e(TAG, "Socket is disconnected.");
            return;
        }
        Ack callback = new Ack() {
            @Override
            public void call(Object... args) {
                try{
                    if(args != null && args[0] != null){
                        // The first reply argument is the status; the second is the room info JSON
                        // on success or the error text otherwise.
                        if(extractMsg(0, args).equals("success")){
                            loggedIn = true;
                            JSONObject roomInfo = new JSONObject(extractMsg(1, args));
                            JSONArray streams = roomInfo.getJSONArray("streams");
                            for(int i = 0; i < streams.length(); i++) {
                                JSONObject stream = streams.getJSONObject(i);
                                RemoteStream remoteStream = buildRemoteStream(stream);
                                socketClientObserver.onStreamAdded(remoteStream);
                            }
                            String myId = roomInfo.getString("clientId");
                            JSONArray users = roomInfo.getJSONArray("users");
                            User me = null;
                            // Every user, the local one included, is reported through onUserJoined
                            // before the room is reported as connected.
                            for(int i = 0; i < users.length(); i++) {
                                User user = new User(users.getJSONObject(i));
                                if (user.getId().equals(myId))
                                    me = user;
                                socketClientObserver.onUserJoined(user);
                            }
                            // If no user matches "clientId" the join is reported as failed, even
                            // though streams and users were already reported.
                            if(me == null) {
                                socketClientObserver.onRoomConnectFailed("Received message invalid. Failed to find myself information.");
                                return;
                            }
                            socketClientObserver.onRoomConnected(me);
                            // Without a ticket, no refresh is scheduled and a later relogin would
                            // send whatever reconnectionTicket already holds.
                            if(roomInfo.has("reconnectionTicket"))
                                onReconnectionTicket(roomInfo.getString("reconnectionTicket"));
                        }
                        else{
                            String errorMsg = extractMsg(1, args);
                            socketClientObserver.onRoomConnectFailed("Received unexpected data from server." + errorMsg);
                        }
                    }
                    else{
                        socketClientObserver.onRoomConnectFailed("connect callback replied with unexpected message.");
                    }
                }catch(JSONException | WoogeenException e){
                    socketClientObserver.onRoomConnectFailed("Received unexpected message from server while joining a conference.");
                    e.printStackTrace();
                }
            }
        };
        socketClient.emit("login", loginInfo, callback);
    }

    /**
     * Resumes the session after a reconnect by sending the stored ticket; the server answers with
     * a status and a new ticket.
     */
    private void relogin(){
        if(!checkSocketClient()){
            Log.e(TAG, "Socket is disconnected.");
            return;
        }
        Ack callback = new Ack() {
            @Override
            public void call(Object... args) {
                if(extractMsg(0, args).equals("success")){
                    onReconnectionTicket(extractMsg(1, args)); // refresh ticket
                }
                else{
                    String errorMessage = extractMsg(1, args);
                    Log.e(TAG, "Failed to relogin: " + errorMessage);
                    // A refused relogin ends the session: state is cleared and the observer hears
                    // onRoomDisconnected.
                    triggerDisconnected();
                }
            }
        };
        socketClient.emit("relogin", reconnectionTicket, callback);
    }

    /**
     * Runs on the Timer thread. It returns at once when the timer was cleared by a disconnect, and
     * asks the server for a new ticket, which onReconnectionTicket then schedules again.
     */
    private void refreshReconnectionTicket() {
		synchronized(timerLock) {
			if(refreshTimer == null)
			    return;
		}
        if(!checkSocketClient()){
            Log.e(TAG, "Socket is disconnected.");
            return;
        }
        Ack callback = new Ack() {
            @Override
            public void call(Object... args) {
                // A refresh counts only when the status is "success" and a second argument holds
                // the ticket. Otherwise the failure is logged and no further refresh is scheduled.
                if(args != null && extractMsg(0, args).equals("success") && args.length >= 2){
                    Log.d(TAG, "succeed to refresh reconnection ticket");
                    onReconnectionTicket(extractMsg(1, args));
                }
                else{
                    Log.e(TAG, "refresh reconnection ticket failed.");
                }
            }
        };
        socketClient.emit("refreshReconnectionTicket", callback);
    }

    /**
     * Stores the ticket before parsing it, so relogin can use it even if its JSON cannot be read.
     * It then schedules a refresh for the moment the ticket's "notAfter" time, in epoch
     * milliseconds, is reached.
     */
    private void onReconnectionTicket(String ticket) {
        try {
            reconnectionTicket = ticket;
            byte[] ticketContent = android.util.Base64.decode(ticket, android.util.Base64.DEFAULT);
            JSONObject ticketObj = new JSONObject(new String(ticketContent));
            Time now = new Time();
            now.setToNow();
            // The default delay of 300,000 ms is used when notAfter is already past. For example,
            // notAfter 90,000 ms ahead gives a delay of 90,000 ms, logged as 90s.
            Long refreshTime = 5 * 60 * 1000L;
            Long notAfter = ticketObj.getLong("notAfter");
            if(now.toMillis(false) < notAfter) {
                refreshTime = notAfter - now.toMillis(false);
            }
            Log.d(TAG, "reconnection ticket will be refreshed in " + refreshTime/1000 + "s");
			// With no timer, because the socket is disconnected, the refresh is not scheduled.
			synchronized(timerLock) {
				if (refreshTimer != null) {
					refreshTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							refreshReconnectionTicket();
						}
					}, refreshTime);
				}
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the session state so the next connect goes through login instead of relogin, stops
     * ticket refreshes, and then notifies the observer.
     */
    private void triggerDisconnected(){
        loggedIn = false;
        reconnectAttempts = 0;
        synchronized(timerLock) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }
        socketClientObserver.onRoomDisconnected();
    }

    /**
     * These overloads only refuse when disconnect() has cleared socketClient. They do not check
     * that the socket is currently connected.
     */
    void sendMsg(String eventName, JSONObject rawMsg) throws WoogeenException{
        if(socketClient == null){
            throw new WoogeenException("Conference is disconnected.");
        }
        socketClient.emit(eventName, rawMsg);
    }

    void sendMsg(String eventName, String plainText) throws WoogeenException{
        if(socketClient == null){
            throw new WoogeenException("Conference is disconnected.");
        }
        socketClient.emit(eventName, plainText);
    }

    void sendMsg(String eventName, JSONObject rawMsg, Ack callback) throws WoogeenException{
        if(socketClient == null){
            throw new WoogeenException("Conference is disconnected.");
        }
        socketClient.emit(eventName, rawMsg, callback);
    }

    void sendMsg(String eventName, String plainText, Ack callback) throws WoogeenException{
        if(socketClient == null){
            throw new WoogeenException("Conference is disconnected.");
        }
        socketClient.emit(eventName, plainText, callback);
    }

    void sendMsg(String eventName, JSONObject rawMsg, String plainText, Ack callback) throws WoogeenException{
        if(socketClient == null){
            throw new WoogeenException("Conference is disconnected.");
        }
        socketClient.emit(eventName, rawMsg, plainText, callback);
    }

    /**
     * The disconnect listener is attached just before disconnecting, so an explicit disconnect
     * reaches triggerDisconnected. socketClient is then cleared, which makes later sendMsg calls
     * throw and makes login, relogin and refreshes stop at their checks.
     */
    void disconnect(){
        if(socketClient != null){
            Log.d(TAG, "SocketIOClient Disconnected.");
            socketClient.on("disconnect", disconnectedCallback);
            socketClient.disconnect();
            socketClient = null;
        }
    }

    /**
     * Unlike sendMsg, login, relogin and refreshes also require a live connection.
     */
    private boolean checkSocketClient(){
        return socketClient != null && socketClient.connected();
    }

    /**
     * Picks the stream class from the "video" field. The strings "true" or "false" give a camera
     * stream with that video flag. An object gives a mixed stream when its "device" is "mcu", a
     * screen stream for "screen", and a camera stream with video otherwise. On a JSONException it
     * returns what was built so far, which may be null.
     */
    private RemoteStream buildRemoteStream(JSONObject stream){
        RemoteStream remoteStream = null;
        try {
            String id = stream.getString("id");
            String fromId = stream.getString("from");
            boolean hasAudio = false;
            // Audio is present unless "audio" is absent or its string form is exactly "false"; an
            // object value also counts as audio.
            if(stream.has("audio")){
                String audio = stream.getString("audio");
                hasAudio = !audio.equals("false");
            }
            JSONObject attributes = null;
            // Attributes are read only when present, not JSON null and not an empty string;
            // otherwise convertToStreamAttr gets null and the stream's attributes are set to null.
            if(stream.has("attributes") && stream.get("attributes") != JSONObject.NULL && !stream.getString("attributes").equals(""))
                attributes = stream.getJSONObject("attributes");
            if(stream.getString("video").equals("true") || stream.getString("video").equals("false"))
                remoteStream = new RemoteCameraStream(id, fromId, stream.getBoolean("video"), hasAudio);
            else {
                JSONObject videoInfo = stream.getJSONObject("video");
                if (!videoInfo.has("device"))
                    remoteStream = new RemoteCameraStream(id, fromId, true, hasAudio);
                else if (videoInfo.getString("device").equals("mcu")){
                    String view = stream.has("view") ? stream.getString("view") : "";
                    remoteStream = new RemoteMixedStream(id, view, true, hasAudio);
                    JSONArray resolutions = videoInfo.getJSONArray("resolutions");
                    for(int j = 0; j < resolutions.length(); j++){
                        if (resolutions.get(j) == null)
                            break;
                        JSONObject resolution = (JSONObject)resolutions.get(j);
                        int height = resolution.getInt("height");
                        int width = resolution.getInt("width");
                        ((RemoteMixedStream)remoteStream).addSupportedResolution(height, width);
                    }
                    ((RemoteMixedStream)remoteStream).setCurrentRegions(videoInfo.getString("layout"));
                }
                else if(videoInfo.getString("device").equals("screen"))
                    remoteStream = new RemoteScreenStream(id, fromId, true, hasAudio);
                else
                    remoteStream = new RemoteCameraStream(id, fromId, true, hasAudio);
            }
            remoteStream.setAttributes(convertToStreamAttr(attributes));
        } catch (JSONException e) {
            Log.e(TAG, "Unexpected JSON format from MCU");
            e.printStackTrace();
        }
        return remoteStream;
    }

    /**
     * Returns null for null input, otherwise a map of each key to its value's string form. A key
     * whose value cannot be read as a string is skipped.
     */
    private HashMap<String,String> convertToStreamAttr(JSONObject json){
        HashMap<String,String> attrMap = null;
        if(json!=null){
            attrMap = new HashMap<String, String>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                try {
                    String key = iter.next();
                    String value = json.getString(key);
                    attrMap.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return attrMap;
    }

    /**
     * Returns the string form of args[i], or an empty string when the index is negative or past
     * the end, or the array or element is null. For example, a one-argument reply read at index 1
     * gives "", which never equals "success".
     */
    private String extractMsg(int i, Object... args){
        if(i < 0 || args == null || args.length < i + 1 || args[i] == null)
            return "";
        return args[i].toString();
    }
}
