/*
 * Holds the integer event codes that EventInfo.type is compared against.
 */
package com.telradex.cuotiben.common;

public interface EventType  {
    /** 小课类型描述变更*/
    public static final int TYPE_SMALL_CLASS_DESC_CHANGE = 1000;
    /** 用户头像变更*/
    public static final int TYPE_USER_HEADER_CHANGE = 1001;

}
