package a.a.a.a;

import android.content.Context;

/**
 * Stand-in for the crash-reporting service's entry point (the service is not rebuilt): it keeps
 * the kit the app starts it with, and reports nothing.
 */
public class c_2 {

    public static com.a.a.a_2 kit;

    public static void a(Context context, com.a.a.a_2 kit) {
        c_2.kit = kit;
    }
}
