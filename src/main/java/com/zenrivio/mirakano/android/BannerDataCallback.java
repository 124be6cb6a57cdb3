/*
 * Handles a banner API response in the same way as the plain banner callback, but also reports
 * whether the received "data" array has content, as judged by app.hasContent, through a
 * one-element boolean array shared with the caller.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class BannerDataCallback extends ApiCallback {
    final MirakanoUtil app;

    /**
     * This is an out flag owned by the caller. Only element 0 is written, and only when the status
     * is 1 and "data" is present, so in every other case it keeps the caller's value.
     */
    final boolean[] result;

    BannerDataCallback(MirakanoUtil util, boolean[] result){this.app = util;this.result = result;}

    @Override
    public void onResponse(int id, int statusCode, JSONObject result, Error err) throws JSONException {
        if(statusCode == 1) {
            Log.d("BANNER_GETING","UTIL'S_SUCCESS : " +result.toString());
            if (result.has("data")) {
                app.items = result.getJSONArray("data");
                this.result[0] = app.hasContent(app.items);
            }else{
                Log.d("BANNER_GETING","HAS_NOT_DATA_FIELDS_UTIL'S_FAILED : " +result.toString());
            }
        }else{
            Log.d("BANNER_GETING","BANNER_GETTER_UTIL'S_FAILED : " +result.toString());
        }
    }
}
