/*
 * Fills a photo grid from a list of paths, loading each cell through Glide with the caller's
 * transformation and reporting taps back by position.
 */
package com.example.savefromNew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.example.savefromNew.R;
import com.example.savefromNew.viewHolder.RediscoverDayPhotosViewHolder;

import java.util.ArrayList;

/**
 * Grid of photo paths. Every cell is loaded as a square of mImageSize pixels, with the caller's
 * transformation applied.
 */
public class RediscoverDayPhotosRecyclerAdapter extends RecyclerView.Adapter<RediscoverDayPhotosViewHolder> {
    private ArrayList<String> mAlPhotos;
    private int mImageSize;
    private Context mContext;
    /**
     * Applied to every cell through RequestOptions.bitmapTransform.
     */
    private MultiTransformation<Bitmap> mTransformation;
    /**
     * Receives the index in mAlPhotos of the tapped cell.
     */
    private OnPhotoClickListener onPhotoClickListener;


    //interface and main constructor
    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }

    public RediscoverDayPhotosRecyclerAdapter(ArrayList<String> alPhotos, int imageSize, Context context,
                                              MultiTransformation<Bitmap> transformation,
                                              OnPhotoClickListener onPhotoClickListener) {
        mAlPhotos = alPhotos;
        mImageSize = imageSize;
        // Every load is started with Glide.with on this context.
        mContext = context;
        mTransformation = transformation;
        this.onPhotoClickListener = onPhotoClickListener;
    }

    @NonNull
    @Override
    public RediscoverDayPhotosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_rediscover_day_photo, parent, false);

        return new RediscoverDayPhotosViewHolder(view);
    }

    /**
     * The override makes Glide decode at mImageSize by mImageSize instead of the measured view
     * size, so all cells share one bitmap size.
     */
    @Override
    public void onBindViewHolder(@NonNull RediscoverDayPhotosViewHolder holder, final int position) {
        //set image with the correct size
        Glide.with(mContext)
                .load(mAlPhotos.get(position))
                .apply(RequestOptions.bitmapTransform(mTransformation))
                .override(mImageSize, mImageSize)
                .into(holder.getIvPhoto());

        holder.getIvPhoto().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound.
                onPhotoClickListener.onPhotoClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One cell per path; an empty list shows an empty grid.
        return mAlPhotos.size();
    }
}
