package com.oblavan.def;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.oblavan.colisee";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "colisee";
    public static final int VERSION_CODE = 1007;
    public static final String VERSION_NAME = "1.6";
}
