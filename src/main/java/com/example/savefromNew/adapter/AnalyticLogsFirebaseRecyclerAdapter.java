/*
 * Binds FirebaseLog entries to rows showing time, category, parameter and value. updateArrayList
 * swaps in a new list and redraws all rows.
 */
package com.example.savefromNew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;
import com.example.savefromNew.model.FirebaseLog;
import com.example.savefromNew.viewHolder.AnalyticLogsFirebaseViewHolder;

import java.util.ArrayList;

public class AnalyticLogsFirebaseRecyclerAdapter extends RecyclerView.Adapter<AnalyticLogsFirebaseViewHolder> {

    /**
     * Kept by reference, so the adapter reads whatever the caller's list holds at bind time.
     */
    private ArrayList<FirebaseLog> mAlFirebaseLogs;

    public AnalyticLogsFirebaseRecyclerAdapter(ArrayList<FirebaseLog> alFirebaseLogs) {
        this.mAlFirebaseLogs = alFirebaseLogs;
    }

    @Override
    public AnalyticLogsFirebaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_analytic_log_firebase, parent, false);
        return new AnalyticLogsFirebaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnalyticLogsFirebaseViewHolder holder, int position) {
        holder.getTvTime().setText(mAlFirebaseLogs.get(position).getTime());
        holder.getTvCategoryFirebase().setText(mAlFirebaseLogs.get(position).getFirebaseCategory());
        holder.getTvParameter().setText(mAlFirebaseLogs.get(position).getFirebaseParameter());
        holder.getTvValue().setText(mAlFirebaseLogs.get(position).getFirebaseValue());
    }

    @Override
    public int getItemCount() {
        return mAlFirebaseLogs.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, with no per-item change animations.
     */
    public void updateArrayList(ArrayList<FirebaseLog> alFirebaseLogs) {
        mAlFirebaseLogs = alFirebaseLogs;
        notifyDataSetChanged();
    }
}
