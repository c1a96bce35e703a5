package com.torlenor.fairytail.DK;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
