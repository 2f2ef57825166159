/*
 * Lists browser history entries by name and URL, and reports a tapped entry to the listener given
 * at construction. Taps are ignored when there is no listener or the entry's URL is empty.
 */
package com.example.savefromNew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;
import com.example.savefromNew.model.BrowserHistoryModel;
import com.example.savefromNew.viewHolder.BrowserHistoryViewHolder;

import java.util.ArrayList;

public class BrowserHistoryRecyclerAdapter
        extends RecyclerView.Adapter<BrowserHistoryViewHolder> {

    private ArrayList<BrowserHistoryModel> mAlBrowserHistory;

    public interface OnHistoryClickListener {
        void onHistoryClick(BrowserHistoryModel browserHistoryModel);
    }

    /**
     * May be null; clicks are then dropped.
     */
    private OnHistoryClickListener onHistoryClickListener;

    public BrowserHistoryRecyclerAdapter(ArrayList<BrowserHistoryModel> alBrowserHistory,
                                         OnHistoryClickListener onHistoryClickListener) {
        mAlBrowserHistory = alBrowserHistory;
        this.onHistoryClickListener = onHistoryClickListener;
    }

    @Override
    public BrowserHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_history, parent, false);
        return new BrowserHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrowserHistoryViewHolder holder, int position) {
        holder.getTvName().setText(mAlBrowserHistory.get(position).getName());
        holder.getTvUrl().setText(mAlBrowserHistory.get(position).getUrl());
        // A new click listener is attached on every bind, replacing the one left on a recycled
        // holder. It uses the position captured at bind time.
        holder.getClHistory().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty-string URL makes the row inert; the entry is still displayed.
                if (onHistoryClickListener != null
                        && !mAlBrowserHistory.get(position).getUrl().equals("")) {
                    onHistoryClickListener.onHistoryClick(mAlBrowserHistory.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mAlBrowserHistory.size();
    }
}
