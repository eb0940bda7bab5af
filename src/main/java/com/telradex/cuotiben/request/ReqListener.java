package com.telradex.cuotiben.request;

/**
 * Told by a {@link Request} (through {@link ListenerAbility#notifyListeners}) when it has a
 * result: the event number and the request itself.
 */
public interface ReqListener {
    void onUpdate(int event, Request request);
}
