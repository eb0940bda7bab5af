// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, not served). QQ is not installed here, so a
// share reports that error to the listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
