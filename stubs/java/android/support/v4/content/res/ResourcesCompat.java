package android.support.v4.content.res;

import android.content.res.Resources;

/**
 * Stand-in for the support library's resources helper, on the framework Resources.
 */
public class ResourcesCompat {

    public static int getColor(Resources res, int id, Resources.Theme theme) {
        return res.getColor(id, theme);
    }
}
