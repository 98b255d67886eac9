/*
 * Feeds a selectable spinner list with Spinner entries; each row is a title with a checkbox that
 * mirrors the entry's selected flag. items is what the rows show. The title filter, offered only
 * when filterEnabled is set, picks entries from allItems into items and then redraws. Callers must
 * set inflater, items and allItems before use.
 */
package com.dranerel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dranerel.R;
import com.dranerel.objects.Spinner;
import com.dranerel.utils.Debug;
import com.dranerel.utils.Utils;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;

public class SpinnerSelAdapter extends BaseAdapter implements Filterable {
    public LayoutInflater inflater;

    public ArrayList<Spinner> items;
    // complete list that the filter searches in
    public ArrayList<Spinner> allItems;
    public boolean filterEnabled;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        TitleFilter titleFilter = null;
        // With filterEnabled false this returns null; otherwise a new filter is created on each
        // call.
        if (filterEnabled) {
            titleFilter = new TitleFilter();
        }
        return titleFilter;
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
            vi = inflater.inflate(R.layout.spinner_sel_item, null);
            holder.label = vi.findViewById(R.id.tvSpinnerTitle);
            holder.checkBox = vi.findViewById(R.id.chkSpinnetItem);
            // The checkbox takes no focus, clicks or long clicks, so it only displays state and
            // row taps reach the list.
            holder.checkBox.setFocusable(false);
            holder.checkBox.setEnabled(false);
            holder.checkBox.setClickable(false);
            holder.checkBox.setLongClickable(false);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        try {
            // An exception from either setter is logged, and the reused or new row is returned as
            // it stands.
            holder.checkBox.setChecked(items.get(position).selected);
            holder.label.setText(items.get(position).title);
        } catch (Exception e) {
            Utils.logException(e);
        }
        return vi;
    }

    public class ViewHolder {
        public CheckBox checkBox;
        public TextView label;
    }

    private class TitleFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence filterString) {
            FilterResults filterResults = new FilterResults();
            ArrayList<Spinner> tempList = new ArrayList();
            // An empty query returns the full list itself, not a copy, so items and allItems
            // become the same list.
            if (filterString == null || filterString.toString().length() <= 0) {
                Debug.log("", "Called synchronized view");
                tempList = allItems;
                filterResults.values = tempList;
                filterResults.count = tempList.size();
            } else {
                // Matches the title as a substring, ignoring case: the query "ap" keeps "Apple"
                // and "Grape" but not "Pear". An entry whose title check throws, such as one with
                // a null title, is skipped.
                for (int i = 0; i < allItems.size(); i++) {
                    try {
                        Spinner item = allItems.get(i);
                        if (item.title.toLowerCase().contains(filterString.toString().toLowerCase())) {
                            tempList.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
            }
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Filter delivers results on the UI thread. A null values list falls back to the full
            // list, so items is never left null.
            items = (ArrayList)  filterResults.values;
            if (items == null) {
                items = allItems;
            }
            SpinnerSelAdapter.this.notifyDataSetChanged();
        }
    }
}
