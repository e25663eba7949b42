package com.jalvalia.zs.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
