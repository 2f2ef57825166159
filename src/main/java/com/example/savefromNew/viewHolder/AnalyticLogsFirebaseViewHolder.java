/*
 * Caches the four text views of one Firebase analytics log row so the adapter can fill them
 * without repeated lookups.
 */
package com.example.savefromNew.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;

public class AnalyticLogsFirebaseViewHolder extends RecyclerView.ViewHolder {

    private TextView mTvTime;
    private TextView mTvCategoryFirebase;
    private TextView mTvParameter;
    private TextView mTvValue;

    /**
     * Looks each view up by id once, when the holder is created; findViewById gives null for an id
     * the inflated layout lacks, and the matching getter then returns that null.
     */
    public AnalyticLogsFirebaseViewHolder(@NonNull View itemView) {
        super(itemView);
        mTvTime = itemView.findViewById(R.id.text_view_time);
        mTvCategoryFirebase = itemView.findViewById(R.id.text_view_category_firebase);
        mTvParameter = itemView.findViewById(R.id.text_view_parameter);
        mTvValue = itemView.findViewById(R.id.text_view_value);
    }

    public TextView getTvTime() {
        return mTvTime;
    }

    public TextView getTvCategoryFirebase() {
        return mTvCategoryFirebase;
    }

    public TextView getTvParameter() {
        return mTvParameter;
    }

    public TextView getTvValue() {
        return mTvValue;
    }
}
