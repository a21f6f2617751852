package com.talterel.domain;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final int DURATION_GAME_ROUND_SEC = 60;
}
