/*
 * Creates an ImageView for each page when the pager asks for it, with that position's bitmap
 * scaled to fit whole inside the view. The view returned from instantiateItem serves as the page's
 * key, and destroyItem takes it out of the container when the pager drops the page.
 */
package com.jalsano.dreamcurtains.adapters;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages through pictures full screen, one picture a page.
 */
public class GalleryAdapter extends PagerAdapter {
    /**
     * Kept by reference, so a change to this list appears only after notifyDataSetChanged.
     */
    private ArrayList<Bitmap> bitmaps;

    public GalleryAdapter(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, so this is an identity check.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmaps.get(position));
        // The pager expects the page view to be added to the container here, before it is
        // returned.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
