package com.selnolin.syb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
