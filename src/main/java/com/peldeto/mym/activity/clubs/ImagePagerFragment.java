/*
 * Shows a list of image URLs as a swipeable pager that is built in code, with no layout file.
 * newInstance stores the list in the fragment arguments, and onCreateView reads it back into a
 * list that the adapter captures. The adapter creates one cropped ImageView per page, loads its
 * image through PicassoCompat, and removes that view when the pager drops the page.
 */
package com.peldeto.mym.activity.clubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable pictures of a club offer, one page per image URL.
 */
public class ImagePagerFragment extends Fragment {

    private static final String EXTRA_IMAGES = "EXTRA_IMAGES";

    /**
     * The list is kept in the fragment arguments so it is still there when the system recreates
     * the fragment. A null list is read back as null and then shown as an empty pager.
     */
    public static ImagePagerFragment newInstance(ArrayList<String> images) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_IMAGES, images);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> images = getArguments() != null ? getArguments().getStringArrayList(EXTRA_IMAGES) : null;
        // Missing arguments or a missing list both give an empty list, so getCount returns 0 and
        // the pager shows no pages instead of failing on null.
        final List<String> urls = images != null ? images : new ArrayList<String>();
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The key object of each page is its own ImageView, which instantiateItem returns,
                // so comparing by identity matches a view to its page.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pagerView, int position) {
                ImageView image = new ImageView(pagerView.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                PicassoCompat.with(pagerView.getContext()).load(urls.get(position)).into(image);
                // The adapter has to attach the view itself, and destroyItem later removes this
                // same view.
                pagerView.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pagerView, int position, @NonNull Object object) {
                pagerView.removeView((View) object);
            }
        });
        return pager;
    }
}
