/*
 * Feeds a list whose rows are either a whole group of user thumbnails or a single banner. Row 0 is
 * the first group, row 1 the banner, and each row n above 1 is the group at key index n − 1. Group
 * rows are built once as grids of square cells and reused through the holder kept in their tag;
 * getView fills cells from the group and hides the rest. Cell taps go to UserClickListener with
 * the group key and cell index, and a banner tap goes to UrlClickListener.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.a.f_2;
import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Home grid mode. Each group of the map (up to 37 users) is one row of thumbnails, four to a line;
 * a banner row follows the first group. Groups are shown in the map's order, and each cell opens
 * its user through the group's key and the index inside the group.
 */
public class ThumbnailGridAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Raw map: keys are read as Integer and values as ArrayList of UserInfo.
     */
    private HashMap groups;
    /**
     * Width in pixels, split evenly into four cells. An uneven split leaves spare pixels, e.g.
     * 1082 gives cells of 270 and 2 pixels unused.
     */
    private int displayWidth;
    /**
     * Time of the last accepted cell click, shared by every cell (see UserClickListener).
     */
    long lastLoadTime = 0;
    private final int columns = 4;
    private final int groupRowType = 0;
    private final int bannerRowType = 1;

    /**
     * Keeps the caller's map itself, so groups added to it show up after notifyDataSetChanged.
     */
    public ThumbnailGridAdapter(Activity activity, HashMap groups, int displayWidth) {
        this.activity = activity;
        this.groups = groups;
        this.displayWidth = displayWidth;
    }

    /**
     * Looks the item up through MirakanoUtil, not through this adapter's map.
     */
    UserInfo fetchItem(int groupIndex, int childIndex) {
        return MirakanoUtil.currentInstance().getItem(groupIndex, childIndex);
    }

    /**
     * One row per group plus the banner row after the first group; nothing while there is no group.
     */
    @Override
    public int getCount() {
        if (groups.size() == 0)
            return 0;
        // E.g. three groups give four rows: group, banner, group, group.
        return groups.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The banner row has no data item.
        if (getItemViewType(position) == bannerRowType)
            return null;
        return groups.get(groupKeyAt(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 is always the banner, so with one group the list is that group followed by
        // the banner.
        return (position == 1) ? bannerRowType : groupRowType;
    }

    /**
     * The map key of the group shown at this row. Keys follow the map's order, since a key can be
     * missing when its group was empty.
     */
    private int groupKeyAt(int position) {
        // Row 0 maps to key index 0 and row 3 to index 2. Row 1 would also map to 0, but callers
        // handle the banner row before calling this.
        int groupPosition = (position == 0) ? 0 : position - 1;
        // Row order is the HashMap's iteration order, which the map does not promise to keep
        // sorted by key.
        ArrayList keys = new ArrayList(groups.keySet());
        return ((Integer) keys.get(groupPosition)).intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Images are loaded through an HTTP client that adds the API headers
        OkHttpClient client = new OkHttpClient();
        // A new client and interceptor are made on every getView call, for group and banner rows
        // alike.
        client.interceptors().add(new ThumbnailHeaderInterceptor(this));
        f_2.a(activity.getApplicationContext()).a(com.a.a.e.c.e.class, InputStream.class, new com.a.a.d.a.c(client));

        // Checked before the holder cast: banner rows are plain ImageViews with no tag. The two
        // view types keep the list from recycling a banner view into a group row.
        if (getItemViewType(position) == bannerRowType)
            return getBannerView(convertView);

        // A recycled row brings its cells in the holder of its tag.
        if (convertView == null)
            convertView = buildGroupRow();
        ImageLayoutHolder holder = (ImageLayoutHolder) convertView.getTag();

        int groupKey = groupKeyAt(position);
        // The group must exist for this key; an ArrayList is expected.
        ArrayList group = (ArrayList) groups.get(groupKey);
        // Every cell of the holder is visited, so cells left over from a longer group are cleared
        // below.
        for (int i = 0; i < holder.layouts.length; i++) {
            // A line of four is shown only when the group reaches it.
            if (i % columns == 0) {
                ((View) holder.layouts[i].getParent()).setVisibility(i < group.size() ? View.VISIBLE : View.GONE);
            }
            if (i < group.size()) {
                UserInfo user = (UserInfo) group.get(i);
                String imagePath;
                // The post image comes first, then the profile image, then the placeholder.
                if (!user.getMemo().equals("")) {
                    imagePath = "https://images.example/3/" + user.getMemo();
                } else if (!user.getProfileUrl().equals("")) {
                    imagePath = "https://images.example/3/" + user.getProfileUrl();
                } else {
                    imagePath = "NONE";
                }
                Log.d("SET_GRID_URL", " / " + imagePath);
                // Shown again because a recycled cell may have been made INVISIBLE by a shorter
                // group.
                holder.layouts[i].setVisibility(View.VISIBLE);
                // A new listener each bind carries the current key and index, replacing the one
                // from the row's previous group.
                holder.imageViews[i].setOnClickListener(new UserClickListener(this, groupKey, i));
                if (!imagePath.equals("NONE")) {
                    f_2.a(activity).a(imagePath).b(R.mipmap.nothumb).a(holder.imageViews[i]);
                } else {
                    f_2.a(activity).a(Integer.valueOf(R.mipmap.nothumb)).a(holder.imageViews[i]);
                }
            } else {
                // INVISIBLE, not GONE, keeps the empty cell's width, so a line holding two users
                // shows them in the two left columns.
                holder.layouts[i].setVisibility(View.INVISIBLE);
                // Dropped so this cell keeps no key or index from an earlier group.
                holder.imageViews[i].setOnClickListener(null);
            }
        }
        return convertView;
    }

    /**
     * A vertical block of lines of four square cells; each cell is a LinearLayout holding one
     * ImageView. The holder with all 37 cells is kept in the row's tag.
     */
    private View buildGroupRow() {
        // Every cell is created up front, so getView only toggles visibility instead of adding or
        // removing views.
        ImageLayoutHolder holder = new ImageLayoutHolder(this);
        int cellSize = displayWidth / columns;
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        LinearLayout line = null;
        for (int i = 0; i < holder.layouts.length; i++) {
            // A new horizontal line starts at every fourth cell, e.g. cells 0, 4 and 8; the last
            // line holds whatever cells remain.
            if (i % columns == 0) {
                line = new LinearLayout(activity);
                line.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            holder.layouts[i] = new LinearLayout(activity);
            // The padding sits inside the cell, so a 270-pixel cell keeps its square size and its
            // image gets 266 × 266.
            holder.layouts[i].setPadding(2, 2, 2, 2);
            holder.imageViews[i] = new ImageView(activity);
            holder.imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.layouts[i].addView(holder.imageViews[i], new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Fixed pixel sizes make each cell a square of a quarter of the width.
            line.addView(holder.layouts[i], new LinearLayout.LayoutParams(cellSize, cellSize));
        }
        row.setTag(holder);
        return row;
    }

    /**
     * Shows a random banner once the banner list is loaded; a tap opens its target URL. Until then
     * the bundled banner image is shown and a tap does nothing.
     */
    private View getBannerView(View convertView) {
        ImageView banner;
        if (convertView == null) {
            banner = new ImageView(activity);
            banner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            banner.setAdjustViewBounds(true);
            banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            banner = (ImageView) convertView;
        }
        // Cleared first, so a reused banner view keeps no target from an earlier bind while the
        // list is still loading.
        banner.setOnClickListener(null);
        if (MirakanoUtil.currentInstance().ensureItemsLoaded()) {
            try {
                // A new random pick happens on every bind, so scrolling the banner back into view
                // may show a different banner.
                String imageUrl = MirakanoUtil.currentInstance().pickRandomImageUrl();
                Log.d("SET_BANNER_URL", " / " + imageUrl);
                f_2.a(activity).a(imageUrl).b(R.mipmap.banner).a(banner);
                banner.setOnClickListener(new UrlClickListener(this));
                return banner;
            } catch (JSONException e) {
                // Falls through to the bundled image below, leaving the banner with no click
                // listener.
                e.printStackTrace();
            }
        }
        f_2.a(activity).a(Integer.valueOf(R.mipmap.banner)).a(banner);
        return banner;
    }
}
