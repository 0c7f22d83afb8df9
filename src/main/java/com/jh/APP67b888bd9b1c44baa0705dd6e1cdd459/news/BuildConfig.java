package com.jh.APP67b888bd9b1c44baa0705dd6e1cdd459.news;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
