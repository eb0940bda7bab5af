/*
 * Callback with one method, called by ObservableBroadcastReceiver to signal a change.
 */
package com.bokecc.sskt.net;

public interface Observer {
    void onChanged();
}
