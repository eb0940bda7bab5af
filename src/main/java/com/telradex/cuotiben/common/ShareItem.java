/*
 * Share target that pairs a display label with a drawable resource and a view id resource,
 * returned unchanged through the AbsShareItem getters.
 */
package com.telradex.cuotiben.common;

import com.telradex.cuotiben.R;

public class ShareItem extends AbsShareItem {
    private String name;
    private int iconId;
    private int itemId;
    /**
     * Four prebuilt targets. Each itemId is a generated R.id value, so a caller can match
     * getItemId() against R.id.SHARE_ITEM_ID_WX_FRIEND and the others.
     */
    public static ShareItem ITEM_WX_FRIEND = new ShareItem("微信", R.drawable.logo_wechat, R.id.SHARE_ITEM_ID_WX_FRIEND);
    public static ShareItem ITEM_WX_ZONE = new ShareItem("朋友圈", R.drawable.logo_wechatmoments, R.id.SHARE_ITEM_ID_WX_ZONE);
    public static ShareItem ITEM_QQ_FRIEND = new ShareItem("QQ", R.drawable.logo_qq, R.id.SHARE_ITEM_ID_QQ_FRIEND);
    public static ShareItem ITEM_QQ_ZONE = new ShareItem("QQ空间", R.drawable.logo_qzone, R.id.SHARE_ITEM_ID_QQ_ZONE);

    /**
     * Stores the three values as given with no validation; a null name is later returned as null
     * by getItemName.
     */
    public ShareItem(String name, int iconId, int itemId) {
        this.name = name;
        this.iconId = iconId;
        this.itemId = itemId;
    }

    @Override
    public String getItemName() {
        return name;
    }
    @Override
    public int getItemIconId() {
        return iconId;
    }
    @Override
    public int getItemId() {
        return itemId;
    }
}
