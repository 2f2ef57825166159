/*
 * Caches the name and URL text views and the enclosing constraint layout of one browser history
 * row.
 */
package com.example.savefromNew.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;

public class BrowserHistoryViewHolder extends RecyclerView.ViewHolder {

    private TextView mTvName;
    private TextView mTvUrl;
    private ConstraintLayout mClHistory;


    /**
     * The lookups happen once per holder; RecyclerView reuses the holder, so these references stay
     * valid when it is bound to different entries.
     */
    public BrowserHistoryViewHolder(@NonNull View itemView) {
        super(itemView);
        mTvName = itemView.findViewById(R.id.text_view_name);
        mTvUrl = itemView.findViewById(R.id.text_view_url);
        mClHistory = itemView.findViewById(R.id.constraint_layout_history);
    }

    public TextView getTvName() {
        return mTvName;
    }

    public TextView getTvUrl() {
        return mTvUrl;
    }

    public ConstraintLayout getClHistory() {
        return mClHistory;
    }
}
