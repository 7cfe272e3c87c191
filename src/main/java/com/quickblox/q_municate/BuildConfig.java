package com.quickblox.q_municate;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.freetalkers";
  public static final String APP_ID = "YOUR_APP_ID";
  public static final String AUTH_KEY = "YOUR_AUTH_KEY";
  public static final String AUTH_SECRET = "YOUR_AUTH_SECRET";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String FLAVOR = "";
  public static final String PUSH_REGISTRATION_APP_ID = "YOUR_PUSH_REGISTRATION_APP_ID";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.0.2";
}
