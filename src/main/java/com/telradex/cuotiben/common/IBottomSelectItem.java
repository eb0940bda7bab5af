/*
 * Item for the bottom list dialog, giving an id, a display name and an extra string.
 */
package com.telradex.cuotiben.common;

/**
 * 列表dialog 底部list分享选项
 */
public interface IBottomSelectItem {
    public int getItemId();

    public String getName();

    public String getExt();
}
