package com.study.jiudian;

public final class BuildConfig {
    /**
     * 是否为DEBUG版本
     */
    public static final boolean DEBUG = false;
}
