/*
 * Binds GoogleAnalyticsLog entries to rows with time, category, action and label, plus up to three
 * optional custom-dimension fields. Each optional field and its title are shown only when its
 * value is non-null. updateArrayList replaces the list reference and refreshes all rows.
 */
package com.example.savefromNew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;
import com.example.savefromNew.model.GoogleAnalyticsLog;
import com.example.savefromNew.viewHolder.AnalyticLogsGAViewHolder;

import java.util.ArrayList;

public class AnalyticLogsGARecyclerAdapter
        extends RecyclerView.Adapter<AnalyticLogsGAViewHolder> {

    private ArrayList<GoogleAnalyticsLog> mAlGoogleAnalyticLogs;

    public AnalyticLogsGARecyclerAdapter(ArrayList<GoogleAnalyticsLog> alGoogleAnalyticLogs) {
        mAlGoogleAnalyticLogs = alGoogleAnalyticLogs;
    }

    @Override
    public AnalyticLogsGAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_analytic_log_google_analytics, parent, false);
        return new AnalyticLogsGAViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnalyticLogsGAViewHolder holder, int position) {
        holder.getTvTime().setText(mAlGoogleAnalyticLogs.get(position).getTime());
        holder.getTvCategoryGA().setText(mAlGoogleAnalyticLogs.get(position).getGACategory());
        holder.getTvActionGA().setText(mAlGoogleAnalyticLogs.get(position).getGAAction());
        holder.getTvLabelGA().setText(mAlGoogleAnalyticLogs.get(position).getGALabel());
        // Holders are recycled, so all optional views are hidden first. Without this, a row
        // lacking a dimension would keep the value and visibility left by a previous item.
        hideCustomDimenView(holder);

        // Slots are offset by one: dimension 2 fills slot 1, 3 fills slot 2 and 4 fills slot 3.
        // Only null hides a slot; an empty string still shows an empty field with its title.
        if (mAlGoogleAnalyticLogs.get(position).getGACustomDimen2() != null) {
            holder.getTvCustomDimen1().setText(mAlGoogleAnalyticLogs
                    .get(position)
                    .getGACustomDimen2());
            holder.getTvCustomDimen1().setVisibility(View.VISIBLE);
            holder.getTvTitleCustomDimen1().setVisibility(View.VISIBLE);
        }
        if (mAlGoogleAnalyticLogs.get(position).getGACustomDimen3() != null) {
            holder.getTvCustomDimen2().setText(mAlGoogleAnalyticLogs
                    .get(position)
                    .getGACustomDimen3());
            holder.getTvCustomDimen2().setVisibility(View.VISIBLE);
            holder.getTvTitleCustomDimen2().setVisibility(View.VISIBLE);
        }
        if (mAlGoogleAnalyticLogs.get(position).getGACustomDimen4() != null) {
            holder.getTvCustomDimen3().setText(mAlGoogleAnalyticLogs
                    .get(position)
                    .getGACustomDimen4());
            holder.getTvCustomDimen3().setVisibility(View.VISIBLE);
            holder.getTvTitleCustomDimen3().setVisibility(View.VISIBLE);
        }
    }

    private void hideCustomDimenView(AnalyticLogsGAViewHolder holder) {
        holder.getTvCustomDimen1().setVisibility(View.GONE);
        holder.getTvTitleCustomDimen1().setVisibility(View.GONE);
        holder.getTvCustomDimen2().setVisibility(View.GONE);
        holder.getTvTitleCustomDimen2().setVisibility(View.GONE);
        holder.getTvCustomDimen3().setVisibility(View.GONE);
        holder.getTvTitleCustomDimen3().setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mAlGoogleAnalyticLogs.size();
    }

    /**
     * Replaces the reference rather than merging, then rebinds every row.
     */
    public void updateArrayList(ArrayList<GoogleAnalyticsLog> newAlAnalyticLogs) {
        mAlGoogleAnalyticLogs = newAlAnalyticLogs;
        notifyDataSetChanged();
    }
}
