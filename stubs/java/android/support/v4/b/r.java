package android.support.v4.b;

import android.app.FragmentManager;

/**
 * Stand-in for the support library's fragment manager: it hands on the framework one.
 */
public class r {

    public final FragmentManager manager;

    public r(FragmentManager manager) {
        this.manager = manager;
    }
}
