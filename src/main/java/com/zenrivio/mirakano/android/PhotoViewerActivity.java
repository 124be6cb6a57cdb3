/*
 * Reads the start position and the photo list from the launching intent, hands both to
 * PhotoPagerAdapter, and moves the pager to the matching page.
 */
package com.zenrivio.mirakano.android;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Shows a user's photos full screen, one page each, starting at the photo given by "position"
 * (a String) out of "photo_list".
 */
public class PhotoViewerActivity extends BaseActivity {
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_photo_viewer);

        // Arrives as text and is parsed below. A non-numeric value makes Integer.parseInt throw,
        // and a missing photo_list makes size() throw.
        String position = getIntent().getStringExtra("position");
        ArrayList photoList = (ArrayList) getIntent().getSerializableExtra("photo_list");

        viewPager = (ViewPager) findViewById(R.id.photo_viewer_pager);
        adapter = new PhotoPagerAdapter(this, photoList, this, position);
        // Set before setCurrentItem, because the pager needs the adapter's count to reach a page.
        // E.g. five photos starting at position 2 open on page 5 × 1000 + 2 = 5002.
        viewPager.setAdapter(adapter);
        // The adapter's count is unbounded: start many laps into it at the photo's own index, so
        // paging back from the first photo wraps round to the last one too.
        viewPager.setCurrentItem(photoList.size() * 1000 + Integer.parseInt(position));

        findViewById(R.id.photo_viewer_close).setOnClickListener(new PhotoViewerCloseListener(this));
    }
}
