package com.welnorex.bangwa;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
