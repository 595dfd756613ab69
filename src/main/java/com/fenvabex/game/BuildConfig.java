package com.fenvabex.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenvabex.pony.huawei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huaweicnNone";
  public static final String FLAVOR_base_version = "huaweicn";
  public static final String FLAVOR_objective_store = "none";
  public static final String APP_SCREEN_ORIENTATION = "landscape";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.6";
  public static final long BUILD_TIME = 1553073365946L;
}
