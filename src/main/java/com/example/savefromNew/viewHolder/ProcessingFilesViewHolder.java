/*
 * Caches the views of one processing-files row: title, format, size, status, a type icon, a
 * no-sound icon, a menu icon and two click areas.
 */
package com.example.savefromNew.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;

public class ProcessingFilesViewHolder extends RecyclerView.ViewHolder {

    /**
     * Separate click areas for the menu and for the item body, each exposed by its own getter.
     */
    private View mViewAreaClickMenu;
    private View mViewAreaClickItem;
    private ImageView mIvMenu;
    private TextView mTvTitle;
    private TextView mTvFormat;
    private ImageView mIvNoSound;
    private TextView mTvSize;
    private ImageView mIvTypeIcon;
    private TextView mTvStatus;

    /**
     * Every field is filled here once; the getters only return these references, so the adapter
     * binds rows without repeating findViewById.
     */
    public ProcessingFilesViewHolder(@NonNull View itemView) {
        super(itemView);
        mViewAreaClickMenu = itemView.findViewById(R.id.view_click_area_menu);
        mViewAreaClickItem = itemView.findViewById(R.id.view_click_area_item);
        // view_click_area_menu and view_click_area_item are the same id names that the file
        // manager row holder looks up.
        mIvMenu = itemView.findViewById(R.id.image_view_menu);
        mTvTitle = itemView.findViewById(R.id.text_view_title);
        mTvFormat = itemView.findViewById(R.id.text_view_format);
        mIvNoSound = itemView.findViewById(R.id.image_view_no_sound);
        mTvSize = itemView.findViewById(R.id.text_view_size);
        mIvTypeIcon = itemView.findViewById(R.id.image_view_type_icon);
        mTvStatus = itemView.findViewById(R.id.text_view_status);
    }

    public View getViewAreaClickMenu() {
        return mViewAreaClickMenu;
    }

    public ImageView getIvMenu() {
        return mIvMenu;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvFormat() {
        return mTvFormat;
    }

    public ImageView getIvNoSound() {
        return mIvNoSound;
    }

    public TextView getTvSize() {
        return mTvSize;
    }

    public ImageView getIvTypeIcon() {
        return mIvTypeIcon;
    }

    public TextView getTvStatus() {
        return mTvStatus;
    }

    /**
     * Declared last but paired with getViewAreaClickMenu; both return views found in the
     * constructor.
     */
    public View getViewAreaClickItem() {
        return mViewAreaClickItem;
    }
}
