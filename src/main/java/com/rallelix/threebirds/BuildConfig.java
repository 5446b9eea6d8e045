package com.rallelix.threebirds;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
