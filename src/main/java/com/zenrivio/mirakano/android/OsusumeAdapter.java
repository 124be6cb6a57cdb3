/*
 * Binds a list of OsusumeItem rows to recycled osusume_item views, showing name with age, up to
 * two optional extra lines, a comment and a thumbnail. getView creates an OsusumeViewHolder when
 * it first inflates a view and later gets it back from the view's tag. It then attaches a new
 * ServiceButtonListener carrying the row position, and that listener reads items and lastClickTime
 * back from this adapter. Thumbnails are requested through f_2 after an OkHttpClient with an
 * OsusumeHeaderInterceptor is registered for it.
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
import java.util.ArrayList;

public class OsusumeAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Package-private so ServiceButtonListener can read a row's uid by position; the constructor
	 * replaces this empty list with the caller's rankList reference.
	 */
	ArrayList<OsusumeItem> items = new ArrayList<OsusumeItem>();
	private int itemSize;
	/**
	 * Time in elapsedRealtime milliseconds of the last accepted service-button tap, shared by
	 * every row's listener so the one-second guard spans the whole list.
	 */
	long lastClickTime = 0;

	public OsusumeAdapter(Activity context, ArrayList<OsusumeItem> rankList, int itemSize) {
		super();
		this.activity = context;
		this.items = rankList;
		this.itemSize = itemSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OsusumeViewHolder holder;

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		// The holder is stored as the tag of each new view, which is what lets the else branch
		// cast getTag back for a recycled view.
		if(convertView == null) {
			holder = new OsusumeViewHolder(this);
			
			convertView = inflater.inflate(R.layout.osusume_item, null);

			holder.thumbnail = (RoundView) convertView
					 .findViewById(R.id.listview_thumbnail);
			holder.nameAge = (TextView) convertView.findViewById(R.id.name_age);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.extraOne = (TextView) convertView.findViewById(R.id.osusume_extra_string_one);
			holder.extraTwo = (TextView) convertView.findViewById(R.id.osusume_extra_string_two);
			holder.extraLayout = (LinearLayout) convertView.findViewById(R.id.osusume_extra);
			holder.serviceButton = (LinearLayout) convertView.findViewById(R.id.service_button);
			convertView.setTag(holder);
		} else {
			holder = (OsusumeViewHolder) convertView.getTag();
		}

		// Set on every bind, since a recycled view may now show another position and its old
		// listener would open that row's uid.
		holder.serviceButton.setOnClickListener(new ServiceButtonListener(this, position));
		// Images are loaded through an HTTP client that adds the API headers
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.interceptors().add(new OsusumeHeaderInterceptor(this));
		f_2.a(activity.getApplicationContext()).a(com.a.a.e.c.e.class, InputStream.class, new com.a.a.d.a.c(okHttpClient));

		String imageUrl = "https://media.example/3/" + items.get(position).getImagePath();
		Log.d("SET_LIST_URL", " / " + imageUrl);

		holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The thumbnail is a square of one and a half itemSize in pixels, with integer division:
		// itemSize 100 gives 150, itemSize 101 gives 151.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.itemSize + this.itemSize/2, this.itemSize + this.itemSize/2);
		lp.setMargins(23, 23, 23, 23);
		holder.thumbnail.setLayoutParams(lp);

		// name , age
		holder.nameAge.setText(items.get(position).getNameAge());

		if(items.get(position).getExtraOne().length() == 0 || items.get(position).getExtraOne().equals("")) {
			holder.extraOne.setVisibility(View.GONE);
		} else {
			// A recycled view may have been hidden by an earlier row with an empty value, so
			// visibility must be restored before the text is set.
			if(holder.extraOne.getVisibility() != View.VISIBLE) {
				holder.extraOne.setVisibility(View.VISIBLE);
			}
			holder.extraOne.setText(String.valueOf(items.get(position).getExtraOne()));
		}

		if(items.get(position).getExtraTwo().length() == 0 || items.get(position).getExtraTwo().equals("")) {
			holder.extraTwo.setVisibility(View.GONE);
		} else {
			if(holder.extraTwo.getVisibility() != View.VISIBLE) {
				holder.extraTwo.setVisibility(View.VISIBLE);
			}
			holder.extraTwo.setText(String.valueOf(items.get(position).getExtraTwo()));
		}

		holder.comment.setText(items.get(position).getComment());

		f_2.a(activity).a(imageUrl).b(R.mipmap.nothumb).a(holder.thumbnail);

		return convertView;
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
		return position;
	}
}
