// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had.
package com.bokecc.sskt;

import com.bokecc.sskt.bean.Node;
import com.bokecc.sskt.renderer.CCSurfaceRenderer;

import java.util.ArrayList;

// The classroom session. Its server and media engine can't be had, so fetching a room, listing the
// media server lines, logging in, joining and starting the camera preview each fail through the
// callback the caller gives.
public class CCInteractSession {
    private static final String NO_SERVICE = "无法连接课堂服务";
    private static CCInteractSession instance;

    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    private boolean videoPaused;
    private String nodeHost;

    public interface AtlasCallBack<T> {
        void onSuccess(T result);

        void onFailure(String message);
    }

    public interface OnLoginStatusListener {
        void onSuccess();

        void onFailed(String message);
    }

    public static synchronized CCInteractSession getInstance() {
        if (instance == null) {
            instance = new CCInteractSession();
        }
        return instance;
    }

    public void getRoomMsg(String roomId, AtlasCallBack<String> callBack) {
        callBack.onFailure(NO_SERVICE);
    }

    public void getNodes(AtlasCallBack<ArrayList<Node>> callBack) {
        callBack.onFailure(NO_SERVICE);
    }

    public void login(String roomId, String userId, int role, String userName, String password, OnLoginStatusListener listener) {
        listener.onFailed(NO_SERVICE);
    }

    public void joinRoom(AtlasCallBack<Void> callBack) {
        callBack.onFailure(NO_SERVICE);
    }

    public void enableVideo(boolean enabled) {
        videoEnabled = enabled;
    }

    public void enableAudio(boolean enabled) {
        audioEnabled = enabled;
    }

    public void pauseVideo(boolean paused) {
        videoPaused = paused;
    }

    public void startPreview(CCSurfaceRenderer renderer, AtlasCallBack<Void> callBack) {
        if (callBack != null) {
            callBack.onFailure("没有可用的摄像头流");
        }
    }

    public void setNodeHost(String host) {
        nodeHost = host;
    }

    public void releaseAll() {
        videoEnabled = true;
        audioEnabled = true;
        videoPaused = false;
    }
}
