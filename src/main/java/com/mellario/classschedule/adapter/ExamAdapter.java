/*
 * The adapter works on the caller's list in place: addExam, removeExams and getExams all touch
 * that same list. Selection is stored on each Exam's selected flag rather than in the adapter, so
 * the caller reads it back through getExams. A click in edit mode flips the flag and rebinds that
 * row. It then calls the click listener with the exam and its current position.
 */
package com.mellario.classschedule.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AddExamActivity;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.util.ResourceUtil;

import java.util.List;

/**
 * Exam rows: name, time, place and colour. In edit mode a click toggles the exam's selected flag.
 */
public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ViewHolder> {
    private List<Exam> exams;
    private boolean editMode;
    private OnItemClickListener onItemClickListener;

    public ExamAdapter(List<Exam> exams) {
        this.exams = exams;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void addExam(Exam exam) {
        exams.add(exam);
        // The new exam is the last element, so only that index is announced.
        notifyItemInserted(exams.size() - 1);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Removes the exams from the list and deletes them from the database.
     */
    public void removeExams(List<Exam> removed) {
        for (Exam exam : removed) {
            // remove matches by equals; each exam is also deleted from the database, so the
            // removal lasts beyond this list.
            exams.remove(exam);
            exam.delete();
        }
        notifyDataSetChanged();
    }

    public List<Exam> getExams() {
        return exams;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Exam exam = exams.get(position);
        Context context = holder.itemView.getContext();
        holder.name.setText(exam.getName());
        // The time text comes from AddExamActivity.formatTime, so this list and that screen show
        // the same format.
        holder.time.setText(AddExamActivity.formatTime(exam.getTime()));
        holder.place.setText(exam.getPlace());
        // colorId indexes the colorPickerArray resource ids, and that id is then resolved to a
        // colour; e.g. colorId 2 takes the third entry.
        int[] colors = ResourceUtil.getResourceIdArray(context, R.array.colorPickerArray);
        holder.color.setBackgroundColor(ContextCompat.getColor(context, colors[exam.getColorId()]));
        // The check icon shows only in edit mode, but its image always follows the selected flag.
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setImageResource(exam.isSelected() ? R.drawable.four_icon_del_sel : R.drawable.icon_exam_unchecked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside edit mode, clicks neither change the flag nor reach the listener.
                if (!editMode) {
                    return;
                }
                // The position is read when clicked, since the bound one can be stale after
                // insertions or removals.
                int index = holder.getAdapterPosition();
                exam.setSelected(!exam.isSelected());
                notifyItemChanged(index);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, exam, index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return exams.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, time, place;
        View color;
        ImageView check;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.exam_item_name);
            time = (TextView) view.findViewById(R.id.exam_item_time);
            place = (TextView) view.findViewById(R.id.exam_item_place);
            color = view.findViewById(R.id.exam_item_color);
            check = (ImageView) view.findViewById(R.id.exam_item_check);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Exam exam, int position);
    }
}
