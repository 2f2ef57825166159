/*
 * Caches the views of one file manager list row: an icon with mask and play overlays, the name,
 * modified date, size and quality, a menu icon, two click areas and an ad container.
 */
package com.example.savefromNew.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;

public class FileManagerListViewHolder extends RecyclerView.ViewHolder {

    /**
     * The menu click area and the item click area are separate views, so callers can attach
     * different handlers to the menu and to the rest of the row.
     */
    private View mViewClickAreaMenu;
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvModifiedDate;
    private View mViewClickAreaItem;
    private ImageView mIvMask;
    private ImageView mIvPlay;
    private TextView mTvSize;
    private TextView mTvQuality;
    private ImageView mIvMenu;
    private LinearLayout mAdView;

    /**
     * Each view is looked up by id once; ll_ad is found the same way, and a layout without it
     * leaves mAdView null until setAdView supplies one.
     */
    public FileManagerListViewHolder(@NonNull View itemView) {
        super(itemView);
        mViewClickAreaMenu = itemView.findViewById(R.id.view_click_area_menu);
        mViewClickAreaItem = itemView.findViewById(R.id.view_click_area_item);
        mIvIcon = itemView.findViewById(R.id.image_view_icon);
        mIvMask = itemView.findViewById(R.id.image_view_mask);
        mIvPlay = itemView.findViewById(R.id.image_view_play);
        mTvName = itemView.findViewById(R.id.text_view_name);
        mIvMenu = itemView.findViewById(R.id.image_view_menu);
        mTvModifiedDate = itemView.findViewById(R.id.text_view_modified_date);
        mTvQuality = itemView.findViewById(R.id.text_view_quality);
        mTvSize = itemView.findViewById(R.id.text_view_size);
        mAdView = itemView.findViewById(R.id.ll_ad);
    }

    public View getViewClickAreaMenu() {
        return mViewClickAreaMenu;
    }

    public ImageView getIvIcon() {
        return mIvIcon;
    }

    public TextView getTvName() {
        return mTvName;
    }

    public TextView getTvModifiedDate() {
        return mTvModifiedDate;
    }

    public View getViewClickAreaItem() {
        return mViewClickAreaItem;
    }

    public ImageView getIvMask() {
        return mIvMask;
    }

    public ImageView getIvPlay() {
        return mIvPlay;
    }

    public ImageView getIvMenu() {
        return mIvMenu;
    }

    public TextView getTvQuality() {
        return mTvQuality;
    }

    public TextView getTvSize() {
        return mTvSize;
    }

    public LinearLayout getAdView() {
        return mAdView;
    }

    /**
     * Replaces the cached ad container, so later getAdView calls return the new layout instead of
     * the one found in the constructor; passing null clears it.
     */
    public void setAdView(LinearLayout adView) {
        this.mAdView = adView;
    }
}
