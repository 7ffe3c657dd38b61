package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the crash-reporting service's entry point (the service is not rebuilt): it keeps
 * the kit the app starts it with, and reports nothing.
 */
public class Fabric {

    public static Crashlytics kit;

    public static void with(Context context, Crashlytics kit) {
        Fabric.kit = kit;
    }
}
