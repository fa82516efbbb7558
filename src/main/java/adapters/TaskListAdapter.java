/*
 * Binds a list of compliance tasks to RecyclerView rows. The adapter keeps the caller's list
 * itself, so the caller must tell it about changes through the notify methods. onCreateViewHolder
 * inflates one row and finds its six text views once, through TaskViewHolder. onBindViewHolder
 * then fills those cached views from the task at the row's position, adding a label to four of the
 * fields.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonix.eye.R;

import db.ComplianceTask;

import java.util.ArrayList;

/**
 * Shows each compliance task in a row of the task list.
 */
public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

    /**
     * This is the caller's list itself, not a copy. getItemCount and onBindViewHolder both read
     * it, so they must agree on its size between notifications.
     */
    public final ArrayList<ComplianceTask> tasks;

    public TaskListAdapter(ArrayList<ComplianceTask> tasks) {
        this.tasks = tasks;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_list_row, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        ComplianceTask task = tasks.get(position);
        holder.actNameText.setText(task.actName);
        holder.taskNameText.setText(task.name);
        holder.dueDateText.setText("Due date: " + task.dueDate);
        holder.riskText.setText("Risk: " + task.risk);
        holder.ownerText.setText("Owner: " + task.owner);
        // The string is used as received. For example, "75" shows as "75% completed".
        holder.percentageText.setText(task.percentageCompleted + "% completed");
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {

        /**
         * These are looked up once per inflated row, so rebinding a recycled row does not search
         * the view tree again.
         */
        public final TextView actNameText, taskNameText, dueDateText, riskText, ownerText, percentageText;

        public TaskViewHolder(View itemView) {
            super(itemView);
            actNameText = itemView.findViewById(R.id.act_name_text);
            taskNameText = itemView.findViewById(R.id.task_name_text);
            dueDateText = itemView.findViewById(R.id.due_date_text);
            riskText = itemView.findViewById(R.id.risk_text);
            ownerText = itemView.findViewById(R.id.owner_text);
            percentageText = itemView.findViewById(R.id.percentage_text);
        }
    }
}
