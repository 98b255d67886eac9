/*
 * Shows ImagesRes entries in a RecyclerView. Each row is drawn from the entry's first file, titled
 * with the entry's title plus a ".jpg" suffix, and selection is kept in each entry's own success
 * flag. Taps and long taps report the row position to the listener. Callers change selection
 * through setSelected or selectAll and read it back with getSelectedItems or hasSelectedItems.
 * Every change to the items or flags calls notifyDataSetChanged, so all rows rebind and recolor.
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
import com.dranerel.objects.ImagesRes;
import com.dranerel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> implements Filterable {

    public String tag = ImageAdapter.class.getSimpleName();
    public Context context;
    public List<ImagesRes> items = new ArrayList<>();
    public boolean allSelected = false;
    public EventListener listener;

    public ImageAdapter(Context context) {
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
     * Flips the flag of the entry at index. With actionMode false every other entry is cleared,
     * which gives single selection. With it true the others keep their flags, so several entries
     * can be selected. Example: flags [T,F,F] become [F,T,F] after setSelected(1,false), or
     * [T,T,F] after setSelected(1,true). An index outside the list changes nothing in action mode
     * and clears every flag otherwise.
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
        final ImagesRes imagesRes = items.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        // Each entry must hold at least one file, since only files.get(0) is shown and an empty
        // list throws here.
        holder.imgProduct.setImageURI(FileProvider.getUriForFile(context, "com.wordtojpg.provider", imagesRes.files.get(0)));
        holder.tvTitle.setText(Utils.emptyIfNull(imagesRes.title) + ".jpg");

        // Selected entries get the primary color and others the dark primary color. Both branches
        // set a color, so a recycled card never keeps its previous entry's color.
        if (imagesRes.success) {
            holder.container.setCardBackgroundColor(context.getResources().getColor(R.color.primary));
        } else {
            holder.container.setCardBackgroundColor(context.getResources().getColor(R.color.primaryDark));
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public ImagesRes getItem(int position) {
        return items.get(position);
    }

    /**
     * Sets every flag to the given value, whatever its current state.
     */
    public void selectAll(boolean all) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).success = all;
        }
        notifyDataSetChanged();
    }

    /**
     * clear notifies once, and a second notify follows once the new entries are in place.
     */
    public void replaceItems(List<ImagesRes> apiRes) {
        clear();
        items.addAll(apiRes);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public ArrayList<ImagesRes> getSelectedItems() {
        ArrayList<ImagesRes> producs = new ArrayList<>();
        for (ImagesRes imagesRes : items) {
            if (imagesRes.success) {
                producs.add(imagesRes);
            }
        }
        return producs;
    }

    public boolean hasSelectedItems() {
        for (ImagesRes product : items) {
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
        public CardView container;
        @Nullable
        public TextView tvTitle;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
