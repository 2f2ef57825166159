/*
 * Caches the photo image view and its constraint layout container for one photo item.
 */
package com.example.savefromNew.viewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;

public class RediscoverDayPhotosViewHolder extends RecyclerView.ViewHolder {

    private ImageView mIvPhoto;
    private ConstraintLayout mClPhoto;

    /**
     * Both views are found by id once; RecyclerView then reuses the holder for other positions
     * with these same references.
     */
    public RediscoverDayPhotosViewHolder(@NonNull View itemView) {
        super(itemView);
        mIvPhoto = itemView.findViewById(R.id.image_view_photo);
        mClPhoto = itemView.findViewById(R.id.constraint_layout_photo);
    }

    public ImageView getIvPhoto() {
        return mIvPhoto;
    }

    public ConstraintLayout getClPhoto() {
        return mClPhoto;
    }
}
