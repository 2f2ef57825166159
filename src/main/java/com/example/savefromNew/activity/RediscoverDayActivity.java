/*
 * Shows a set of image paths from the launching intent as a three-photo preview, a date one year
 * back, and a three-column grid of all the photos. The user can share every image or open one in
 * ImagesActivity. onCreate reads the paths first, then setPhotoPreview builds mTransformation,
 * which initRvPhotos hands to the grid adapter, so the preview step must run before the grid step.
 * The preview reads indexes 0 to 2, so the list needs at least three paths.
 */
package com.example.savefromNew.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.savefromNew.R;
import com.example.savefromNew.adapter.RediscoverDayPhotosRecyclerAdapter;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RediscoverDayActivity extends AppCompatActivity
        implements View.OnClickListener, RediscoverDayPhotosRecyclerAdapter.OnPhotoClickListener {

    /**
     * Read from the "images" extra; it backs the preview, the grid, the share list and the array
     * sent to ImagesActivity.
     */
    private ArrayList<String> mAlImagePaths;
    private ImageView mIvFirstPhoto;
    private ImageView mIvSecondPhoto;
    private ImageView mIvThirdPhoto;
    private TextView mTvDate;
    private ImageView mIvClose;
    private ConstraintLayout mClShare;
    private RecyclerView mRvPhotos;
    /**
     * Center crop and then rounded corners with the gallery_corner radius and no margin. It is
     * created in setPhotoPreview and shared with the grid adapter.
     */
    private MultiTransformation<Bitmap> mTransformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rediscover_day);

        if (getIntent() != null) {
            mAlImagePaths = getIntent().getStringArrayListExtra("images");
        }

        mIvClose = findViewById(R.id.image_view_close);
        mIvClose.setOnClickListener(this);
        mIvFirstPhoto = findViewById(R.id.image_view_first_photo);
        mIvSecondPhoto = findViewById(R.id.image_view_second_photo);
        mIvThirdPhoto = findViewById(R.id.image_view_third_photo);
        mTvDate = findViewById(R.id.text_view_date);
        mClShare = findViewById(R.id.constraint_layout_share);
        mClShare.setOnClickListener(this);

        // Must come before initRvPhotos, because it is what assigns mTransformation; without it
        // the adapter would get null.
        setPhotoPreview();
        setDate();
        initRvPhotos();
    }

    private void setDate() {
        // One average Gregorian year before now
        Date date = new Date(System.currentTimeMillis() - 31_556_952_000L);
        // Uses the device's default locale, so the month abbreviation follows the system language.
        Format formatter = new SimpleDateFormat("dd MMM yyyy");
        mTvDate.setText(formatter.format(date));
    }

    private void setPhotoPreview() {
        // Reserves 38 dp and splits the rest of the screen width by three. For example, at 1080 px
        // wide and density 3, 38 dp is 114 px, which gives (1080 - 114) / 3 = 322.
        int imageSize = getImageSize(18 * 2 + 2);
        float imageSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3 * 2,
                getResources().getDisplayMetrics());

        mTransformation = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(getResources().getDimensionPixelOffset(R.dimen.gallery_corner), 0));

        // The first photo is decoded at twice the cell size, e.g. 644 x 644 px.
        Glide.with(this)
                .load(mAlImagePaths.get(0))
                .apply(RequestOptions.bitmapTransform(mTransformation))
                .override(imageSize * 2, imageSize * 2)
                .into(mIvFirstPhoto);

        // The height is trimmed by half of the 6 dp spacing. With 6 dp = 18 px, the second and
        // third photos are 322 x 313 px.
        Glide.with(this)
                .load(mAlImagePaths.get(1))
                .apply(RequestOptions.bitmapTransform(mTransformation))
                .override(imageSize, imageSize - (int)(imageSpacing / 2))
                .into(mIvSecondPhoto);

        Glide.with(this)
                .load(mAlImagePaths.get(2))
                .apply(RequestOptions.bitmapTransform(mTransformation))
                .override(imageSize, imageSize - (int)(imageSpacing / 2))
                .into(mIvThirdPhoto);
    }

    private void initRvPhotos() {
        mRvPhotos = findViewById(R.id.recycler_view_images);
        mRvPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        // Grid cells reserve 24 dp: (1080 - 72) / 3 = 336 px at density 3. The activity is passed
        // twice, as context and as the photo click listener.
        RediscoverDayPhotosRecyclerAdapter adapter = new RediscoverDayPhotosRecyclerAdapter(mAlImagePaths,
                getImageSize(24), this, mTransformation, this);
        mRvPhotos.setAdapter(adapter);
    }

    /**
     * The argument is in dp and is converted to px with truncation. The width comes from the
     * default display, and the integer division drops any remainder.
     */
    private int getImageSize(float imageSpacing) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int imageSpacingPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageSpacing,
                getResources().getDisplayMetrics());

        return (displaymetrics.widthPixels - imageSpacingPx) / 3;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_view_close:
                onBackPressed();
                break;
            case R.id.constraint_layout_share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getURIList());
                shareIntent.setType("image/*");
                // Lets the chosen receiving app read the content URIs; the bare file paths are not
                // shared.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));
                break;
        }
    }

    private ArrayList<Uri> getURIList() {
        ArrayList<Uri> uris = new ArrayList<>();

        for (String path : mAlImagePaths) {
            // The authority must match a FileProvider declared for the app. getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths.
            uris.add(FileProvider.getUriForFile(this, "com.example.savefromNew.provider", new File(path)));
        }

        return uris;
    }


    @Override
    public void onPhotoClick(int position) {
        // Sends the whole path array plus the tapped index, so ImagesActivity can open the list at
        // that photo.
        String[] images = mAlImagePaths.toArray(new String[0]);

        Intent intent = new Intent(this, ImagesActivity.class);
        intent.putExtra("calling_tab_index", 0);
        intent.putExtra("list_uris", images);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
