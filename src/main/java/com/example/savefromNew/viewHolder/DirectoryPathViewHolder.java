/*
 * Holds the single text view for one element of a directory path list, found once by id when the
 * holder is built.
 */
package com.example.savefromNew.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;

public class DirectoryPathViewHolder extends RecyclerView.ViewHolder {
    private TextView mTvPathElement;

    public DirectoryPathViewHolder(@NonNull View itemView) {
        super(itemView);
        mTvPathElement = itemView.findViewById(R.id.text_view_path_element);
    }

    public TextView getTvPathElement() {
        return mTvPathElement;
    }
}
