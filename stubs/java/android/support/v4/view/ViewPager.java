package android.support.v4.view;

import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.b.m;
import android.support.v4.b.v;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's view pager: it shows the fragment of the current page in
 * itself, each page's fragment made once by the adapter. No swiping; pages change by
 * setCurrentItem. Pages are placed once the pager is attached, under the id it has by then.
 */
public class ViewPager extends FrameLayout {

    /** Page change listener: a(int, float, int) scrolled, a(int) selected, b(int) state. */
    public interface f {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void a(int position);

        void b(int state);
    }

    private final List<f> listeners = new ArrayList<>();
    private v adapter;
    private m[] pages;
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(v adapter) {
        this.adapter = adapter;
        pages = new m[adapter.b()];
        if (isAttachedToWindow()) {
            showPage();
        }
    }

    public v getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void a(f listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int item) {
        if (item == current) {
            return;
        }
        current = item;
        showPage();
        for (f listener : listeners) {
            listener.a(item);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            showPage();
        }
    }

    private void showPage() {
        FragmentTransaction transaction = adapter.manager.manager.beginTransaction();
        for (m page : pages) {
            if (page != null) {
                transaction.hide(page);
            }
        }
        if (pages[current] == null) {
            pages[current] = adapter.a(current);
            transaction.add(getId(), pages[current]);
        } else {
            transaction.show(pages[current]);
        }
        transaction.commitAllowingStateLoss();
    }
}
