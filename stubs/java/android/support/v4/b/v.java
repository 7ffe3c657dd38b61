package android.support.v4.b;

/**
 * Stand-in for the support library's fragment pager adapter: a(int) gives a page's fragment, b()
 * the page count and c(int) a page's title; ViewPager places the fragments through the manager.
 */
public abstract class v {

    public final r manager;

    public v(r manager) {
        this.manager = manager;
    }

    public abstract m a(int position);

    public abstract int b();

    public abstract CharSequence c(int position);
}
