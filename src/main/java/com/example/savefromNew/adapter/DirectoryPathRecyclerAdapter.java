/*
 * Renders a directory path as a breadcrumb with arrow separators between the elements, so n
 * elements become 2n - 1 items. Even positions show element position / 2; odd positions show an
 * arrow and ignore taps. Tapping an element passes its DirectoryPathElement to the listener.
 */
package com.example.savefromNew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;
import com.example.savefromNew.model.DirectoryPathElement;
import com.example.savefromNew.viewHolder.DirectoryPathViewHolder;

import java.util.ArrayList;

public class DirectoryPathRecyclerAdapter
        extends RecyclerView.Adapter<DirectoryPathViewHolder> {

    public interface OnDirectoryPathElementClickListener {
        void onDirectoryPathElementClick(DirectoryPathElement directoryPathElement);
    }

    private ArrayList<DirectoryPathElement> mAlDirectoryPathElements;
    private OnDirectoryPathElementClickListener onDirectoryPathElementClickListener;

    public DirectoryPathRecyclerAdapter(ArrayList<DirectoryPathElement> alDirectoryPathElements,
                                        OnDirectoryPathElementClickListener onDirectoryPathElementClickListener) {
        mAlDirectoryPathElements = alDirectoryPathElements;
        this.onDirectoryPathElementClickListener = onDirectoryPathElementClickListener;
    }

    @Override
    public DirectoryPathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_directory_path_element, parent, false);
        return new DirectoryPathViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DirectoryPathViewHolder holder, int position) {
        // Odd positions are arrow separators between path elements
        if (position % 2 != 0) {
            holder.getTvPathElement()
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_right,
                            0,
                            0,
                            0);
            // A single space is the only text, so the arrow drawable carries the item. When the
            // holder is reused for an element, setText clears the drawable again.
            holder.getTvPathElement().setText(" ");
        } else {
            // Position 0 maps to element 0 either way. For other even positions, position / 2
            // gives the index: with three elements, positions 0, 2 and 4 map to elements 0, 1 and
            // 2.
            if (position == 0) {
                setText(holder.getTvPathElement(),
                        mAlDirectoryPathElements.get(position).getName());
            } else {
                setText(holder.getTvPathElement(),
                        mAlDirectoryPathElements.get(position / 2).getName());
            }
        }

        holder.getTvPathElement().setOnClickListener(view -> {
            // Separator taps do nothing.
            if (position % 2 != 0) {
                return;
            }

            if (position == 0) {
                // The listener is called without a null check, so a listener must be supplied.
                onDirectoryPathElementClickListener.onDirectoryPathElementClick(mAlDirectoryPathElements.get(position));
            } else {
                onDirectoryPathElementClickListener.onDirectoryPathElementClick(mAlDirectoryPathElements.get(position / 2));
            }
        });
    }

    private void setText(TextView textView, String name) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textView.setText(name + " ");
    }

    @Override
    public int getItemCount() {
        // One element gives a single item, the same value as 1 * 2 - 1.
        if (mAlDirectoryPathElements.size() == 1) {
            return 1;
        }

        return mAlDirectoryPathElements.size() * 2 - 1;
    }
}
