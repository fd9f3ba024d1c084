package com.zennomex.dowloadmanagerplus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ssapps.dmp.pro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dmpPaid";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.3.1";
  public static final boolean IS_PAID = true;
}
