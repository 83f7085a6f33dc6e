package com.velderio.velderio;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.superbetsDominician.velderio";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "superbetsDominician";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.2";
}
