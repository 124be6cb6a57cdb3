/*
 * Fills a profile page from two intent extras. The serialized UserInfo supplies the text fields
 * and the main picture, and the raw JSON supplies the photo names. The names go into photoList,
 * and one square ImageView per entry is added to photoLayout. Each view is tagged with its index
 * for the PhotoClickListener, which gets the same list. Finally a runnable is posted to the scroll
 * view so it runs after layout.
 */
package com.zenrivio.mirakano.android;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.a.a.f_2;
import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile. Opened with "user_info" (the UserInfo to show) and "user_json" (the user
 * answer, whose data.profileImages are the photos). Each photo opens the photo viewer at its index.
 */
public class UserDetailPageActivity extends BaseActivity {
    ScrollView scrollView;
    private UserInfo userInfo;
    /**
     * Photo names in server order. Index i here matches the tag set on the i-th ImageView.
     */
    private ArrayList photoList = new ArrayList();
    private RoundView thumbnail;
    private LinearLayout photoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_user_detail);

        findViewById(R.id.detail_close).setOnClickListener(new FinishOnClickListener(this));
        scrollView = (ScrollView) findViewById(R.id.detail_scroll);
        thumbnail = (RoundView) findViewById(R.id.detail_thumbnail);
        photoLayout = (LinearLayout) findViewById(R.id.detail_photo_layout);

        // The page requires "user_info"; the getters below are called on it without any null
        // check.
        userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");

        // Images are loaded through an HTTP client that adds the API headers
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new VersionHeaderInterceptor(this));
        f_2.a(getApplicationContext()).a(com.a.a.e.c.e.class, InputStream.class, new com.a.a.d.a.c(client));

        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty profile URL shows the placeholder resource directly instead of building a
        // request from an empty name.
        if (!userInfo.getProfileUrl().equals("")) {
            f_2.a(this).a("https://images.example/3/" + userInfo.getProfileUrl()).b(R.mipmap.nothumb).a(thumbnail);
        } else {
            f_2.a(this).a(Integer.valueOf(R.mipmap.nothumb)).a(thumbnail);
        }

        // The four messenger IDs arrive encoded and are Base64-decoded for display. If decoding
        // throws, the rest of this block stays unset, but region, birth and image count below are
        // still filled.
        try {
            ((TextView) findViewById(R.id.detail_name)).setText(userInfo.getNicknameDisplay() + " / "
                    + String.valueOf(userInfo.getAge()) + getResources().getString(R.string.AGE_METRIC));
            ((TextView) findViewById(R.id.detail_comment)).setText(userInfo.getCommentDisplay());
            ((TextView) findViewById(R.id.detail_line)).setText(MirakanoUtil.currentInstance().decodeBase64(userInfo.getLineId()));
            ((TextView) findViewById(R.id.detail_kakao)).setText(MirakanoUtil.currentInstance().decodeBase64(userInfo.getKakaoId()));
            ((TextView) findViewById(R.id.detail_skype)).setText(MirakanoUtil.currentInstance().decodeBase64(userInfo.getSkypeId()));
            ((TextView) findViewById(R.id.detail_wechat)).setText(MirakanoUtil.currentInstance().decodeBase64(userInfo.getWechatId()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.detail_region)).setText(MirakanoUtil.currentInstance().getCountryLabel(userInfo.getRegion()));
        ((TextView) findViewById(R.id.detail_birth)).setText(userInfo.getBirthDate());
        ((TextView) findViewById(R.id.detail_image_count)).setText(String.valueOf(userInfo.getImageCount()));

        // A bad "user_json" only leaves photoList empty, so no photo views are added; the rest of
        // the page still shows.
        try {
            JSONArray images = new JSONObject(getIntent().getStringExtra("user_json"))
                    .getJSONObject("data").getJSONArray("profileImages");
            for (int i = 0; i < images.length(); i++) {
                photoList.add(images.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Square photos of a quarter of the screen width, in a line; each tag is the photo's index.
        int photoSize = new ScreenHelper(this).getScreenWidth() / 4;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        for (int i = 0; i < photoList.size(); i++) {
            ImageView photo = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photoSize, photoSize);
            params.setMargins(margin, margin, margin, margin);
            photo.setLayoutParams(params);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setTag(i);
            // Each listener gets the shared list together with its own view, whose tag gives the
            // index to open.
            photo.setOnClickListener(new PhotoClickListener(this, photo, photoList));
            f_2.a(this).a("https://photos.example/3/" + photoList.get(i))
                    .a(R.mipmap.nothumb_detail_holder)
                    .b(R.mipmap.nothumb_detail_holder)
                    .a(photo);
            photoLayout.addView(photo);
        }

        // Brings the photos at the bottom into view once the page is laid out.
        scrollView.post(new ScrollDownRunnable(this));
    }
}
