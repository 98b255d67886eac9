/*
 * Lists File objects in a RecyclerView. Files are appended one at a time through addFile, and each
 * row shows a name cut from the file's path. A tap hands the listener the row's container view and
 * position, and getItem maps that position back to its File.
 */
package com.dranerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranerel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.MyViewHolder> {

    public Context context;
    public List<File> files = new ArrayList<>();
    public EventListener listener;

    public interface EventListener {
        void onItemClick(View view, int position);
    }

    public FileAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the text after the last slash, but only when the path contains a dot somewhere;
     * otherwise it returns the empty string. For "/docs/report.docx" it yields "report.docx"; for
     * "/docs/notes" it yields "". A path with a dot but no slash comes back whole, because
     * lastIndexOf gives -1 and substring then starts at 0.
     */
    public String getFileName(String path) {
        String result = "";
        if (path.contains(".")) {
            result = path.substring(path.lastIndexOf("/") + 1);
        }
        return result;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        return new MyViewHolder(itemView);
    }

    public void addFile(File path) {
        files.add(path);
        notifyDataSetChanged();
    }

    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        File item = files.get(position);
        holder.tvTitle.setText(getFileName(item.getPath()));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.container, position);
                }
            }
        });
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public View container;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
