package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the design library's tab layout: a row of equally wide tabs, one a page of the
 * pager. A tap or d.e() selects a tab and tells the one listener b(old) then a(new), or c(tab)
 * when it was already selected.
 */
public class TabLayout extends LinearLayout {

    /** Tab selection listener: a(tab) selected, b(tab) unselected, c(tab) reselected. */
    public interface a_2 {
        void a(d tab);

        void b(d tab);

        void c(d tab);
    }

    /** One tab. */
    public class d {
        private final int position;
        private View view;

        d(int position, View view) {
            this.position = position;
            this.view = view;
        }

        /** Replaces the tab's view with a custom one. */
        public d a(View customView) {
            int index = indexOfChild(view);
            removeView(view);
            view = customView;
            addTabView(this, index);
            return this;
        }

        public int c() {
            return position;
        }

        public void e() {
            select(this);
        }
    }

    private final List<d> tabs = new ArrayList<>();
    private d selected;
    private a_2 listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tabs always share the width equally (fixed mode). */
    public void setTabMode(int mode) {
    }

    /** Tabs always fill the row (fill gravity). */
    public void setTabGravity(int gravity) {
    }

    public void setupWithViewPager(ViewPager viewPager) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < viewPager.getAdapter().b(); i++) {
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(viewPager.getAdapter().c(i));
            d tab = new d(i, title);
            tabs.add(tab);
            addTabView(tab, i);
        }
        selected = tabs.get(viewPager.getCurrentItem());
        selected.view.setSelected(true);
    }

    public void setOnTabSelectedListener(a_2 listener) {
        this.listener = listener;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public d a(int index) {
        return tabs.get(index);
    }

    private void addTabView(final d tab, int index) {
        addView(tab.view, index, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tab.view.setSelected(tab == selected);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab);
            }
        });
    }

    private void select(d tab) {
        d old = selected;
        selected = tab;
        for (d each : tabs) {
            each.view.setSelected(each == tab);
        }
        if (listener == null) {
            return;
        }
        if (old == tab) {
            listener.c(tab);
        } else {
            if (old != null) {
                listener.b(old);
            }
            listener.a(tab);
        }
    }
}
