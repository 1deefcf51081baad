package com.calnetor.sankatmochan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
