/*
 * Shows the second contact list through TsubuyakiAdapter in one ListView, with a footer whose
 * update button triggers a timeline refresh through UserListUpdateClickListener. onCreateView
 * computes a four-column item width, inflates the footer and asks MainActivity to load more items,
 * then attaches the footer and adapter. refreshAdapter and setFooterHeight depend on that having
 * run, and onResume reports the screen to analytics.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;

public class UserListFragment extends Fragment {

    private ListView listView;
    private TsubuyakiAdapter itemAdapter;
    private LinearLayout updateBtn;
    private View footerView;
    private LinearLayout footerChild;
    private ScreenHelper screenHelper;
    private int itemWidth;
    private float margin;
    private Resources resources;

    public UserListFragment(){}

    /**
     * The footer goes in before setAdapter, as older ListView versions require; itemWidth is read
     * here, so onCreateView computes it first.
     */
    private View setupAdapter(View view){
        itemAdapter = new TsubuyakiAdapter(
                MirakanoUtil.currentInstance().getMainActivity(), MirakanoUtil.currentInstance().getContactsSecond(),
                itemWidth);
        listView.addFooterView(footerView);
        listView.setAdapter(itemAdapter);
        return view;
    }

    public void refreshAdapter(){
        // itemAdapter is null until onCreateView has run.
        itemAdapter.notifyDataSetChanged();
    }
    /**
     * Unlike HomeFragment's version, zero is kept as is, so 0 gives a zero-height footer; at
     * density 3, 40 dp gives 120 px.
     */
    public void setFooterHeight(int pexels){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)footerChild.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = Math.round(metrics.density * pexels);
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        footerChild.setLayoutParams(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.two_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);

        screenHelper = new ScreenHelper(MirakanoUtil.currentInstance().getMainActivity());
        resources = getResources();
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        // Four items across with five 5 dp gaps: a 1440 px screen at density 4 gives a margin of
        // 20, and (1440 - 100) / 4 = 335.
        itemWidth = (int) (((float)screenHelper.getScreenWidth() - ((float) margin * 5)) / 4f);

        Activity focusedActivity = MirakanoUtil.currentInstance().getFocusedActivity();
        footerView = focusedActivity.getLayoutInflater().inflate(R.layout.listview_footer, null, false);
        footerChild = (LinearLayout) footerView.findViewById(R.id.footer_child);

        if (MirakanoUtil.currentInstance().getMainActivity().equals(MirakanoUtil.currentInstance().getMainActivity())) {
            Activity mainActivity = MirakanoUtil.currentInstance().getMainActivity();
            // A JSONException from loadMoreItems is only printed; the footer and adapter are still
            // attached.
            try {
                ((MainActivity) mainActivity).loadMoreItems();
            }catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        updateBtn = (LinearLayout) footerView.findViewById(R.id.update_btn);
        View.OnClickListener updateClickListener = new UserListUpdateClickListener(this);
        updateBtn.setOnClickListener(updateClickListener);

        return setupAdapter(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the same screen-view report as the other fragments; the application must be an
        // AppController for the cast to succeed.
        Activity mainActivity = MirakanoUtil.currentInstance().getFocusedActivity();
        Application application = mainActivity.getApplication();
        Tracker t = ((AppController) application).getTracker();
        t.setScreenName(this.getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
