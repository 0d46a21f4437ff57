/*
 * Adapter positions 0 to size - 1 are tables, and position size is the add cell, which is why
 * getItemCount adds one. selectedList records the tables checked in delete mode. The check-box
 * listener updates it and passes the list itself, not a copy, to the delete listener. deleteItem
 * and setDeleteMode keep that list in step with the tables. Clicks go to OnItemSelectedListener:
 * onAddClick for the add cell and onItemSelected for a table.
 */
package com.mellario.classschedule.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.CourseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of course tables, each with the thumbnail saved at its cache file path, followed by one "add" cell. In delete
 * mode each table shows a check box; checking one reports it to the delete listener.
 */
public class CourseEditAdapter extends RecyclerView.Adapter<CourseEditAdapter.ViewHolder> {
    private List<CourseTable> tables;
    private Context context;
    private boolean deleteMode;
    /**
     * Tables checked in delete mode; contains and remove match tables by equals.
     */
    private List<CourseTable> selectedList = new ArrayList<>();
    private OnItemSelectedListener itemSelectedListener;
    private OnItemSelectedDeleteListener itemSelectedDeleteListener;

    public CourseEditAdapter(List<CourseTable> tables, Context context) {
        this.tables = tables;
        this.context = context;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Leaving delete mode unchecks every table.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // Entering delete mode also starts with nothing checked, since the list is cleared either
        // way.
        selectedList.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the table at position from the list and from the database.
     */
    public void deleteItem(int position) {
        // position indexes tables directly, so it must be below tables.size(); the add cell cannot
        // be deleted this way.
        CourseTable table = tables.remove(position);
        selectedList.remove(table);
        // Dropping the table from selectedList as well keeps a deleted table out of the list later
        // handed to the delete listener.
        table.delete();
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnItemSelectedDeleteListener(OnItemSelectedDeleteListener listener) {
        itemSelectedDeleteListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_table, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A recycled holder may still carry the previous table's listener; clearing it first keeps
        // the setChecked call below from firing that listener and changing selectedList.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The slot right after the last table is the add cell.
        if (position == tables.size()) {
            holder.imageView.setImageResource(R.drawable.icon_add_table);
            holder.nameView.setText(R.string.add_course_table);
            holder.checkBox.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onAddClick();
                    }
                }
            });
            return;
        }
        final CourseTable table = tables.get(position);
        holder.nameView.setText(table.getName());
        String path = table.getCacheFilePath();
        // A table with no cache path shows no image; decodeFile also returns null for a file it
        // cannot read.
        holder.imageView.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
        holder.checkBox.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        // The checked state comes from selectedList, so it is restored when a row is rebound after
        // scrolling.
        holder.checkBox.setChecked(selectedList.contains(table));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedList.add(table);
                } else {
                    selectedList.remove(table);
                }
                if (itemSelectedDeleteListener != null) {
                    // getAdapterPosition is read at the time of the event because the position
                    // passed to onBindViewHolder can be stale after items are removed.
                    itemSelectedDeleteListener.onItemDeleteSelected(holder.getAdapterPosition(), holder.checkBox, isChecked, selectedList);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(holder.getAdapterPosition(), table, holder.checkBox);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra for the add cell; with no tables, the grid shows only that cell.
        return tables.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.course_table_image);
            nameView = (TextView) itemView.findViewById(R.id.course_table_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.course_table_check);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, CourseTable model, CheckBox cb);

        void onAddClick();
    }

    public interface OnItemSelectedDeleteListener {
        void onItemDeleteSelected(int position, CheckBox checkBox, boolean isSelected, List<CourseTable> selectedList);
    }
}
