package com.tencent.qqlivehd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
