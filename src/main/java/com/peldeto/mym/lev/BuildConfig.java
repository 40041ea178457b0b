package com.peldeto.mym.lev;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldeto.mym.lev";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mycitroenReleaseAC";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String FLAVOR_mymarque = "mycitroen";
  public static final String FLAVOR_environment = "releaseAC";
}
