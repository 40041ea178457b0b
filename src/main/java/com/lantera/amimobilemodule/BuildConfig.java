package com.lantera.amimobilemodule;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lantera.amimobilemodule";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "envBrandProd";
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_brand = "envBrand";
  public static final String FLAVOR_env = "prod";
  public static final String BUCKET_BASE_URL = "https://bucket.example/";
  public static final String BUCKET_BRAND_FOLDER = "myami/";
  public static final String BUCKET_ENV_FOLDER = "prod/";
  public static final String ROUTING_INTERNAL_SCHEMA = "internal_app";
  public static final String ROUTE_ACTION_OPEN_HOME = "internal_app://www.internal.route/open/screen/home";
  public static final String ROUTE_ACTION_OPEN_RADIO = "internal_app://www.internal.route/open/screen/radio";
}
