package com.calvodor.game.fighter;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
