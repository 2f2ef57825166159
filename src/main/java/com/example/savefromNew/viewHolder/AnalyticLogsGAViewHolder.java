/*
 * Caches the ten views of one GA log row, looked up once so the adapter can bind each row without
 * searching the view tree again.
 */
package com.example.savefromNew.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;

public class AnalyticLogsGAViewHolder extends RecyclerView.ViewHolder {

    private TextView mTvTime;
    private TextView mTvCategoryGA;
    private TextView mTvActionGA;
    private TextView mTvLabelGA;
    /**
     * Value views for cd1 to cd3; each has a matching title view below, so the label and the value
     * are set independently.
     */
    private TextView mTvCustomDimen1;
    private TextView mTvCustomDimen2;
    private TextView mTvCustomDimen3;
    private TextView mTvTitleCustomDimen1;
    private TextView mTvTitleCustomDimen2;
    private TextView mTvTitleCustomDimen3;

    /**
     * Each id is looked up only within this row's layout; an id missing from it leaves that field
     * null, and its getter returns null.
     */
    public AnalyticLogsGAViewHolder(@NonNull View itemView) {
        super(itemView);
        // The time view uses the same id, text_view_time, as the Firebase log row holder, so both
        // row layouts share that id for this field.
        mTvTime = itemView.findViewById(R.id.text_view_time);
        mTvCategoryGA = itemView.findViewById(R.id.text_view_category_ga);
        mTvActionGA = itemView.findViewById(R.id.text_view_action_ga);
        mTvLabelGA = itemView.findViewById(R.id.text_view_label_ga);
        mTvCustomDimen1 = itemView.findViewById(R.id.text_view_cd1);
        mTvCustomDimen2 = itemView.findViewById(R.id.text_view_cd2);
        mTvCustomDimen3 = itemView.findViewById(R.id.text_view_cd3);
        mTvTitleCustomDimen1 = itemView.findViewById(R.id.text_view_title_cd1);
        mTvTitleCustomDimen2 = itemView.findViewById(R.id.text_view_title_cd2);
        mTvTitleCustomDimen3 = itemView.findViewById(R.id.text_view_title_cd3);
    }

    /**
     * The getters hand out the cached views and never look anything up again.
     */
    public TextView getTvTime() {
        return mTvTime;
    }

    public TextView getTvCategoryGA() {
        return mTvCategoryGA;
    }

    public TextView getTvActionGA() {
        return mTvActionGA;
    }

    public TextView getTvLabelGA() {
        return mTvLabelGA;
    }

    public TextView getTvCustomDimen1() {
        return mTvCustomDimen1;
    }

    public TextView getTvCustomDimen2() {
        return mTvCustomDimen2;
    }

    public TextView getTvCustomDimen3() {
        return mTvCustomDimen3;
    }

    public TextView getTvTitleCustomDimen1() {
        return mTvTitleCustomDimen1;
    }

    public TextView getTvTitleCustomDimen2() {
        return mTvTitleCustomDimen2;
    }

    public TextView getTvTitleCustomDimen3() {
        return mTvTitleCustomDimen3;
    }
}
