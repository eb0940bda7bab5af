package com.telradex.cuotiben.utils;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Asset object.
 */
public class Asset implements Serializable {
    /**
     * The asset id.
     */
    public int id;
    /**
     * The asset name.
     */
    public String name;
    /**
     * The English name.
     */
    public String en_name;
    /**
     * The asset package name.
     */
    public String pkgName;
    /**
     * The snap shot url, can be null.
     */
    public String[] snapshotUrls;
    /**
     * The asset description.
     */
    public String description;
    public String shortDescription;

    /**
     * The asset author.
     */
    public String author;
    public String authorNickName;
    /**
     * The asset apk file url.
     */
    public String apkUrl;
    /**
     * ThumbNail drawable.
     */
    public Drawable thumbnail;
    /**
     * Icon url.
     */
    public String iconUrl;
    /**
     * The download path.
     */
    public String sourceDir;

    /**
     * The public key hash.
     */
    public String pubkeyHash;

    /**
     * The permission list, maybe empty
     */
    public String[] permissions;
    /**
     * The current avg rating.
     */
    public float rating;
    public int ratingCount;
    /**
     * The version name.
     */
    public String version;
    /**
     * The update date.
     */
    public String lastUpdate;
    /**
     * The size
     */
    public int size;
    public String sizeStr;
    /**
     * The version code.
     */
    public int versionCode;
    /**
     * The version code installed on the device, -1 by default.
     */
    public int installedVersionCode = -1;
    /**
     * The new version name.
     */
    public String versionNew;
    /**
     * The min download count.
     */
    public int downloadCountMin;
    /**
     * The max download count.
     */
    public int downloadCountMax;
    public int installed;
    /**
     * Starts at -1, like installedVersionCode, so 0 stays a separate value.
     */
    public int storePref = -1;
    /**
     * Whether the app has been stored.
     */
    public int stored;
    /**
     * The current download bytes.
     */
    public int downCurrentBytes;

    /**
     * Fixed so that serialized instances stay readable while field changes remain compatible.
     * thumbnail must be null when serializing, because Drawable is not Serializable.
     */
    private static final long serialVersionUID = 3043390808590691784L;

}
