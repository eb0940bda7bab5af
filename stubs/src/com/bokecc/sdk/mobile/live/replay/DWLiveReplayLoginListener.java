// Stand-in for the CC live/replay SDK (com.bokecc.sdk.mobile, not served); its service can't be had.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;

public abstract class DWLiveReplayLoginListener {
    public abstract void onException(DWLiveException e);

    public abstract void onLogin(TemplateInfo templateInfo);
}
