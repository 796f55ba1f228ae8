package com.belrebex.saintsrow3_android;

public final class BuildConfig {
  public static final int VERSION_CODE = 110875;
  public static final String VERSION_NAME = "1.0.4RC3";
}
