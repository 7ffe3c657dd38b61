/*
 * Backs a list of notices held in memory, one row per notice showing its title and creation date.
 * A row is tinted as already read when SettingsStore holds true under that notice's campaign id.
 * Notices are appended with addNotice and dropped with clear. Neither call notifies the adapter's
 * observers, so the list only changes on its next refresh.
 */
package com.fendador.cablemobile.dial.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.calllog.Notice;
import com.fendador.cablemobile.dial.util.SettingsStore;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<Notice> notices;

    // constructor
    public NoticeListAdapter(Context context) {
        this.context = context;
        this.notices = new ArrayList<Notice>();
        // The inflater field is declared further down with a null initialiser. Field initialisers
        // run before the constructor body, so this assignment is the value that stays.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Add a notice to the list
    public void addNotice(Notice notice) {
        this.notices.add(notice);
    }

    // Clear ArrayList Notice items
    public void clear() {
        // The old list is replaced rather than emptied, and getCount returns 0 afterwards.
        this.notices = new ArrayList<Notice>();
    }

    // Get Notice ArrayList item
    public Notice getNotice(int index) {
        return this.notices.get(index);
    }

    // Get ListView items count
    @Override
    public int getCount() {
        return this.notices.size();
    }

    // Get ListView items with index from list
    @Override
    public Object getItem(int position) {
        return this.notices.get(position);
    }

    // Item ids are not used
    @Override
    public long getItemId(int position) {
        return 0;
    }

    LayoutInflater inflater = null;

    // Display each notice in the ListView
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so a read-state
        // background cannot carry over from another notice's row.
        View v = inflater.inflate(R.layout.notice_listview, parent, false);
        // With an empty list, the creation-date label and the arrow are hidden. Otherwise the
        // notice's read state decides the row background.
        if (notices.size() == 0) {
            TextView noticeCreationTitle = (TextView) v.findViewById(R.id.notice_creation_title);
            noticeCreationTitle.setVisibility(View.GONE);

            ImageView noticeArrow = (ImageView) v.findViewById(R.id.notice_arrow);
            noticeArrow.setVisibility(View.GONE);
        } else {
            // The campaign id is used directly as the settings key, and a stored true marks the
            // notice as read.
            boolean isAlreadyRead = SettingsStore.getBoolean(notices.get(position).getCampaignId());
            if (isAlreadyRead) {
                FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.notice_list);
                frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.notice_already_read_background));
            }
        }

        TextView noticeTitle = (TextView) v.findViewById(R.id.notice_title);
        noticeTitle.setText(notices.get(position).getTitle());

        TextView noticeDate = (TextView) v.findViewById(R.id.notice_creation_date);
        noticeDate.setText(notices.get(position).getCreateDate());

        return v;
    }
}
