package com.velreza.screw;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pin.screw.color.nuts.bolts.spin.free.game";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.4";
  public static final boolean ADMIN_VERSION = false;
  public static final boolean SANDBOX = false;
}
