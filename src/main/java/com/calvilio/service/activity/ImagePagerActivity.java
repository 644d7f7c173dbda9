/*
 * Shows a list of image URLs full screen in a ViewPager, one ImageView per page, starting at a
 * requested page, and any tap on an image finishes the activity. startImagePagerActivity packs the
 * URLs, the start position and an optional ImageSize into the Intent. onCreate reads them back
 * into the urls and imageSize fields, builds the layout in code and attaches ImageAdapter, which
 * reads those same fields. A bottom TextView shows the current page out of the total and is
 * refreshed from the page-change listener.
 */
package com.calvilio.service.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen swipeable viewer of image URLs, opened at a given position; a tap closes it.
 */
public class ImagePagerActivity extends Activity {
    /**
     * Extra keys written by the static starter and read back in onCreate, so both sides must use
     * these same constants.
     */
    private static final String INTENT_IMGURLS = "imgurls";
    private static final String INTENT_POSITION = "position";
    private static final String INTENT_IMAGESIZE = "imagesize";

    private List<String> urls;
    private ImageSize imageSize;
    private TextView indicator;

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // The URLs are copied into a new ArrayList because putStringArrayListExtra takes an
        // ArrayList; later changes to the caller's list do not reach the viewer.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_IMAGESIZE, imageSize);
        // A context that is not an Activity, such as the Application, has no task to launch into.
        // Android refuses to start an activity from such a context unless FLAG_ACTIVITY_NEW_TASK
        // is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // A missing extra becomes an empty list, so getCount and showIndicator never read null.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // This is null when the caller passed no size; instantiateItem then loads without a
        // thumbnail.
        imageSize = (ImageSize) getIntent().getSerializableExtra(INTENT_IMAGESIZE);
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // The pager is built in code and has no id from XML. Giving it one lets its state be saved
        // and restored with the view hierarchy.
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setPadding(0, 0, 0, 40);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        // The adapter is attached before setCurrentItem, because ViewPager ignores setCurrentItem
        // while it has no adapter.
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An out-of-range position is ignored and the viewer stays on page 0. For example,
        // position 5 with 3 URLs opens the first image.
        if (position >= 0 && position < urls.size()) {
            pager.setCurrentItem(position);
        }
        // The starting text is set directly rather than left to the page-change callback. With an
        // empty list getCurrentItem is 0, and showIndicator then writes an empty string.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // The page number is 1-based and only shown when there is more than one image. For
        // example, position 2 of 5 URLs gives "3/5", while a single image shows nothing.
        indicator.setText(urls.size() > 1 ? (position + 1) + "/" + urls.size() : "");
    }

    /**
     * Each page object is the ImageView itself. That is why isViewFromObject compares identity and
     * destroyItem casts the object back to a View.
     */
    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(ImagePagerActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view must be added to the container before it is returned, or the pager would
            // have nothing to show for this page.
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String url = urls.get(position);
            // With a size, a request scaled to width by height is shown as a thumbnail while the
            // full image loads.
            if (imageSize != null) {
                Glide.with(ImagePagerActivity.this).load(url)
                        .thumbnail(Glide.with(ImagePagerActivity.this).load(url).override(imageSize.width, imageSize.height))
                        .into(iv);
            } else {
                Glide.with(ImagePagerActivity.this).load(url).into(iv);
            }
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public static class ImageSize implements Serializable {
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
