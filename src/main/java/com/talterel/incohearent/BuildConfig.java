package com.talterel.incohearent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talterel.incohearent";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0-release";
  public static final int VERSION_CODE = 96;
  public static final String LINK_TERMS_OF_USE = "https://studio.example/pages/game-terms";
  public static final String LINK_PRIVACY_POLICY = "https://studio.example/pages/game-privacy";
  public static final String LINK_AMAZON = "https://amzn.to/2Cv3FDj";
}
