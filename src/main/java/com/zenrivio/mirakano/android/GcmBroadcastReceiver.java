/*
 * Receives push messages and logs every extra with its value and type. It then forwards the same
 * intent to GcmIntentService as a wakeful service, so the device stays awake until the service
 * starts.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	final String logTag = "MirakanoProd_GcmBrcstRecv";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(logTag, "onReceive : OK");

		// Assumes the intent carries extras and that every value is non-null, since both are
		// dereferenced.
		Bundle bundle = intent.getExtras();
		for (String key : bundle.keySet()) {
			Object o = bundle.get(key);
			Log.i(logTag, "onReceive : "
					+ String.format("%s : %s (%s)", key, o.toString(), o.getClass().getName()));
		}

		Log.i(logTag, "onReceive : =================");

		// Explicitly specify that GcmIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());

		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		// Sets the result code only for ordered broadcasts, since only those carry a result back.
		if (isOrderedBroadcast()) {
			setResultCode(Activity.RESULT_OK);
		}
	}
}
