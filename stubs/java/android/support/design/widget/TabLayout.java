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
 * pager. A tap or Tab.select() selects a tab and tells the one listener onTabUnselected(old) then
 * onTabSelected(new), or onTabReselected(tab) when it was already selected.
 */
public class TabLayout extends LinearLayout {

    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;

    /** Tab selection listener. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab. */
    public class Tab {
        private final int position;
        private View view;

        Tab(int position, View view) {
            this.position = position;
            this.view = view;
        }

        /** Replaces the tab's view with a custom one. */
        public Tab setCustomView(View customView) {
            int index = indexOfChild(view);
            removeView(view);
            view = customView;
            addTabView(this, index);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            TabLayout.this.select(this);
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;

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
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(viewPager.getAdapter().getPageTitle(i));
            Tab tab = new Tab(i, title);
            tabs.add(tab);
            addTabView(tab, i);
        }
        selected = tabs.get(viewPager.getCurrentItem());
        selected.view.setSelected(true);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return tabs.get(index);
    }

    private void addTabView(final Tab tab, int index) {
        addView(tab.view, index, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tab.view.setSelected(tab == selected);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab);
            }
        });
    }

    private void select(Tab tab) {
        Tab old = selected;
        selected = tab;
        for (Tab each : tabs) {
            each.view.setSelected(each == tab);
        }
        if (listener == null) {
            return;
        }
        if (old == tab) {
            listener.onTabReselected(tab);
        } else {
            if (old != null) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(tab);
        }
    }
}
