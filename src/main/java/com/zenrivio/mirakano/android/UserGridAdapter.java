/*
 * Renders one list row per UserInfo: a square avatar of the given width, a name and age line, a
 * region label, a comment and up to two contact icons. getView recycles row views through an
 * ItemViewHolder kept in the view's tag, so the USER branch re-shows views that a banner row hid.
 * Rows whose status message is not USER become a banner, with text cleared and extras hidden; USER
 * rows are filled from UserInfo and MirakanoUtil. Which contact icons appear depends on
 * MirakanoUtil's contact mask for the row position.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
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

public class UserGridAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list by reference, so getCount and getItem follow its owner's changes
     * once notifyDataSetChanged is called; the constructor replaces this initializer.
     */
    private ArrayList items = new ArrayList();
    /**
     * Avatar width and height in pixels, computed by the calling fragment.
     */
    private int itemWidth;

    public UserGridAdapter(Activity activity, ArrayList items, int width){
        this.activity = activity;
        this.items = items;
        itemWidth = width;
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
        // The row position doubles as its id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on the first getView and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        ItemViewHolder holder;
        // A null convertView means there is no row to recycle: one is inflated, its child views
        // are looked up once and it is tagged with the holder; otherwise the holder comes from the
        // tag.
        if (convertView == null) {
            holder = new ItemViewHolder(this);
            convertView = inflater.inflate(R.layout.listview_item, null);
            holder.avatar = (RoundView) convertView.findViewById(R.id.listview_thumbnail);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_age);
            holder.contentText = (TextView) convertView.findViewById(R.id.listview_residence);
            holder.photoImage = (ImageView) convertView.findViewById(R.id.listview_sns_slot_01);
            holder.badgeImage = (ImageView) convertView.findViewById(R.id.listview_sns_slot_02);
            holder.dateText = (TextView)convertView.findViewById(R.id.timeline_comment);
            holder.container = (LinearLayout)convertView.findViewById(R.id.home_listview_item);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // On every getView call, a new OkHttpClient with an AuthHeaderInterceptor is built and
        // passed, wrapped, to f_2 for the application context before this row's avatar is
        // requested.
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new AuthHeaderInterceptor(this));
        f_2.a(activity.getApplicationContext())
                .a(com.a.a.e.c.e.class, InputStream.class, new com.a.a.d.a.c(client));
        // Path resolution: status AD gives AD; otherwise a non-empty memo wins over the profile
        // URL, and either is appended to the image host prefix; if both are empty the path is
        // NONE. Example: an empty memo with profile abc.jpg yields the prefix plus abc.jpg, while
        // memo x.jpg yields the prefix plus x.jpg whatever the profile is. getStatusMessage and
        // getMemo must not return null, since equals is called on them.
        String imagePath = "";
        String memo = ((UserInfo) items.get(position)).getMemo();
        String statusMessage = ((UserInfo) items.get(position)).getStatusMessage();
        boolean hasAdvertisement = statusMessage.equals("AD");
        if(hasAdvertisement) imagePath = "AD";
        else
            if(memo.equals("")) {
                String profileUrl = ((UserInfo) items.get(position)).getProfileUrl();
                if (!profileUrl.equals(""))
                    imagePath = "https://images.example/3/" + ((UserInfo) items.get(position)).getProfileUrl();
                else
                    imagePath = "NONE";
            }else{
                imagePath = "https://images.example/3/" + memo;
            }
        Log.d("SET_LIST_URL", " / " + imagePath);
        holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The avatar is square at itemWidth pixels; the 23 margins on each side are raw pixels,
        // not converted from dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        layoutParams.setMargins(23,23,23,23);
        holder.avatar.setLayoutParams(layoutParams);
        // Any status other than USER, AD included, takes the banner branch, so imagePath only
        // affects USER rows.
        if(!((UserInfo) items.get(position)).getStatusMessage().equals("USER")){
            holder.nameText.setText("");
            holder.dateText.setText("");
            // Name and comment text are cleared rather than hidden, while the region label and
            // both icons are hidden; the USER branch makes the region label visible again.
            holder.contentText.setVisibility(View.GONE);
            holder.photoImage.setVisibility(View.GONE);
            holder.badgeImage.setVisibility(View.GONE);
            f_2
                    .a(activity)
                    .a(Integer.valueOf(R.mipmap.banner))
                    .a(holder.avatar);
        }else{
            holder.nameText.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);
            // The name line is the nickname, a slash, the age and the AGE_METRIC string; if
            // getNicknameDisplay throws, the exception is printed and the row keeps its recycled
            // text.
            try {
                String nickNameDisplay = ((UserInfo) items.get(position)).getNicknameDisplay();
                String ageLabel = String.valueOf(((UserInfo) items.get(position)).getAge());
                Activity mainActivity = MirakanoUtil.currentInstance().getMainActivity();
                String ageMetric = mainActivity.getResources().getString(R.string.AGE_METRIC);
                holder.nameText.setText(nickNameDisplay + " / " + ageLabel + ageMetric);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            String countryLabel = MirakanoUtil.currentInstance()
                    .getCountryLabel(((UserInfo) items.get(position)).getRegion());
            holder.contentText.setText(countryLabel);

            // The comment goes into dateText; on failure the recycled text stays, as with the
            // name.
            try {
                String commentDisplay = ((UserInfo) items.get(position)).getCommentDisplay();
                holder.dateText.setText(commentDisplay);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            // First visibility pass from the mask: a value of two or more shows both icons,
            // exactly one shows only the first, and anything below one hides both. The switch
            // below sets visibility again for every value it lists.
            if(MirakanoUtil.currentInstance().getContactMask(position, 0) >= 0b10) {
                holder.photoImage.setVisibility(View.VISIBLE);
                holder.badgeImage.setVisibility(View.VISIBLE);
            }else if(MirakanoUtil.currentInstance().getContactMask(position, 0) == 0b1) {
                holder.photoImage.setVisibility(View.VISIBLE);
                holder.badgeImage.setVisibility(View.GONE);
            }else {
                holder.photoImage.setVisibility(View.GONE);
                holder.badgeImage.setVisibility(View.GONE);
            }
            // decimal digits flag kakao, line, wechat and skype; at most two icons are shown
            int slotMask = MirakanoUtil.currentInstance().getContactMask(position, 0);
            // Worked cases: 1 shows skype alone, 101 shows line then skype, and 1010 shows kakao
            // then wechat. For listed non-zero values the first slot always has an icon, and the
            // second only when two or more digits are set; unlisted values fall to the default and
            // keep the first pass.
            switch(slotMask){
                case 0:
                    holder.photoImage.setVisibility(View.GONE);
                    holder.badgeImage.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.GONE);
                    holder.photoImage.setImageResource(R.mipmap.new_skype);
                    break;
                case 10:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.GONE);
                    holder.photoImage.setImageResource(R.mipmap.new_wechat);
                    break;
                case 11:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.photoImage.setImageResource(R.mipmap.new_skype);
                    holder.badgeImage.setImageResource(R.mipmap.new_wechat);
                    break;
                case 100:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.GONE);
                    holder.photoImage.setImageResource(R.mipmap.new_line);
                    break;
                case 101:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.photoImage.setImageResource(R.mipmap.new_line);
                    holder.badgeImage.setImageResource(R.mipmap.new_skype);
                    break;
                case 110:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.photoImage.setImageResource(R.mipmap.new_line);
                    holder.badgeImage.setImageResource(R.mipmap.new_wechat);
                    break;
                case 111:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.photoImage.setImageResource(R.mipmap.new_line);
                    holder.badgeImage.setImageResource(R.mipmap.new_skype);
                    break;
                case 1000:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.GONE);
                    holder.photoImage.setImageResource(R.mipmap.new_kakao);
                    break;
                case 1001:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.photoImage.setImageResource(R.mipmap.new_skype);
                    holder.badgeImage.setImageResource(R.mipmap.new_kakao);
                    break;
                case 1010:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.photoImage.setImageResource(R.mipmap.new_kakao);
                    holder.badgeImage.setImageResource(R.mipmap.new_wechat);
                    break;
                case 1011:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.photoImage.setImageResource(R.mipmap.new_skype);
                    holder.badgeImage.setImageResource(R.mipmap.new_kakao);
                    break;
                case 1100:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.photoImage.setImageResource(R.mipmap.new_line);
                    holder.badgeImage.setImageResource(R.mipmap.new_kakao);
                    break;
                case 1101:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.photoImage.setImageResource(R.mipmap.new_line);
                    holder.badgeImage.setImageResource(R.mipmap.new_skype);
                    break;
                case 1110:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.photoImage.setImageResource(R.mipmap.new_line);
                    holder.badgeImage.setImageResource(R.mipmap.new_kakao);
                    break;
                case 1111:
                    holder.photoImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.photoImage.setImageResource(R.mipmap.new_line);
                    holder.badgeImage.setImageResource(R.mipmap.new_skype);
                    break;
                default:
                    break;
            }
            // USER rows with a real path hand it to f_2 with nothumb given to both a and b; a NONE
            // path hands over the nothumb resource directly.
            if(!imagePath.equals("NONE"))
                f_2
                        .a(activity)
                        .a(imagePath)
                        .a(R.mipmap.nothumb)
                        .b(R.mipmap.nothumb)
                        .a(holder.avatar);
            else
                f_2
                        .a(activity)
                        .a(Integer.valueOf(R.mipmap.nothumb))
                        .a(holder.avatar);
        }
        return convertView;
    }


} // end UserGridAdapter
