package android.support.v4.c;

import android.content.Context;

/**
 * Stand-in for the support library's context helper: c(Context, int) reads a colour.
 */
public class d {

    public static int c(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
