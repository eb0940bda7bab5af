// Stand-in for the NetEase IM SDK (com.netease.nimlib): its service is a sign-in and messaging cloud that
// can't be had here; this keeps the device's IM state in memory (see LocalIm).
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public class Friend implements Serializable {
    private final String account;
    private String alias;

    public Friend(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
