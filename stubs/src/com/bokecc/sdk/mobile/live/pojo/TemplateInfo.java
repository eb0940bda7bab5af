// Stand-in for the CC live/replay SDK (com.bokecc.sdk.mobile, not served); its service can't be had.
package com.bokecc.sdk.mobile.live.pojo;

// The room layout a replay login answers with.
public class TemplateInfo {
}
