/*
 * Turns a successful user-detail answer into a UserInfo and starts the Intent prepared by a
 * TypeItemClickListener. The profile screen receives both the object and the raw JSON text. The
 * act and err arguments are not read.
 */
package com.zenrivio.mirakano.android;

import android.content.Intent;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a UserInfo from a user detail response and opens the prepared detail Intent. Any status
 * other than 1 does nothing.
 */
class TypeLogUserDetailCallback extends ApiCallback {

    /**
     * Only its activity field is used, to start the prepared Intent.
     */
    final TypeItemClickListener parent;
    final Intent intent;

    TypeLogUserDetailCallback(TypeItemClickListener parent, Intent userIntent) {
        this.parent = parent;
        this.intent = userIntent;
    }

    @Override
    public void onResponse(int act, int status, JSONObject data, Error err)
            throws JSONException {
        if (status == 1) {

            // Each getString or getInt below throws JSONException if its key is missing, and then
            // no screen opens.
            JSONObject data3 = data
                    .getJSONObject("data");

            UserInfo userInfo = new UserInfo();
            // The photo count is the length of the profileImages array, not a number sent by the
            // server. An answer without that array throws before anything is started.
            userInfo.setImageCount(data.getJSONObject("data").getJSONArray("profileImages").length());
            userInfo.setRegion(data3.getInt("region"));
            userInfo.setNickname(data3
                    .getString("nickname"));
            userInfo.setWechatId(data3.getString("wechatId"));
            userInfo.setSkypeId(data3.getString("skypeId"));
            userInfo.setLineId(data3.getString("lineId"));
            userInfo.setKakaoId(data3.getString("kakaoId"));

            // A ParseException from setBirth is only printed; the remaining fields are still
            // filled in.
            try {
                userInfo.setBirth(data3
                        .getString("birth"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The user id is read from the "id" key of the detail object.
            userInfo.setUserId(data3.getInt("id"));
            userInfo.setGender(data3
                    .getString("gender"));
            userInfo.setProfileUrl(data3
                    .getString("profileURL"));
            userInfo.setComment(data3.getString("comment"));
            // The UserInfo travels as an extra, and the detail page reads it back with
            // getSerializableExtra.
            intent.putExtra("user_info",
                    (userInfo));
            // The full response is passed along as well, as a string.
            intent.putExtra("user_json", data.toString());
            // The screen starts only after every field is set. A JSONException anywhere above
            // propagates out of onResponse, and the screen then never starts.
            parent.activity.startActivity(intent);
        }
    }
}
