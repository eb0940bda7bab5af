package com.telradex.cuotiben;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cuotiben.jingzhunketang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu10002";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.5";
  public static final String BASE_URL = "https://study.example/";
}
