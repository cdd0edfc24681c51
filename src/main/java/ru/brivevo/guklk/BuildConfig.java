package ru.brivevo.guklk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
