package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the support library's context helper: getColor(Context, int) reads a colour.
 */
public class ContextCompat {

    public static int getColor(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
