/*
 * Shows the first contact list either as a thumbnail grid or as a plain list, chosen from a stored
 * preference. onCreateView inflates both ListViews and a footer with an update button, and
 * computes a four-column item width. It then asks MainActivity to load more items, and
 * applyViewType shows one ListView, hides the other and attaches that ListView's adapter.
 * refreshAdapter and setFooterHeight need that setup to have run. UserItemClickListener uses
 * lastClickTime and getItemAt, and onResume reports the screen to analytics.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;

public class HomeFragment extends Fragment{

    private int itemWidth;
    private float margin;
    /**
     * Mirrors the last result of readViewType; refreshAdapter uses it to pick the adapter to
     * notify.
     */
    private int viewType;
    private final int gridViewType = 46;
    private final int listViewType = 47;
    private Resources resources;
    private ArrayList items = new ArrayList();
    private UserGridAdapter gridAdapter;
    private ListView listView;
    private ListView atypicalListView;
    private ThumbnailGridAdapter atypicalAdapter;
    private LinearLayout footerChild;
    private LinearLayout updateBtn;
    private View footerView;
    private ScreenHelper displayHelper;
    private boolean initialized = true;
    /**
     * Elapsed-realtime milliseconds of the last accepted item click, read and written by
     * UserItemClickListener to drop taps that come within a second of it.
     */
    long lastClickTime = 0;

    public HomeFragment(){
        viewType = gridViewType;
    }

    /**
     * The returned view is the one passed in; only visibility and adapters change.
     */
    private View applyViewType(View view){
        if(readViewType() == gridViewType){
            if(listView.getVisibility() == View.VISIBLE)
                listView.setVisibility(View.GONE);
            atypicalListView.setVisibility(View.VISIBLE);
            view = setupGridView(view);
        }else{
            if(atypicalListView.getVisibility() == View.VISIBLE)
                atypicalListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            view = setupListView(view);
        }
        return view;
    }

    UserInfo getItemAt(int position) {
        return (UserInfo)MirakanoUtil.currentInstance().getContactsFirst().get(position);
    }

    /**
     * Any stored value other than GRID selects the list, and a missing key defaults to GRID; for
     * example, LIST gives listViewType. The result is also saved in viewType.
     */
    private int readViewType(){
        Activity mainActivity = MirakanoUtil.currentInstance().getMainActivity();
        SharedPreferences prefs = mainActivity.getSharedPreferences(
                "com.zenrivio.mirakano.android", Context.MODE_PRIVATE);
        String userViewType = prefs.getString("user_view_type", "GRID");
        Log.d("VIEW_TYPE", userViewType);
        if(!userViewType.equals("GRID")){
            viewType = listViewType;
            return listViewType;
        }else{
            viewType = gridViewType;
            return gridViewType;
        }
    }

    /**
     * The footer is added before setAdapter, which older ListView versions require; only this list
     * mode gets the item click listener.
     */
    private View setupListView(View view){
        gridAdapter = new UserGridAdapter(MirakanoUtil.currentInstance().getMainActivity(),
                MirakanoUtil.currentInstance().getContactsFirst(), itemWidth);
        listView.addFooterView(footerView);
        listView.setAdapter(gridAdapter);
        listView.setOnItemClickListener(new UserItemClickListener(this));
        return view;
    }

    private View setupGridView(View view){
        Activity activity = MirakanoUtil.currentInstance().getFocusedActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        atypicalAdapter = new ThumbnailGridAdapter(
                MirakanoUtil.currentInstance().getMainActivity(), MirakanoUtil.currentInstance().getGroupedItems(),
                display.getWidth());
        atypicalListView.addFooterView(footerView);
        atypicalListView.setAdapter(atypicalAdapter);
        return view;
    }

    /**
     * Only the adapter for the current mode is notified; the other one may be null, since
     * applyViewType builds just one per view creation.
     */
    public void refreshAdapter(){
        if(viewType == gridViewType)
            atypicalAdapter.notifyDataSetChanged();
        else
        if(viewType == listViewType)
            gridAdapter.notifyDataSetChanged();
    }

    /**
     * Converts a dp height to pixels for the footer's inner layout, with zero meaning 50 dp; at
     * density 2, an input of 30 gives 60 px and 0 gives 100 px.
     */
    public void setFooterHeight(int pexels){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)footerChild.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if(pexels == 0)
            pexels = 50;
        int height = Math.round(metrics.density * pexels);
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        footerChild.setLayoutParams(layoutParams);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.home_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        atypicalListView = (ListView) rootView.findViewById(R.id.atypicalListView);
        Activity focusedActivity = MirakanoUtil.currentInstance().getFocusedActivity();
        footerView = focusedActivity.getLayoutInflater().inflate(R.layout.listview_footer, null, false);
        updateBtn = (LinearLayout) footerView.findViewById(R.id.update_btn);
        updateBtn.setOnClickListener(new HomeUpdateClickListener(this));
        footerChild = (LinearLayout) footerView.findViewById(R.id.footer_child);
        displayHelper = new ScreenHelper(MirakanoUtil.currentInstance().getMainActivity());
        resources = getResources();
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        // Four items across with five gaps: a 1080 px screen at density 3 has 15 px margins, so
        // (1080 - 75) / 4 truncates to 251.
        itemWidth = (int) (((float)displayHelper.getScreenWidth() - ((float) margin * 5)) / 4f);
        if(MirakanoUtil.currentInstance().getMainActivity().equals(MirakanoUtil.currentInstance().getMainActivity())) {
            Activity mainActivity = MirakanoUtil.currentInstance().getMainActivity();
            // A JSONException from loadMoreItems is only printed; the view and adapters are still
            // set up.
            try{
                ((MainActivity)mainActivity).loadMoreItems();
            }catch(JSONException ex){
                ex.printStackTrace();
            }
        }
        // The preference is read here, so a changed view type appears the next time the view is
        // created.
        return applyViewType(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the application to be an AppController; each resume sends one screen
        // view named after this class.
        Activity mainActivity = MirakanoUtil.currentInstance().getFocusedActivity();
        Application application = mainActivity.getApplication();
        Tracker t = ((AppController) application).getTracker();
        t.setScreenName(this.getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

}
