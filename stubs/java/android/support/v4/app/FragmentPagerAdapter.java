package android.support.v4.app;

/**
 * Stand-in for the support library's fragment pager adapter: getItem(int) gives a page's
 * fragment, getCount() the page count and getPageTitle(int) a page's title; ViewPager places the
 * fragments through the manager.
 */
public abstract class FragmentPagerAdapter {

    public final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public abstract CharSequence getPageTitle(int position);
}
