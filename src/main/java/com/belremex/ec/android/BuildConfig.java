package com.belremex.ec.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
