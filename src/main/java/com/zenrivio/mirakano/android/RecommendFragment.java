/*
 * Lists saved users in a single ListView through OsusumeAdapter, using the same four-column item
 * width as the other fragments. Everything is built in onCreateView, and onResume reports the
 * screen to analytics.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RecommendFragment extends Fragment {

    private ListView recommendListView;
    private OsusumeAdapter recommendAdapter;
    private ScreenHelper screenHelper;
    private Resources resources;
    private float margin;
    private int itemWidth;

    public RecommendFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.three_fragment, container, false);
        recommendListView = (ListView)view.findViewById(R.id.osusume);
        screenHelper = new ScreenHelper(MirakanoUtil.currentInstance().getMainActivity());
        resources = getResources();
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        // Four items share the screen width after five 5 dp gaps; on a 720 px screen at density 2
        // that is (720 - 50) / 4, truncated to 167 px.
        itemWidth = (int) (((float)screenHelper.getScreenWidth() - ((float) margin * 5)) / 4f);
        recommendAdapter = new OsusumeAdapter(MirakanoUtil.currentInstance().getMainActivity(),
                MirakanoUtil.currentInstance().getSavedUsers(), itemWidth);
        // The adapter is attached before the view is returned, so the list is populated on first
        // layout.
        recommendListView.setAdapter(recommendAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks one screen view under this class's simple name on each resume; the cast requires
        // the application to be an AppController.
        Activity mainActivity = MirakanoUtil.currentInstance().getFocusedActivity();
        Application application = mainActivity.getApplication();
        Tracker t = ((AppController) application).getTracker();
        t.setScreenName(this.getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

}
