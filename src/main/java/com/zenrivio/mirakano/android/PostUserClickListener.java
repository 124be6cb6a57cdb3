/*
 * On a profile tap, the listener shows the main activity's loader and asks the API for the tapped
 * row's user. It hands PostUserDetailCallback itself, the activity and an unstarted intent, and
 * everything after the answer is left to that callback.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

/**
 * Shares lastClickTime with the adapter, so profile taps on all rows are limited to one per
 * second. Report taps are not limited.
 */
class PostUserClickListener implements View.OnClickListener {
	/**
	 * Row index fixed when the listener is made. It is read now for the user id and read again
	 * when the answer arrives.
	 */
	final int position;
	final TsubuyakiAdapter adapter;

	PostUserClickListener(TsubuyakiAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// Ignore clicks within one second of the previous one
		if (SystemClock.elapsedRealtime() - adapter.lastClickTime < 1000) {
			return;
		} else {
			// Updated only for accepted taps. E.g. taps at 0, 600 and 1100 ms: 600 is dropped, and
			// 1100 passes because 1100 − 0 is at least 1000.
			adapter.lastClickTime = SystemClock.elapsedRealtime();
		}

		Activity a = MirakanoUtil.currentInstance().getMainActivity();
		// getMainActivity must return a MainActivity, or the cast throws. The loader is shown
		// before the detail request starts.
		if(a.equals(MirakanoUtil.currentInstance().getMainActivity())) {
			a = MirakanoUtil.currentInstance().getMainActivity();
			((MainActivity)a).showProgressDialog();
		}

		// The intent is filled and started only by PostUserDetailCallback after the request succeeds.
		final Intent intent = new Intent(MirakanoUtil.currentInstance().getMainActivity(), UserDetailPageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The user id is taken from adapter.items at tap time, through the shared ApiClient.
		MirakanoUtil.currentInstance().getClient().requestUserInfo(adapter.items.get(position).getUserId(), new PostUserDetailCallback(this, a, intent));
	}
}
