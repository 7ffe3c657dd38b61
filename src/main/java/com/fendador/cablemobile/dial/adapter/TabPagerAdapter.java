/*
 * Pages the main screen's tabs, keeping parallel lists of fragments, titles and icons that addTab
 * extends together. The page count is the number of addTab calls. For positions 0, 1 and 2,
 * getItem builds a new dial, call history or contact fragment, so a fragment passed to addTab is
 * only used from position 3 on. createTabView inflates the layout given to setLayoutRes and fills
 * it with a tab's title and icon, so setLayoutRes must be called first.
 */
package com.fendador.cablemobile.dial.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.fragment.CallHistoryFragment;
import com.fendador.cablemobile.dial.fragment.ContactFragment;
import com.fendador.cablemobile.dial.fragment.DialFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the main screen tab view pager
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * These lists are indexed by tab position. addTab is the only method that writes to them, so
     * they always have the same length.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<Integer> icons = new ArrayList<>();
    private Context context;
    private int layoutRes;

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void addTab(Fragment fragment, String title, int icon) {
        fragments.add(fragment);
        titles.add(title);
        icons.add(icon);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        switch (position) {
            case 0:
                f = new DialFragment();
                break;
            case 1:
                f = new CallHistoryFragment();
                break;
            case 2:
                f = new ContactFragment();
                break;
            default:
                // Beyond the three fixed tabs, the fragment passed to addTab is returned. For
                // positions 0 to 2 that fragment is ignored, which is why MainActivity passes
                // null.
                f = fragments.get(position);
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public View createTabView(int position) {
        View v = LayoutInflater.from(context).inflate(layoutRes, null);
        TextView title = (TextView) v.findViewById(R.id.tabTitle);
        title.setText(titles.get(position));
        ImageView img = (ImageView) v.findViewById(R.id.tabIcon);
        // The icon is set as the view's background rather than as its image.
        img.setBackgroundResource(icons.get(position));
        // Only the first tab's view starts selected, matching the pager's initial page.
        if (position == 0) {
            v.setSelected(true);
        }
        return v;
    }
}
