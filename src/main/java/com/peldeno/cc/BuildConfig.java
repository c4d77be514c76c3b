package com.peldeno.cc;

/**
 * Build settings that Gradle would generate. The Maven build makes one variant, the release one:
 * no debug extras, and crash reporting (Sentry, Bugly) stays off.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean SentryEnable = false;
}
