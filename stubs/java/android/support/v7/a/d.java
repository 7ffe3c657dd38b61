package android.support.v7.a;

import android.app.Activity;
import android.support.v4.b.r;
import android.widget.Toolbar;

/**
 * Stand-in for the support library's activity base, on the framework Activity. The toolbar
 * becomes the framework action bar, so its menu, title and back arrow reach the activity.
 */
public class d extends Activity {

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public r e() {
        return new r(getFragmentManager());
    }
}
