package android.support.v4.app;

/**
 * Stand-in for the support library's fragment manager: it hands on the framework one.
 */
public class FragmentManager {

    public final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
