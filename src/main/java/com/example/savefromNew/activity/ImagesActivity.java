/*
 * Full-screen pager over image locations passed as a String array extra. startImagesActivity
 * converts the list to an array and always asks for index 0. onCreate reads the array back,
 * installs an adapter that builds a fresh ImageView per page and loads it with Glide, then jumps
 * to the requested page. The close button only finishes the activity.
 */
package com.example.savefromNew.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.savefromNew.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the images of the "list_uris" extra full screen, one a page, from the "position" extra on.
 * An entry is a file path or a content URI string.
 */
public class ImagesActivity extends AppCompatActivity {

    /**
     * Null when the extra is absent; getCount then returns 0 and the pager shows nothing.
     */
    private String[] mImages;

    public static void startImagesActivity(ArrayList<String> paths, Context context) {
        Intent intent = new Intent(context, ImagesActivity.class);
        // Stored as an array because onCreate reads it with getStringArrayExtra, which would
        // return null for an ArrayList extra.
        intent.putExtra("list_uris", paths.toArray(new String[0]));
        intent.putExtra("position", 0);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        mImages = getIntent().getStringArrayExtra("list_uris");
        ViewPager viewPager = findViewById(R.id.view_pager_images);
        viewPager.setAdapter(new ImagesPagerAdapter());
        // Runs after setAdapter, so the index applies against the known page count; ViewPager
        // clamps an out-of-range index into it.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        findViewById(R.id.image_view_close).setOnClickListener(v -> finish());
    }

    private class ImagesPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages == null ? 0 : mImages.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            String image = mImages[position];
            Glide.with(ImagesActivity.this)
                    .load(image.startsWith("/") ? Uri.fromFile(new File(image)) : Uri.parse(image))
                    .fitCenter()
                    .into(imageView);
            // The adapter must add the view itself; the returned object is what isViewFromObject
            // compares against.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages the pager drops are removed here, and instantiateItem builds a new ImageView
            // if the page comes back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
