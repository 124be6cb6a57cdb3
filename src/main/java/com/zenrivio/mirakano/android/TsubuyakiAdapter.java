/*
 * Binds UserInfo rows to recycled tsubuyaki_item views for a list that mixes user posts with other
 * rows such as ads. Each getView reuses or creates a ViewHolder through the view's tag and
 * attaches fresh PostUserClickListener and ReportClickListener objects carrying the position. It
 * picks an image key from the row's status, memo and profile path, and sizes the round thumbnail
 * to itemSize. USER rows then get name with age, a country label, a comment and up to two contact
 * icons derived from MirakanoUtil's contact mask, while every other row is blanked and shows the
 * banner.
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
import java.util.ArrayList;

public class TsubuyakiAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * Package-private, as is lastClickTime, so classes in this package holding the adapter can
	 * reach them; the constructor replaces this empty list with the caller's plazaList reference.
	 */
	ArrayList<UserInfo> items = new ArrayList<UserInfo>();

	private int itemSize;
	private LayoutInflater inflater;

	long lastClickTime = 0;

	/**
	 * Constructor
	 *
	 * @param plazaList
	 */
	public TsubuyakiAdapter(Activity a, ArrayList<UserInfo> plazaList, int itemSize) {
		super();
		this.activity = a;
		this.items = plazaList;
		// itemSize is used as the thumbnail's width and height in pixels, with no scaling.
		this.itemSize = itemSize;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// The inflater is fetched once on the first getView call and cached for later rows.
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			holder = new ViewHolder(this);

			// リストのレイアウトを指定
			convertView = inflater.inflate(R.layout.tsubuyaki_item, null);
			// Holder fields do not match what they show: ageView takes the country label,
			// regionView the comment, and profileImage and genderImage the contact icons.
			holder.roundView = (RoundView) convertView.findViewById(R.id.listview_thumbnail);
			holder.nameView = (TextView) convertView.findViewById(R.id.name_age);
			holder.ageView = (TextView) convertView.findViewById(R.id.residence);
			holder.profileImage = (ImageView) convertView.findViewById(R.id.write_sns_01);
			holder.genderImage = (ImageView) convertView.findViewById(R.id.write_sns_02);
			holder.regionView = (TextView) convertView.findViewById(R.id.comment);
			holder.footerLayout = (LinearLayout) convertView.findViewById(R.id.write_item_layout);
			holder.profileLayout = (LinearLayout) convertView.findViewById(R.id.profile_btn);	// ユーザー詳細リンク？
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.report_btn);		// 通報リンク？
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both listeners are replaced on every bind because a recycled view may now stand for
		// another position.
		holder.profileLayout.setOnClickListener(new PostUserClickListener(this, position));
		holder.infoLayout.setOnClickListener(new ReportClickListener(this, position));

		// Images are loaded through an HTTP client that adds the API headers
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.interceptors().add(new HeaderInterceptor(this));
		f_2.a(activity.getApplicationContext()).a(com.a.a.e.c.e.class, InputStream.class, new com.a.a.d.a.c(okHttpClient));

		String imageUrl;

		// The memo holds the status image path, which takes precedence over the profile image.
		String statusImgUrl = items.get(position).getMemo();

		// "AD" marks an ad row, "NONE" an item without any image
		if(items.get(position).getStatusMessage().equals("AD")) {
			imageUrl = "AD";
		} else {
			// For a non-ad row, a memo path wins, an empty memo falls back to the profile path,
			// and both empty give NONE; an empty memo with profile path p/1.jpg gives the media
			// prefix plus p/1.jpg.
			if (statusImgUrl.equals("")) {
				if(!items.get(position).getProfileUrl().equals("")) {
					imageUrl = "https://media.example/3/" + items.get(position).getProfileUrl();
				} else {
					imageUrl = "NONE";
				}
			} else {
				imageUrl = "https://media.example/3/" + statusImgUrl;
			}
		}

		Log.d("SET_LIST_URL", " / " + imageUrl);

		holder.roundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Unlike the osusume list, the thumbnail here is exactly itemSize square, with 23 pixel
		// margins on every side.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.itemSize, this.itemSize);
		lp.setMargins(23, 23, 23, 23);
		holder.roundView.setLayoutParams(lp);

		// Only USER rows set the name, country, comment and icons. Every other type clears the
		// name and comment, hides the country and icons, and shows the banner.
		if (items.get(position).getStatusMessage().equals("USER")) {
			holder.nameView.setVisibility(View.VISIBLE);
			holder.ageView.setVisibility(View.VISIBLE);

			// If the display name cannot be decoded, the exception is only printed and the name
			// line is not set for this bind.
			try {
				// Nickname abc at age 24 gives abc / 24 followed by the AGE_METRIC string.
				holder.nameView.setText(items.get(position).getNicknameDisplay() + " / "
						+ String.valueOf(items.get(position).getAge())
						+ MirakanoUtil.currentInstance().getMainActivity().getResources().getString(R.string.AGE_METRIC));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			holder.ageView.setText(MirakanoUtil.currentInstance().getCountryLabel(items.get(position).getRegion()));

			try {
				holder.regionView.setText(items.get(position).getCommentDisplay());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// This first pass sets icon visibility from the mask size alone. The switch below
			// overrides it for listed values, while unlisted ones such as 2 keep this visibility
			// and whatever image the view already had.
			if(MirakanoUtil.currentInstance().getContactMask(position, 1) >= 2) {
				holder.profileImage.setVisibility(View.VISIBLE);
				holder.genderImage.setVisibility(View.VISIBLE);
			} else if(MirakanoUtil.currentInstance().getContactMask(position, 1) == 1) {
				holder.profileImage.setVisibility(View.VISIBLE);
				holder.genderImage.setVisibility(View.GONE);
			} else {
				holder.profileImage.setVisibility(View.GONE);
				holder.genderImage.setVisibility(View.GONE);
			}

			// Each decimal digit of the mask flags one contact service; at most two icons are shown
			switch(MirakanoUtil.currentInstance().getContactMask(position, 1)) {
				case 0:
					holder.profileImage.setVisibility(View.GONE);
					holder.genderImage.setVisibility(View.GONE);
					break;
				case 1:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.GONE);
					holder.profileImage.setImageResource(R.mipmap.new_skype);
					break;
				case 10:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.GONE);
					holder.profileImage.setImageResource(R.mipmap.new_wechat);
					break;
				case 11:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.VISIBLE);
					holder.profileImage.setImageResource(R.mipmap.new_skype);
					holder.genderImage.setImageResource(R.mipmap.new_wechat);
					break;
				case 100:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.GONE);
					holder.profileImage.setImageResource(R.mipmap.new_line);
					break;
				case 101:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.VISIBLE);
					holder.profileImage.setImageResource(R.mipmap.new_line);
					holder.genderImage.setImageResource(R.mipmap.new_skype);
					break;
				case 110:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.VISIBLE);
					holder.profileImage.setImageResource(R.mipmap.new_line);
					holder.genderImage.setImageResource(R.mipmap.new_wechat);
					break;
				case 111:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.VISIBLE);
					holder.profileImage.setImageResource(R.mipmap.new_line);
					holder.genderImage.setImageResource(R.mipmap.new_skype);
					break;
				case 1000:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.GONE);
					holder.profileImage.setImageResource(R.mipmap.new_kakao);
					break;
				case 1001:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.VISIBLE);
					holder.profileImage.setImageResource(R.mipmap.new_skype);
					holder.genderImage.setImageResource(R.mipmap.new_kakao);
					break;
				case 1010:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.VISIBLE);
					holder.profileImage.setImageResource(R.mipmap.new_kakao);
					holder.genderImage.setImageResource(R.mipmap.new_wechat);
					break;
				case 1011:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.VISIBLE);
					holder.profileImage.setImageResource(R.mipmap.new_skype);
					holder.genderImage.setImageResource(R.mipmap.new_kakao);
					break;
				case 1100:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.VISIBLE);
					holder.profileImage.setImageResource(R.mipmap.new_line);
					holder.genderImage.setImageResource(R.mipmap.new_kakao);
					break;
				case 1101:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.VISIBLE);
					holder.profileImage.setImageResource(R.mipmap.new_line);
					holder.genderImage.setImageResource(R.mipmap.new_skype);
					break;
				case 1110:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.VISIBLE);
					holder.profileImage.setImageResource(R.mipmap.new_line);
					holder.genderImage.setImageResource(R.mipmap.new_kakao);
					break;
				case 1111:
					holder.profileImage.setVisibility(View.VISIBLE);
					holder.genderImage.setVisibility(View.VISIBLE);
					holder.profileImage.setImageResource(R.mipmap.new_line);
					holder.genderImage.setImageResource(R.mipmap.new_skype);
					break;
			}

			// NONE loads the nothumb resource itself as the image; any other key goes to f_2 as a
			// URL with nothumb passed through b.
			if(!imageUrl.equals("NONE")) {
				f_2.a(activity).a(imageUrl).b(R.mipmap.nothumb).a(holder.roundView);
			} else {
				f_2.a(activity).a(Integer.valueOf(R.mipmap.nothumb)).a(holder.roundView);
			}

		} else {

			// This branch also takes AD rows, so the AD key built above is never loaded; nameView
			// stays visible with empty text while the country line and icons are hidden.
			holder.nameView.setText("");
			holder.regionView.setText("");
			holder.ageView.setVisibility(View.GONE);
			holder.profileImage.setVisibility(View.GONE);
			holder.genderImage.setVisibility(View.GONE);
			f_2.a(activity)
				.a(Integer.valueOf(R.mipmap.banner))
				.a(holder.roundView);
		}

		return convertView;
	}
}
