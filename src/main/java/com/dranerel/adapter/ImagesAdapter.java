/*
 * Shows ImageDetailRes entries in a RecyclerView using the same row layout as the other image
 * list. Each row shows its file's picture and file name, and selection is kept in each entry's
 * success flag. Taps and long taps report the row position to the listener, while setSelected,
 * getSelectedItems and hasSelectedItems manage and read selection. Single entries can also be
 * removed with a one-row removal notice, and getItems exposes the backing list itself.
 */
package com.dranerel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranerel.R;
import com.dranerel.objects.ImageDetailRes;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.MyViewHolder> implements Filterable {

    public String tag = ImagesAdapter.class.getSimpleName();
    public Context context;
    public List<ImageDetailRes> items = new ArrayList<>();
    public boolean allSelected = false;
    public EventListener listener;

    public ImagesAdapter(Context context) {
        this.context = context;
        this.setHasStableIds(true);
    }

    public interface EventListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * With actionMode false the tapped entry toggles and every other entry clears. In action mode
     * only the tapped entry toggles. Example with three entries all false: setSelected(2,true)
     * then setSelected(0,true) leaves entries 0 and 2 selected.
     */
    public void setSelected(int index, boolean actionMode) {
        for (int i = 0; i < this.items.size(); i++) {
            if (index == i) {
                this.items.get(i).success = !this.items.get(i).success;
            } else if (!actionMode) {
                this.items.get(i).success = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ImageDetailRes imageDetailRes = items.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // The picture loads from a content URI that FileProvider builds for the entry's file, and
        // the title is that file's own name.
        holder.imgProduct.setImageURI(FileProvider.getUriForFile(context, "com.wordtojpg.provider", imageDetailRes.file));
        holder.tvTitle.setText(imageDetailRes.file.getName());

        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                return true;
            }
        });

        // Each bind sets one of the two card colors, so recycled cards show their current entry's
        // state.
        if (imageDetailRes.success) {
            holder.container.setCardBackgroundColor(context.getResources().getColor(R.color.primary));
        } else {
            holder.container.setCardBackgroundColor(context.getResources().getColor(R.color.primaryDark));
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public void replaceItems(List<ImageDetailRes> apiRes) {
        clear();
        items.addAll(apiRes);
        notifyDataSetChanged();
    }

    /**
     * Unlike clear and replaceItems, this reports a single removal, so only the rows after it
     * shift.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it skip the notify calls this adapter makes.
     */
    public List<ImageDetailRes> getItems() {
        return items;
    }

    /**
     * Collects flagged entries in list order into a new list, which is empty when none are
     * selected.
     */
    public ArrayList<ImageDetailRes> getSelectedItems() {
        ArrayList<ImageDetailRes> producs = new ArrayList<>();
        for (ImageDetailRes imagesRes : items) {
            if (imagesRes.success) {
                producs.add(imagesRes);
            }
        }
        return producs;
    }

    /**
     * Stops at the first flagged entry, and gives false for an empty list.
     */
    public boolean hasSelectedItems() {
        for (ImageDetailRes product : items) {
            if (product.success) {
                return true;
            }
        }
        return false;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        public ImageView imgProduct;
        @Nullable
        public TextView tvTitle;
        @Nullable
        public CardView container;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
