package com.jalleno;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jalleno.likestore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "likestore";
  public static final int VERSION_CODE = 2732;
  public static final String VERSION_NAME = "3.3.2";
}
