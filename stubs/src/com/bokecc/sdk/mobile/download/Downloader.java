// Stand-in for the CC live/replay SDK (com.bokecc.sdk.mobile, not served); its service can't be had.
package com.bokecc.sdk.mobile.download;

// A video download from the CC video service; none can be made here.
public class Downloader {
}
