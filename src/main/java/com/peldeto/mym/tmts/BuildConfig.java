package com.peldeto.mym.tmts;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldeto.mym.mycitroen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mycitroenReleaseAC";
  public static final String FLAVOR_environment = "releaseAC";
  public static final String FLAVOR_mymarque = "mycitroen";
}
