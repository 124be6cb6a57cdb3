/*
 * List adapter that renders visit-log entries, each one a VisitorRecord, as rows with a square
 * thumbnail, a decoded nickname, an age, a region label and a relative visit time. getView
 * inflates a row once and caches its child views in a VisitLogViewHolder stored as the row's tag,
 * so recycled rows skip the lookups. On each call it also builds an OkHttp client with the version
 * and key headers, passes it to f_2, and then passes the thumbnail URL built from the record's
 * photo path.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.f_2;
import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;

public class VisitLogAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list. That list is shared with the caller,
     * not copied.
     */
    private ArrayList items = new ArrayList();
    /**
     * Side length in pixels of each square thumbnail, used for both its width and its height.
     */
    private int itemSize;

    public VisitLogAdapter(Activity act,  ArrayList list,int size) {
        this.activity = act;
        this.items = list;
        this.itemSize = size;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply row positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        VisitLogViewHolder holder;
        if(convertView==null){
            holder=new VisitLogViewHolder(this);
            // The row is inflated with a null parent, so layout params from the row XML's root
            // element are not applied.
            convertView=inflater.inflate(R.layout.visitlog_item, null);

            holder.thumbnail = (RoundView)convertView.findViewById(R.id.visit_thumbnail);
            holder.nameView = (TextView)convertView.findViewById(R.id.visit_name);
            holder.regionView = (TextView)convertView.findViewById(R.id.visit_region);
            holder.ageView = (TextView)convertView.findViewById(R.id.visit_age);
            holder.timeView = (TextView)convertView.findViewById(R.id.visit_time);
            convertView.setTag(holder);
        }else{
            holder = (VisitLogViewHolder) convertView.getTag();
        }

        // A new client and interceptor are built on every getView call, once for every row that is
        // shown.
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new VisitLogHeaderInterceptor(this));
        f_2.a(activity.getApplicationContext()).a(com.a.a.e.c.e.class, InputStream.class, new com.a.a.d.a.c(client));

        String imgUrl = "https://images.example/3/" + ((VisitorRecord)items.get(position)).getPhotoPath();

        Log.d("SET_LIST_URL"," / " + imgUrl);
        holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // For example, a size of 200 plus 23 px margins on each side makes each thumbnail take 246
        // px of space.
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(this.itemSize, this.itemSize);
        param.setMargins(23,23,23,23);
        holder.thumbnail.setLayoutParams(param);

        // An exception skips the setText calls that come after it in this block. A recycled row
        // can therefore keep an earlier row's age or time, or its name as well when decoding
        // fails.
        try {
            holder.nameView.setText(MirakanoUtil.currentInstance().decodeBase64(((VisitorRecord) items.get(position)).getNickname()));
            holder.ageView.setText(String.valueOf(((VisitorRecord) items.get(position)).getAge()) + activity.getApplicationContext().getResources().getString(R.string.AGE_METRIC));
            holder.timeView.setText(((VisitorRecord) items.get(position)).getTimeAgo());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The region id is stored as a string and parsed here, so a non-numeric id throws
        // NumberFormatException out of getView.
        holder.regionView.setText(MirakanoUtil.currentInstance().getCountryLabel(Integer.parseInt(((VisitorRecord) items.get(position)).getRegionId())));
        f_2.a(activity).a(imgUrl).b(R.mipmap.nothumb).a(holder.thumbnail);
        return convertView;
    }
}
