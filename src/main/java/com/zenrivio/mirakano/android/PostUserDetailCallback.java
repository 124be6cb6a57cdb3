/*
 * Receives the user-detail answer that PostUserClickListener requested. With result 1, it fills
 * the waiting intent with the tapped row's item and the answer text, then starts it from the main
 * activity.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * On success, hides the main activity's loader and opens the detail page with the clicked item and
 * the raw response JSON.
 */
class PostUserDetailCallback extends ApiCallback {
	final PostUserClickListener clickListener;
	/**
	 * Must be a MainActivity, since onResponse casts it to check and hide the loader.
	 */
	final Activity activity;
	final Intent intent;

	PostUserDetailCallback(PostUserClickListener clickListener, Activity activity, Intent intent) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onResponse(int http_status, int result, JSONObject json,
				  Error error) {
		// A result of 1 means success. Any other result is only logged, and no page opens.
		if(result == 1){

			// Checked first, so no dismiss is attempted when the loader is already gone.
			if(((MainActivity)activity).isProgressDialogShowing()) {
				((MainActivity)activity).dismissProgressDialog();
			}

			// The item must be Serializable or this cast throws. The position captured at click
			// must still be valid in the list.
			intent.putExtra("user_info",
					(Serializable) clickListener.adapter.items.get(clickListener.position));
			// The whole answer travels as a string, because a JSONObject cannot be put into an
			// intent directly.
			intent.putExtra("user_json", json.toString());
			// Intentの呼び出し
			MirakanoUtil.currentInstance().getMainActivity().startActivity(intent);
		} else {
			// Every other result ends here, including transport failures that ApiClient reports as
			// 0.
			Log.d("USER_PHOTO_LIST", "ERR : "+json.toString());
		}
	}
}
