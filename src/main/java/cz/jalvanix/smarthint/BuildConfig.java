package cz.jalvanix.smarthint;

/**
 * Build constants, as the Android build generates them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
