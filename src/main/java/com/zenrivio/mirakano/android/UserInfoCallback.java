/*
 * Turns a successful user-info response into a UserInfo object and starts the detail page with it.
 * The intent arrives from VisitLogItemClickListener already aimed at the detail page. This
 * callback adds the parsed UserInfo and the raw response JSON, then starts the intent from the
 * visit-log activity.
 */
package com.zenrivio.mirakano.android;

import android.content.Intent;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoCallback extends ApiCallback {
    final VisitLogItemClickListener listener;
    final Intent intent;

    UserInfoCallback(VisitLogItemClickListener visitLogItemClickListener, Intent intent){listener = visitLogItemClickListener;this.intent = intent;}

    @Override
    public void onResponse(int id, int statusCode, JSONObject result, Error err) throws JSONException {
        // Any other status does nothing, so the page never opens. A missing key in "data" throws
        // JSONException out of this method before the activity is started.
        if (statusCode == 1) {
            JSONObject jUser = result.getJSONObject("data");
            UserInfo userInfo = new UserInfo();
            // Only the number of profile images is kept, not the images themselves.
            userInfo.setImageCount(result.getJSONObject("data").getJSONArray("profileImages").length());
            userInfo.setRegion(jUser.getInt("region"));
            userInfo.setNickname(jUser.getString("nickname"));
            userInfo.setWechatId(jUser.getString("wechatId"));
            userInfo.setSkypeId(jUser.getString("skypeId"));
            userInfo.setLineId(jUser.getString("lineId"));
            userInfo.setKakaoId(jUser.getString("kakaoId"));
            // A birth value that cannot be parsed is only printed, and the remaining fields are
            // still filled in.
            try {
                userInfo.setBirth(jUser.getString("birth"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            userInfo.setUserId(jUser.getInt("id"));
            userInfo.setGender(jUser.getString("gender"));
            userInfo.setProfileUrl(jUser.getString("profileURL"));
            userInfo.setComment(jUser.getString("comment"));
            intent.putExtra("user_info",
                    userInfo);

            intent.putExtra("user_json",result.toString());

            listener.activity.startActivity(intent);
        }
    }
}
