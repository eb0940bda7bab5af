// Stand-in for the CC live/replay SDK (com.bokecc.sdk.mobile, not served); its service can't be had.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;

// Replay login: the replay service can't be had, so a login ends in onException.
public class DWLiveReplay {
    private static DWLiveReplay instance;

    private DWLiveReplayLoginListener listener;
    private String roomId;

    public static synchronized DWLiveReplay getInstance() {
        if (instance == null) {
            instance = new DWLiveReplay();
        }
        return instance;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, boolean isHttps, String userId, String roomId, String liveId, String viewerName, String viewerToken) {
        this.listener = listener;
        this.roomId = roomId;
    }

    public void startLogin() {
        if (listener != null) {
            listener.onException(new DWLiveException(ErrorCode.NETWORK_ERROR, "无法连接回放服务: " + roomId));
        }
    }
}
