package android.support.v4.b;

import android.app.Fragment;

/**
 * Stand-in for the support library's fragment: the framework Fragment.
 */
public class m extends Fragment {
}
