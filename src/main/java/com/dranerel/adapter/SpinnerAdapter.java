/*
 * Feeds a spinner or list with Spinner entries, showing each entry's title in a single TextView
 * row. The caller must set inflater and items before the adapter is used. Rows are reused through
 * a holder kept in the view's tag.
 */
package com.dranerel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranerel.R;
import com.dranerel.objects.Spinner;
import com.dranerel.utils.Utils;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter {
    public LayoutInflater inflater;

    public ArrayList<Spinner> items;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Spinner getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            // The inflated root view is the TextView itself, hence the cast below.
            vi = inflater.inflate(R.layout.spinner_item, null);
            holder.label = (TextView) vi;
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // A failure while setting the title is logged, and the row is still returned.
        try {
            holder.label.setText(items.get(position).title);
        } catch (Exception e) {
            Utils.logException(e);
        }
        return vi;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    public class ViewHolder {
        public TextView label;
    }
}
