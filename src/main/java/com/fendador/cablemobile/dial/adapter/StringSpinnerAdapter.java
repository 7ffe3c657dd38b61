/*
 * Supplies spinner rows from a list of strings. spinner_item is used for the closed spinner and
 * spinner_selector_item for the drop-down rows, and both show the string in their spinner_text
 * view.
 */
package com.fendador.cablemobile.dial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendador.cablemobile.dial.R;

import java.util.ArrayList;

public class StringSpinnerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;

    public StringSpinnerAdapter(Context context) {
        this.context = context;
        // items starts as null, so setItems has to be called before the spinner asks for a count
        // or a row.
        this.items = null;
    }

    public void setItems(ArrayList<String> items) {
        // The caller's list is stored by reference, so later changes the caller makes to it are
        // seen by the next getCount and getView.
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and only its text is replaced for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.spinner_text);
        textView.setText(items.get(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_selector_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.spinner_text);
        textView.setText(items.get(position));
        return convertView;
    }
}
