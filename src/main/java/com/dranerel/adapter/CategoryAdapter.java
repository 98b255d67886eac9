/*
 * Gives a RecyclerView a fixed run of ten category rows, each inflated from the category item
 * layout. A tap on a row's container goes to the listener with that row's position. Rows carry no
 * data of their own, and the position also serves as the stable id.
 */
package com.dranerel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.dranerel.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> implements Filterable {

    public Context context;
    public String tag = CategoryAdapter.class.getSimpleName();
    public EventListener listener;
    public boolean enabled = false;

    public interface EventListener {
        void onItemClick(int position);
    }

    public CategoryAdapter(Context context) {
        this.context = context;
        // Stable ids come from getItemId below, which returns the position itself.
        this.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at ten, and no list backs this adapter.
        return 10;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before a listener is set is ignored.
                if (listener != null ) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public Filter getFilter() {
        // Returns null, so callers get no Filter from this adapter.
        return null;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        public FrameLayout container;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
