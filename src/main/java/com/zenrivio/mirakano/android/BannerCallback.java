/*
 * Handles a banner API response: on status 1 it stores the response's "data" array in app.items,
 * and otherwise it only logs the failed result.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class BannerCallback extends ApiCallback {
    final MirakanoUtil app;

    BannerCallback(MirakanoUtil util){this.app = util;}

    @Override
    public void onResponse(int id, int statusCode, JSONObject result, Error err) throws JSONException {
        if(statusCode == 1) {
            Log.d("BANNER_GETING","UTIL'S_SUCCESS : " +result.toString());
            if (result.has("data")) {
                // This replaces app.items outright, and when "data" is absent the previous items
                // stay as they were.
                app.items = result.getJSONArray("data");
            }
        }else{
            Log.d("BANNER_GETING","BANNER_GETTER_UTIL'S_FAILED : " +result.toString());
        }
    }
}
