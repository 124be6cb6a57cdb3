/*
 * Pager adapter that shows a list of photo identifiers as zoomable pages whose images come from a
 * remote photo URL. It reports an endless page count and wraps each position back into the list,
 * so swiping never reaches an end. Each page is inflated from photo_viewer and added to the pager,
 * and destroyItem removes it again.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Activity _activity;
    private List photos;
    private LayoutInflater inflater;

    // constructor
    public PhotoPagerAdapter(Activity activity, List photos, Context cont, String id) {
        this._activity = activity;
        this.photos = photos;
        inflater = LayoutInflater.from(cont);
    }

    /**
     * The root of photo_viewer must be a RelativeLayout, because this cast and the one in
     * isViewFromObject both rely on it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the user keep swiping; instantiateItem maps each page onto
        // the real list.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager pretends to be endless, so wrap around the photo list.
        position = position % photos.size();

        // A new OkHttpClient with ImageHeaderInterceptor is built each time a page is created, and
        // it is passed into the call chain below.
        OkHttpClient client = new OkHttpClient();

        client.interceptors().add(new ImageHeaderInterceptor(this));

        com.a.a.f_2
                .a(_activity.getApplicationContext())
                .a(com.a.a.e.c.e.class, InputStream.class,
                        new com.a.a.d.a.c(client));

        inflater = (LayoutInflater) _activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Example for the wrap above: with 3 photos, page 7 shows photos.get(1). The list must not
        // be empty, because a size of 0 makes the modulo throw ArithmeticException.
        View viewLayout = inflater.inflate(R.layout.photo_viewer, null);

        ZoomView imgDisplay;

        imgDisplay = (ZoomView) viewLayout.findViewById(R.id.imgDisplay);

        com.a.a.f_2
                .b(_activity.getApplicationContext())
                .a("https://photos.example/3/" + photos.get(position))
                .a(R.mipmap.nothumb)
                .a(com.a.a.e.b.e.ALL)
                .a(imgDisplay);

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

}
