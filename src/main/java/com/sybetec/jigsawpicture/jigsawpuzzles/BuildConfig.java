package com.sybetec.jigsawpicture.jigsawpuzzles;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
