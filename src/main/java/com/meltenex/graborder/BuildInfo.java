/*
 * Holds fixed build constants: the application id, build type, version code and name, and a debug
 * flag that is false here.
 */
package com.meltenex.graborder;

/**
 * Fields from build info.
 */
public final class BuildInfo {
  public static final String APPLICATION_ID = "com.meltenex.graborder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "2.4.0.2";
  public static final boolean DEBUG = false;
}
