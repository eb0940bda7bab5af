package com.telradex.cuotiben.news;

/**
 * 测试环境证配置开关
 */
public class Config {
    /**
     * 是否是测试环境
     */
    public static final boolean B_TEST_ENVIRONMENT = true;
    /**
     * 日志开关
     */
    public static final boolean B_LOG_OPEN = true;

}
