package com.mivavel.emulator.arg.supermario;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
