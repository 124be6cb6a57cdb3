/*
 * Opens a web page for a row's uid when its service button is tapped, after a one-second tap guard
 * and a toggle-count update through MirakanoUtil.
 */
package com.zenrivio.mirakano.android;

import android.os.SystemClock;
import android.view.View;

import java.text.ParseException;

class ServiceButtonListener implements View.OnClickListener{
	final int position;
	final OsusumeAdapter adapter;

	ServiceButtonListener(OsusumeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// Ignore clicks within one second of the previous one
		if (SystemClock.elapsedRealtime() - adapter.lastClickTime < 1000) {
			return;
		} else {
			// Only accepted taps move the timestamp: if the last accepted tap was at 5000 ms, a
			// tap at 5800 is dropped and one at 6000 passes.
			adapter.lastClickTime = SystemClock.elapsedRealtime();
		}

		try {
			MirakanoUtil.currentInstance().updateToggleCount();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}

		String uid = adapter.items.get(position).getUid();
		MirakanoUtil.currentInstance().openWebPage(MirakanoUtil.currentInstance().getFocusedActivity(), uid);
	}
}
